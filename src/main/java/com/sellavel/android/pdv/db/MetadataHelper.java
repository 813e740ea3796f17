/*
 * Static shortcuts for reading, writing and deleting Metadata rows by key through DBFlow queries,
 * with no state of their own.
 */
package com.sellavel.android.pdv.db;

import com.sellavel.android.pdv.db.validation.annotation.SqlValidator;
import com.raizlabs.android.dbflow.sql.language.Delete;
import com.raizlabs.android.dbflow.sql.language.Select;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MetadataHelper {

    private static final String TAG = MetadataHelper.class.getName();

    /**
     * Keys the rows by their key column, which is unique, so each map entry holds one row.
     */
    public static Map<String, Metadata> getAll() {
        List<Metadata> metadatas = new Select().from(Metadata.class).queryList();

        Map<String, Metadata> metadataMap = new HashMap<>();
        for (Metadata m : metadatas) {
            metadataMap.put(m.getKey(), m);
        }

        return metadataMap;
    }

    public static Metadata getRecordBy(String key) {
        return new Select()
                .from(Metadata.class)
                .where(Metadata_Table.key.eq(key))
                .querySingle();
    }

    /**
     * Returns null both when no row has the key and when that row's value is null.
     */
    @SqlValidator
    public static String getValue(String key) {
        Metadata data = new Select()
                .from(Metadata.class)
                .where(Metadata_Table.key.eq(key))
                .querySingle();

        return data != null ? data.getValue() : null;
    }

    /**
     * insert acts as an upsert because the key column is declared UNIQUE ON CONFLICT REPLACE, so
     * an existing row with the same key is replaced.
     */
    public static void upsert(Metadata metadata) {
        metadata.insert();
    }

    public static void upsert(String key, String value) {
        Metadata metadata = new Metadata(key, value);
        metadata.insert();
    }

    public static void delete(String key) {
        new Delete()
                .from(Metadata.class)
                .where(Metadata_Table.key.eq(key))
                .query();
    }

    /**
     * Loads every row and returns the size of the list.
     */
    public static long count() {
        List<Metadata> metadatas = new Select().from(Metadata.class).queryList();

        return metadatas.size();
    }

}
