/*
 * Holds one account entry for a user and institution as a DBFlow model: an id, an account hash, a
 * record timestamp and free-form info text. The inherited BaseModel supplies persistence, while
 * this class only carries the values.
 */
package com.sellavel.android.pdv.db;

import com.raizlabs.android.dbflow.structure.BaseModel;

public class AccountRecord extends BaseModel {
    private long id;
    private String userId;
    private String institutionId;
    private String accountHash;
    private long recordTimestamp;
    private String info;

    /**
     * No-argument constructor lets the model be created empty and filled in through its setters.
     */
    public AccountRecord() {
    }

    /**
     * Leaves id at its default of 0 unless setId is called afterwards.
     */
    public AccountRecord(String userId, String instId, String accountHash, long recordTimestamp, String info) {
        this.userId = userId;
        this.institutionId = instId;
        this.accountHash = accountHash;
        this.recordTimestamp = recordTimestamp;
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

    public String getInfo() {
        return info;
    }

    public void setInfo(String info) {
        this.info = info;
    }

    @Override
    public String toString() {
        // Quotes the string fields but not id and recordTimestamp, so a null string field prints
        // as 'null' inside quotes.
        return "AccountRecord{" +
                "id=" + id +
                ", userId='" + userId + '\'' +
                ", institutionId='" + institutionId + '\'' +
                ", accountHash='" + accountHash + '\'' +
                ", recordTimestamp=" + recordTimestamp +
                ", info='" + info + '\'' +
                '}';
    }
}
