/*
 * Carries a fingerprint, a date and an info string for one transaction. The three-argument
 * constructor builds it at once, and the setters build it field by field.
 */
package com.sellavel.android.pdv.api.model.consent;

/**
 * One stored transaction as it is shared with the PDV service; info is its stored JSON.
 */
public class DataSharingTransaction {
    private String fingerprint;
    private String date;
    /**
     * The info string is held as an opaque string and is not parsed into fields here, so its JSON
     * reaches any reader unchanged.
     */
    private String info;

    public DataSharingTransaction() {
    }

    public DataSharingTransaction(String fingerprint, String date, String info) {
        this.fingerprint = fingerprint;
        this.date = date;
        this.info = info;
    }

    public String getFingerprint() {
        return fingerprint;
    }

    public void setFingerprint(String fingerprint) {
        this.fingerprint = fingerprint;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getInfo() {
        return info;
    }

    public void setInfo(String info) {
        this.info = info;
    }
}
