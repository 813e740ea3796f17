/*
 * Carries a user id, a device id and an array of institution ids in a mutable bean that is built
 * through setters.
 */
package com.sellavel.android.pdv.api.model;

public class DeleteUserProviderRequest {
    private String userId;
    private String deviceId;
    private String[] instIdList;

    public DeleteUserProviderRequest() {
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public String[] getInstIdList() {
        return instIdList;
    }

    /**
     * Only the array reference is stored, so later changes the caller makes to its elements show
     * through getInstIdList.
     */
    public void setInstIdList(String[] instIdList) {
        this.instIdList = instIdList;
    }
}
