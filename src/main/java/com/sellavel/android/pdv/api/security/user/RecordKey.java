/*
 * Holds one stored record key row: an id assigned by the database, the owning user key id, a
 * creation time in milliseconds and the key material as an encoded string. The DBFlow adapter and
 * table classes map these four fields to columns through the getters and setters, so field names
 * must stay in step with the column names they use.
 */
package com.sellavel.android.pdv.api.security.user;

import com.sellavel.android.pdv.api.security.util.ByteEncoding;
import com.raizlabs.android.dbflow.structure.BaseModel;

public class RecordKey extends BaseModel {

    /**
     * Zero until inserted; RecordKey_Adapter.updateAutoIncrement writes the database-assigned id
     * back here.
     */
    private long id;

    private String userKeyId;

    private long recordKeyTimestamp;

    private String recordKeyMaterial;

    public RecordKey() {}

    public RecordKey(long id, String userKeyId, long timestamp, byte[] material) {
        this.id = id;
        this.userKeyId = userKeyId;
        this.recordKeyTimestamp = timestamp;
        // Material is stored through ByteEncoding, as saveKey does.
        this.recordKeyMaterial = ByteEncoding.encode(material);
    }

    public long getId() {
        return id;
    }

    public String getUserKeyId() {
        return userKeyId;
    }

    public long getRecordKeyTimestamp() {
        return recordKeyTimestamp;
    }

    public String getRecordKeyMaterial() {
        return recordKeyMaterial;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setUserKeyId(String userKeyId) {
        this.userKeyId = userKeyId;
    }

    public void setRecordKeyTimestamp(long recordKeyTimestamp) {
        this.recordKeyTimestamp = recordKeyTimestamp;
    }

    /**
     * Takes an already encoded string, so callers holding raw bytes must encode them first, as
     * saveKey does.
     */
    public void setRecordKeyMaterial(String recordKeyMaterial) {
        this.recordKeyMaterial = recordKeyMaterial;
    }
}
