package com.evberen.salon.interfaces;

/**
 * Listner when certain period of time was completed
 */
public interface TimeCompletedListner {
    /**
     * Called once the timed period has run out.
     */
    void timeFinished();
}
