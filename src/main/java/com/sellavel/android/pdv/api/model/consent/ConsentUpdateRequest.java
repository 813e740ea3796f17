/*
 * Request body pairing a user id with a list of ConsentAppVO entries; it is built either empty for
 * the setters or with both values, and the list is held by reference rather than copied.
 */
package com.sellavel.android.pdv.api.model.consent;

import java.util.List;

public class ConsentUpdateRequest {
    private String userId;
    private List<ConsentAppVO> appVOs;

    public ConsentUpdateRequest() {
    }

    public ConsentUpdateRequest(String userId, List<ConsentAppVO> appVOs) {
        this.userId = userId;
        this.appVOs = appVOs;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public List<ConsentAppVO> getAppVOs() {
        return appVOs;
    }

    /**
     * Only the reference is replaced, so later changes to the passed list show through getAppVOs.
     */
    public void setAppVOs(List<ConsentAppVO> appVOs) {
        this.appVOs = appVOs;
    }

    /**
     * Shows the number of appVOs, or null when the list was never set.
     */
    @Override
    public String toString() {
        return "ConsentUpdateRequest{" +
                "userId=" + userId +
                ", appVOs=" + (appVOs != null ? appVOs.size() : null) +
                '}';
    }
}
