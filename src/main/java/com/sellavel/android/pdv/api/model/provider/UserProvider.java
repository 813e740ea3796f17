/*
 * Ties a user id and a device id to an institution id and its description, plus a creation value,
 * in a mutable bean filled through setters. Every string is null until it is set.
 */
package com.sellavel.android.pdv.api.model.provider;

public class UserProvider {
    private String userId;
    private String institutionId;
    private String institutionDesc;
    private String deviceId;
    /**
     * The creation value is a primitive long, so it reads as 0 until it is set. Nothing here fixes
     * its unit or its epoch.
     */
    private long created;

    public UserProvider() {
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getInstitutionId() {
        return institutionId;
    }

    public void setInstitutionId(String institutionId) {
        this.institutionId = institutionId;
    }

    public String getInstitutionDesc() {
        return institutionDesc;
    }

    public void setInstitutionDesc(String institutionDesc) {
        this.institutionDesc = institutionDesc;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public long getCreated() {
        return created;
    }

    public void setCreated(long created) {
        this.created = created;
    }
}
