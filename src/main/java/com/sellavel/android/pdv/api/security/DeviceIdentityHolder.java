package com.sellavel.android.pdv.api.security;

import com.google.common.base.Preconditions;

/**
 * Holds device-id and isNew flag from client during application run and serves it for API components.
 */
public class DeviceIdentityHolder implements PdvIdSource {

    private String deviceId;
    /**
     * Defaults to false; only the missing registration flag sets it to true.
     */
    private boolean isNew;

    @Override
    public String get() {
        // Throws IllegalStateException until set is called, so readers must not run before
        // initialization.
        Preconditions.checkState(deviceId != null, "Device ID not initialized");
        return deviceId;
    }

    public void set(String deviceId) {
        this.deviceId = deviceId;
    }

    public boolean isNew() {
        return isNew;
    }

    public void setIsNew(boolean isNew) {
        this.isNew = isNew;
    }
}
