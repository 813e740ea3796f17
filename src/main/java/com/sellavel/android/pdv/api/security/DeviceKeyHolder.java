/*
 * Holds the device private key in memory; get throws IllegalStateException through Preconditions
 * until set has stored a non-null key.
 */
package com.sellavel.android.pdv.api.security;

import com.google.common.base.Preconditions;

import java.security.PrivateKey;

/**
 * Device key holder.
 */
public class DeviceKeyHolder {

    private PrivateKey deviceKey;

    public PrivateKey get() {
        Preconditions.checkState(deviceKey != null, "Device key not initialized");
        return deviceKey;
    }

    public void set(PrivateKey deviceKey) {
        this.deviceKey = deviceKey;
    }
}
