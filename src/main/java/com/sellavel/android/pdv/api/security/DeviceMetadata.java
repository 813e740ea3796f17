package com.sellavel.android.pdv.api.security;

/**
 * Key-value storage for device metadata.
 */
public interface DeviceMetadata {

    /**
     * Contract for string key-value storage of device data.
     */
    public String get(String key);

    public void set(String key, String value);

    public void remove(String key);
}
