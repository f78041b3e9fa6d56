package com.evberen.salon.interfaces;

/**
 *  Interface to handle the progress listner of ProgressLayout
 */
public interface ProgressLayoutListner {
    /**
     * Called when progress visibility is visible
     */
    void showProgress();

    /**
     * Called When Progress visibility gets invisible
     */
    void hideProgress();
}
