/*
 * Mutable container pairing a list of messages with a list of prompt entries. Both lists start as
 * empty ArrayLists, so the getters return non-null lists until a setter replaces one, possibly
 * with null.
 */
package com.sellavel.android.pdv.api.model;

import java.util.ArrayList;
import java.util.List;

public class TransferData {
    private List<Message> messages;
    private List<TransferPromptEntry> prompts;

    public TransferData() {
        messages = new ArrayList<Message>();
        prompts = new ArrayList<TransferPromptEntry>();
    }

    public List<Message> getMessages() {
        return messages;
    }

    public void setMessages(List<Message> messages) {
        this.messages = messages;
    }

    public List<TransferPromptEntry> getPrompts() {
        return prompts;
    }

    public void setPrompts(List<TransferPromptEntry> prompts) {
        this.prompts = prompts;
    }

    @Override
    public String toString() {
        // Delegates to each list's toString, so the output includes every element's own string
        // form.
        return "TransferData{" +
                "messages=" + messages +
                ", prompts=" + prompts +
                '}';
    }
}
