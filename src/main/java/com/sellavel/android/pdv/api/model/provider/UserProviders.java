package com.sellavel.android.pdv.api.model.provider;

import java.util.List;

/**
 * Data returned to a client containing data about user's providers for a device.
 */
public class UserProviders {

    /**
     * Stored as passed; the list is neither copied nor checked for null.
     */
    private final List<UserProvider> userProviders;

    private final String deviceId;

    public UserProviders(List<UserProvider> userProviders, String deviceId) {
        this.userProviders = userProviders;
        this.deviceId = deviceId;
    }

    public List<UserProvider> getUserProviders() {
        return userProviders;
    }

    public String getDeviceId() {
        return deviceId;
    }
}
