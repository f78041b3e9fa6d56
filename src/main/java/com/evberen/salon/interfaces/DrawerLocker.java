package com.evberen.salon.interfaces;

/**
 * Interface to handle the drawer states
 */
public interface DrawerLocker {
    /**
     * True lets the navigation drawer be opened; false locks it.
     */
    void setDrawerEnabled(boolean enabled);
}
