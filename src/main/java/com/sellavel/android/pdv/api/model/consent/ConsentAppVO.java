/*
 * Models the app level of a nested consent tree. Each app entry holds its own consent value and
 * grant flag plus a list of ConsentSvcVO entries, and each of those in turn holds ConsentAcctVO
 * entries.
 */
package com.sellavel.android.pdv.api.model.consent;

import java.util.List;

public class ConsentAppVO {
    /**
     * The id is a boxed Long, so it stays null until it is set through the constructor or setId.
     */
    private Long id;
    private String userId;
    private String appId;
    private String consentValue;
    /**
     * The grant flag is a boxed Boolean, so null is a third state apart from true and false, and
     * unboxing it while it is null throws.
     */
    private Boolean grantConsent;
    private List<ConsentSvcVO> svcVOs;

    public ConsentAppVO() {
    }

    public ConsentAppVO(Long id, String userId, String appId, String consentValue, Boolean grantConsent, List<ConsentSvcVO> svcVOs) {
        this.id = id;
        this.userId = userId;
        this.appId = appId;
        this.consentValue = consentValue;
        this.grantConsent = grantConsent;
        // The service list is kept by reference and not copied, so the caller's later edits show
        // through getSvcVOs.
        this.svcVOs = svcVOs;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public String getConsentValue() {
        return consentValue;
    }

    public void setConsentValue(String consentValue) {
        this.consentValue = consentValue;
    }

    public Boolean getGrantConsent() {
        return grantConsent;
    }

    public void setGrantConsent(Boolean grantConsent) {
        this.grantConsent = grantConsent;
    }

    public List<ConsentSvcVO> getSvcVOs() {
        return svcVOs;
    }

    public void setSvcVOs(List<ConsentSvcVO> svcVOs) {
        this.svcVOs = svcVOs;
    }
}
