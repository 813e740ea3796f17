/*
 * Immutable value holding a device id, a user id and a creation value as a long; all three are set
 * once in the constructor and only read afterwards, and toString prints them unquoted.
 */
package com.sellavel.android.pdv.api.model.auth;

public class DeviceSession {

    private final String deviceId;

    private final String userId;

    private final long created;

    public DeviceSession(String deviceId, String userId, long created) {
        this.deviceId = deviceId;
        this.userId = userId;
        this.created = created;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public String getUserId() {
        return userId;
    }

    public long getCreated() {
        return created;
    }

    @Override
    public String toString() {
        return "DeviceSession{" + "deviceId=" + deviceId + ", userId=" + userId + ", created=" + created + '}';
    }
}
