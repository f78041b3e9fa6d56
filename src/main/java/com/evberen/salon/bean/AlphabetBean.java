package com.evberen.salon.bean;

/**
 * A letter of the category index with the position of its first category.
 */
public class AlphabetBean {

    private final int position;
    private final String letter;
    /**
     * All three fields are final, so a change of selection needs a new instance.
     */
    private final boolean selected;

    public AlphabetBean(int position, String letter, boolean selected) {
        this.position = position;
        this.letter = letter;
        this.selected = selected;
    }
}
