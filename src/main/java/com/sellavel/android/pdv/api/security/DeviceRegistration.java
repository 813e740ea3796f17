/*
 * Registration payload pairing a device id with public key material held as encoded text. Bytes
 * given to the constructor are encoded with ByteEncoding, and getPublicKeyMaterialBytes decodes
 * them back, while the getter and setter work on the text. Jackson writes the two getters under
 * the names "i" and "p".
 */
package com.sellavel.android.pdv.api.security;

import com.sellavel.android.pdv.api.security.util.ByteEncoding;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.google.common.base.MoreObjects;

/**
 * Payload for device registration.
 */
public class DeviceRegistration {
    public static final String TAG = DeviceRegistration.class.getName();

    private String deviceId;
    private String publicKeyMaterial;

    public DeviceRegistration() {
    }

    public DeviceRegistration(String deviceId, byte[] publicKeyMaterial) {
        this.deviceId = deviceId;
        this.publicKeyMaterial = ByteEncoding.encode(publicKeyMaterial);
    }

    @JsonProperty("i")
    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    @JsonProperty("p")
    public String getPublicKeyMaterial() {
        return publicKeyMaterial;
    }

    /**
     * Null maps to null without calling decode; otherwise the result is the bytes passed to the
     * constructor, or those encoded in the string given to the setter.
     */
    public byte[] getPublicKeyMaterialBytes() {
        if (this.publicKeyMaterial == null) {
            return null;
        } else return ByteEncoding.decode(this.publicKeyMaterial);
    }

    public void setPublicKeyMaterial(String publicKeyMaterial) {
        this.publicKeyMaterial = publicKeyMaterial;
    }

    @Override
    public String toString() {
        return MoreObjects.toStringHelper("DeviceRegistration")
                .add("deviceId", deviceId)
                .add("publicKeyMaterial", publicKeyMaterial)
                .toString();
    }
}
