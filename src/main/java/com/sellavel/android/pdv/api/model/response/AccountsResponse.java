/*
 * Holds a status, a message, an error type and a sync id that are all fixed by the only
 * constructor, plus a list of ApiTransactionResponse entries. None of the four strings has a
 * setter.
 */
package com.sellavel.android.pdv.api.model.response;

import com.sellavel.android.pdv.ApiTransactionResponse;

import java.util.ArrayList;
import java.util.List;

public class AccountsResponse {
    private String status;
    private String message;
    private String errorType;
    private String syncId;
    /**
     * The list is created at declaration and has no setter, so it is never null, and callers add
     * entries through the list that getResponses returns.
     */
    private List<ApiTransactionResponse> responses = new ArrayList<>();

    public AccountsResponse(String status, String message, String errorType, String syncId) {
        this.status = status;
        this.message = message;
        this.errorType = errorType;
        this.syncId = syncId;
    }

    public String getStatus() {
        return status;
    }

    public String getMessage() {
        return message;
    }

    public String getErrorType() {
        return errorType;
    }

    public String getSyncId() {
        return syncId;
    }

    public List<ApiTransactionResponse> getResponses() {
        return responses;
    }
}
