/*
 * Stores new key material as a RecordKey row and reads rows back by id through DBFlow queries.
 */
package com.sellavel.android.pdv.api.security.user;

import com.sellavel.android.pdv.api.security.util.ByteEncoding;
import com.raizlabs.android.dbflow.sql.language.Select;

public class RecordKeyHelper {

    /**
     * Stamps the row with the current wall-clock time. It returns the id from the insert, which
     * the adapter copies into the model.
     */
    public static long saveKey(String userKeyId, byte[] recordKeyMaterial) {
        RecordKey key = new RecordKey();
        key.setUserKeyId(userKeyId);
        key.setRecordKeyMaterial(ByteEncoding.encode(recordKeyMaterial));
        key.setRecordKeyTimestamp(System.currentTimeMillis());
        key.insert();

        return key.getId();
    }

    /**
     * querySingle yields null when no row has this id.
     */
    public RecordKey getKey(Long id) {
        return new Select()
            .from(RecordKey.class)
            .where(RecordKey_Table.id.eq(id))
            .querySingle();
    }

}
