/*
 * Bundles an institution id, a status, a message and a GetLoginUrlData. The constructor sets them
 * all once, and they are read-only afterwards because there are no setters.
 */
package com.sellavel.android.pdv.api.model.response;

public class GetLoginUrlResponse {
    private String instId;
    private String status;
    private String message;
    private GetLoginUrlData data;

    public GetLoginUrlResponse(String instId, String status, String message, GetLoginUrlData data) {
        this.instId = instId;
        this.status = status;
        this.message = message;
        // The data may be passed as null, because nothing here checks it.
        this.data = data;
    }

    public String getInstId() {
        return instId;
    }

    public String getStatus() {
        return status;
    }

    public String getMessage() {
        return message;
    }

    public GetLoginUrlData getData() {
        return data;
    }
}
