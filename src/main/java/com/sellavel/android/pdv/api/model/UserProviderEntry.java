/*
 * Groups an institution id, its description, a device id, a partial flag and a login id in a
 * mutable bean that is filled through setters.
 */
package com.sellavel.android.pdv.api.model;

public class UserProviderEntry {
    private String instId;
    private String description;
    private String deviceId;
    /**
     * The partial flag is a boxed Boolean, so it has three states: true, false, and null when it
     * was never set. Unboxing it while it is null throws a NullPointerException.
     */
    private Boolean partial;
    private String loginId;

    public UserProviderEntry() {
    }

    public String getInstId() {
        return instId;
    }

    public void setInstId(String instId) {
        this.instId = instId;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public Boolean getPartial() {
        return partial;
    }

    public void setPartial(Boolean partial) {
        this.partial = partial;
    }

    public String getLoginId() {
        return loginId;
    }

    public void setLoginId(String loginId) {
        this.loginId = loginId;
    }
}
