package com.sellavel.android.pdv.api.model;

/**
 * The zipped report and logs, Base64 encoded.
 */
public class ErrorReportData {
    /**
     * Holds the encoded text only; this class neither encodes nor decodes it.
     */
    private String data;

    public ErrorReportData() {
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }
}
