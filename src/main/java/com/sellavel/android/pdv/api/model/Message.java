/*
 * Wraps a single text string in a mutable bean, and the text stays null until it is set.
 */
package com.sellavel.android.pdv.api.model;

public class Message {
    private String text;

    public Message() {
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }
}
