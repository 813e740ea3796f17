/*
 * Plain data model for one recorded transaction. It holds a user and institution, an account hash,
 * a fingerprint, an info string and several timestamps. It extends DBFlow's BaseModel and offers
 * both a no-argument constructor and a full one. The getters and setters only read and write the
 * fields, with no validation.
 */
package com.sellavel.android.pdv.db;

import com.raizlabs.android.dbflow.structure.BaseModel;

public class TransactionRecord extends BaseModel {
    /**
     * The full constructor never sets this, so it stays 0 until setId is called.
     */
    private long id;

    private String userId;

    private String institutionId;

    private String accountHash;

    private long recordTimestamp;

    private long sendTimestamp;

    /**
     * Unlike the other timestamps, this one is kept as a String exactly as given, with no parsing.
     */
    private String reportedTimestamp;

    private long transactionTimestamp;

    private String transactionFingerprint;

    private String info;

    /**
     * Leaves every field at its default: null for the strings and 0 for the longs.
     */
    public TransactionRecord() {
    }

    /**
     * Sets every field except id, and stores the long timestamps exactly as passed, with no unit
     * conversion.
     */
    public TransactionRecord(String userId, String institutionId, String accountHash,
                             long recordTimestamp, long sendTimestamp, String reportedTimestamp,
                             long transactionTimestamp, String transactionFingerprint, String info) {
        this.userId = userId;
        this.institutionId = institutionId;
        this.accountHash = accountHash;
        this.recordTimestamp = recordTimestamp;
        this.sendTimestamp = sendTimestamp;
        this.reportedTimestamp = reportedTimestamp;
        this.transactionTimestamp = transactionTimestamp;
        this.transactionFingerprint = transactionFingerprint;
        this.info = info;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getInstitutionId() {
        return institutionId;
    }

    public void setInstitutionId(String institutionId) {
        this.institutionId = institutionId;
    }

    public String getAccountHash() {
        return accountHash;
    }

    public void setAccountHash(String accountHash) {
        this.accountHash = accountHash;
    }

    public long getRecordTimestamp() {
        return recordTimestamp;
    }

    public void setRecordTimestamp(long recordTimestamp) {
        this.recordTimestamp = recordTimestamp;
    }

    public long getSendTimestamp() {
        return sendTimestamp;
    }

    public void setSendTimestamp(long sendTimestamp) {
        this.sendTimestamp = sendTimestamp;
    }

    public String getReportedTimestamp() {
        return reportedTimestamp;
    }

    public void setReportedTimestamp(String reportedTimestamp) {
        this.reportedTimestamp = reportedTimestamp;
    }

    public long getTransactionTimestamp() {
        return transactionTimestamp;
    }

    public void setTransactionTimestamp(long transactionTimestamp) {
        this.transactionTimestamp = transactionTimestamp;
    }

    public String getTransactionFingerprint() {
        return transactionFingerprint;
    }

    public void setTransactionFingerprint(String transactionFingerprint) {
        this.transactionFingerprint = transactionFingerprint;
    }

    public String getInfo() {
        return info;
    }

    public void setInfo(String info) {
        this.info = info;
    }
}
