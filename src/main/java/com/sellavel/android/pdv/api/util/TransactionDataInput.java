/*
 * Mutable holder for one transaction payload: a timestamp, a fingerprint, an account number and
 * two JSON trees, info and data. The no-argument constructor leaves every field null and the
 * two-argument one sets only timestamp and info, so the rest must come through setters.
 */
package com.sellavel.android.pdv.api.util;

import com.fasterxml.jackson.databind.JsonNode;
import com.google.common.base.MoreObjects;

public class TransactionDataInput {
    private String timestamp;
    private String fingerprint;
    private JsonNode info;
    private JsonNode data;
    private String accountNumber;

    public TransactionDataInput() {
    }

    public TransactionDataInput(String timestamp, JsonNode info) {
        this.timestamp = timestamp;
        this.info = info;
    }

    public String getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(String timestamp) {
        this.timestamp = timestamp;
    }

    public void setFingerprint(String fingerprint) {
        this.fingerprint = fingerprint;
    }

    public String getFingerprint() {
        return fingerprint;
    }

    public JsonNode getInfo() {
        return info;
    }

    public void setInfo(JsonNode info) {
        this.info = info;
    }

    public JsonNode getData() {
        return data;
    }

    public void setData(JsonNode data) {
        this.data = data;
    }

    public String getAccountNumber() {
        return accountNumber;
    }

    public void setAccountNumber(String accountNumber) {
        this.accountNumber = accountNumber;
    }

    @Override
    public String toString() {
        // Lists timestamp, fingerprint, info and data under the full class name; accountNumber is
        // left out of this text.
        return MoreObjects.toStringHelper(TransactionDataInput.class.getName())
                .add("timestamp", timestamp)
                .add("fingerprint", fingerprint)
                .add("info", info)
                .add("data", data)
                .toString();
    }
}
