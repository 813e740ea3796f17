/*
 * Holds a key and value pair, which the two-argument constructor sets together and the setters set
 * one at a time.
 */
package com.sellavel.android.pdv.api.model;

public class TransferPromptEntry {
    private String key;
    /**
     * Unlike PromptEntry, this pair carries no type and no index.
     */
    private String value;

    public TransferPromptEntry() {
    }

    public TransferPromptEntry(String key, String value) {
        this.key = key;
        this.value = value;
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
}
