/*
 * Envelope for a prompts reply with an institution id, a status, an optional message and optional
 * data. One constructor builds the error form, with a message and no data. The other builds the
 * result form: it wraps the prompts in new data that repeats the institution id, and it leaves
 * message null.
 */
package com.sellavel.android.pdv.api.model.response;

import com.sellavel.android.pdv.api.model.PromptEntry;

import java.util.List;

public class GetPromptsResponse {

    private String instId;

    private String status;

    private String message;

    private GetPromptsData data;

    public GetPromptsResponse(String instId, String status, String message) {
        this.instId = instId;
        this.status = status;
        this.message = message;
        this.data = null;
    }

    public GetPromptsResponse(String instId, String status, List<PromptEntry> prompts) {
        this.instId = instId;
        this.status = status;
        this.data = new GetPromptsData();
        this.data.setInstId(instId);
        this.data.setPrompts(prompts);
    }

    public String getInstId() {
        return instId;
    }

    public void setInstId(String instId) {
        this.instId = instId;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public GetPromptsData getData() {
        return data;
    }

    public void setData(GetPromptsData data) {
        this.data = data;
    }

    /**
     * Null-safe read of the prompts that returns null when the response or its data is null, so an
     * error-form response yields null rather than an exception.
     */
    public static List<PromptEntry> getPrompts(GetPromptsResponse r) {
        if (r != null && r.getData() != null)
            return r.getData().getPrompts();
        else
            return null;
    }

}
