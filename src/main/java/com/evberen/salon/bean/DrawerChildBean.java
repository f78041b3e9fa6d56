package com.evberen.salon.bean;

/**
 * One child entry under a drawer menu group.
 */
public class DrawerChildBean {

    /**
     * name has no setter or constructor, so only reflection such as Gson can fill it.
     */
    private String name;

    public String getName() {
        return name;
    }
}
