package com.sellavel.android.pdv.db;

import com.raizlabs.android.dbflow.structure.BaseModel;

/**
 * One key and value of the SDK's own settings, such as the device id and keys.
 */
public class Metadata extends BaseModel {
    private String key;
    private String value;

    /**
     * DBFlow fills rows it loads through this no-argument constructor.
     */
    public Metadata() {
    }

    public Metadata(String key, String value) {
        this.key = key;
        this.value = value;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
