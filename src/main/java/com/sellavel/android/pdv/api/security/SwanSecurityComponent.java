/*
 * Owns the device identity and key holders, fills them at construction by calling
 * DeviceIdentity.init, and keeps the returned key pair; it also carries a session verification
 * result set from outside. Because the constructor runs that init, creating an instance touches
 * the metadata store and can block for up to about five seconds.
 */
package com.sellavel.android.pdv.api.security;

import android.content.Context;

import com.sellavel.android.pdv.api.model.SessionVerificationResult;

import java.security.KeyPair;

public class SwanSecurityComponent {
    final DeviceIdentityHolder deviceIdentityHolder = new DeviceIdentityHolder();
    final DeviceKeyHolder deviceKeyHolder = new DeviceKeyHolder();
    private KeyPair deviceKeys;

    public SessionVerificationResult sessionVerificationResult;

    public SwanSecurityComponent(Context context) {
        deviceKeys = DeviceIdentity.init(context, deviceIdentityHolder, deviceKeyHolder);
    }

    public DeviceIdentityHolder getDeviceIdentityHolder() {
        return deviceIdentityHolder;
    }

    public DeviceKeyHolder getDeviceKeyHolder() {
        return deviceKeyHolder;
    }

    public KeyPair getDeviceKeys() {
        return deviceKeys;
    }

    /**
     * Replaces only the stored pair; the private key in deviceKeyHolder stays the one set during
     * construction.
     */
    public void setDeviceKeys(KeyPair deviceKeys) {
        this.deviceKeys = deviceKeys;
    }

    public SessionVerificationResult getSessionVerificationResult() {
        return sessionVerificationResult;
    }

    public void setSessionVerificationResult(SessionVerificationResult sessionVerificationResult) {
        this.sessionVerificationResult = sessionVerificationResult;
    }
}
