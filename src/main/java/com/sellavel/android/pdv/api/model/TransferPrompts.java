/*
 * Wraps one list of prompt entries, which starts empty, so getPrompts returns a non-null list
 * unless setPrompts stores null.
 */
package com.sellavel.android.pdv.api.model;

import java.util.ArrayList;
import java.util.List;

public class TransferPrompts {
    private List<TransferPromptEntry> prompts;

    public TransferPrompts() {
        prompts = new ArrayList<TransferPromptEntry>();
    }

    public List<TransferPromptEntry> getPrompts() {
        // Returns the live list, so adding to it changes this object.
        return prompts;
    }

    public void setPrompts(List<TransferPromptEntry> prompts) {
        this.prompts = prompts;
    }

    @Override
    public String toString() {
        return "TransferPrompts{" +
                "prompts=" + prompts +
                '}';
    }
}
