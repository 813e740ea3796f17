/*
 * Holds one prompt's key, its entered value, a numeric type and a position. The four-argument
 * constructor sets all of these at once, and the setters set them one at a time.
 */
package com.sellavel.android.pdv.api.model;

/**
 * One login prompt of an institution; type 0 is plain text, and the value is what the user entered.
 */
public class PromptEntry {
    private String key;
    private String value;
    /**
     * The type is a primitive int, so an entry built with the no-argument constructor reads as 0,
     * the plain-text type, until it is set.
     */
    private int type;
    /**
     * The index is also an int that defaults to 0, so an unset index cannot be told apart from the
     * first position.
     */
    private int index;

    public PromptEntry() {
    }

    public PromptEntry(String key, String value, int type, int index) {
        this.key = key;
        this.value = value;
        this.type = type;
        this.index = index;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }
}
