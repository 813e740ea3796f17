package com.sellavel.android.pdv.api.model;

/**
 * What a host reports about a problem; it is sent zipped with the SDK's logs.
 */
public class ErrorReport {
    private String type;
    private String message;

    /**
     * Leaves type and message null.
     */
    public ErrorReport() {
    }

    /**
     * Neither value is checked; null is kept as given.
     */
    public ErrorReport(String type, String message) {
        this.type = type;
        this.message = message;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}
