/*
 * Data part of a prompts response: an institution id and a list of prompt entries. The list starts
 * empty, so getPrompts returns non-null unless setPrompts is given null.
 */
package com.sellavel.android.pdv.api.model.response;

import com.sellavel.android.pdv.api.model.PromptEntry;

import java.util.ArrayList;
import java.util.List;

public class GetPromptsData {

    private String instId;

    private List<PromptEntry> prompts = new ArrayList<>();

    public GetPromptsData() {
    }

    public String getInstId() {
        return instId;
    }

    public void setInstId(String instId) {
        this.instId = instId;
    }

    public List<PromptEntry> getPrompts() {
        return prompts;
    }

    public void setPrompts(List<PromptEntry> prompts) {
        this.prompts = prompts;
    }
}
