/*
 * Carries one key's material as a text field named "m" in JSON. The byte[] accessors convert
 * through ByteEncoding and are excluded from JSON, so callers can work with raw bytes while the
 * wire form stays text.
 */
package com.sellavel.android.pdv.api.security.user;

import com.sellavel.android.pdv.api.security.util.ByteEncoding;
import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonProperty;

public class UserStorageKeyHolder {

    @JsonProperty(value = "m")
    private String material;

    public UserStorageKeyHolder(String material) {
        this.material = material;
    }

    /**
     * Needed by Jackson to build the object before it sets "m".
     */
    public UserStorageKeyHolder() {
    }

    public String getMaterial() {
        return material;
    }

    @JsonIgnore
    public byte[] getMaterialBytes() {
        return ByteEncoding.decode(material);
    }
    public void setMaterial(String material) {
        this.material = material;
    }
    /**
     * Ignored by Jackson, so deserialization always goes through the String setter above.
     */
    @JsonIgnore
    public void setMaterial(byte[] material) {
        this.material = ByteEncoding.encode(material);
    }

    @Override
    public String toString() {
        return "UserStorageKeyHolder{" +
                "material='" + material + '\'' +
                '}';
    }
}
