/*
 * Groups a drawer title, an integer image value and a list of child entries. All three are set
 * once in the constructor and never changed.
 */
package com.evberen.salon.bean;

import java.util.ArrayList;

/**
 * One drawer menu group: its title, icon and child entries.
 */
public class DrawerItemBean {

    private final String name;
    private final int image;
    private final ArrayList<DrawerChildBean> item_child;

    public DrawerItemBean(String name, int image, ArrayList<DrawerChildBean> item_child) {
        this.name = name;
        this.image = image;
        this.item_child = item_child;
    }

    public String getName() {
        return name;
    }

    public int getImage() {
        return image;
    }

    /**
     * Returns the list passed to the constructor, not a copy, so changes a caller makes show in
     * this item.
     */
    public ArrayList<DrawerChildBean> getItem_child() {
        return item_child;
    }
}
