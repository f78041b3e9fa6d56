package com.evberen.salon.interfaces;

import java.util.Map;

/**
 * Common listener Interface to handle the AlertDailog clicks
 */
public interface DialogButtonClickListner {
    /**
     * Called When positive button clicked
     */
    void positiveButtonClicked();

    /**
     * Called when negtive button clicked
     */
    void negativeButtonClicked();

    /**
     * Called When Positive button clicked
     * @param tag Identifier for called from
     * @param params parameters attached to api call
     */
    void positiveButtonWithParamsClicked(String tag, Map<String, String> params);
}
