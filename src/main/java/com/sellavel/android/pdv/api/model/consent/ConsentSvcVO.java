/*
 * Models the service level of the consent tree. Each entry is one service under an app, with its
 * own consent value and grant flag and a list of ConsentAcctVO entries below it.
 */
package com.sellavel.android.pdv.api.model.consent;

import java.util.List;

public class ConsentSvcVO {
    private Long id;
    /**
     * The appId repeats the owning app's id, and nothing here checks that it matches the
     * ConsentAppVO that holds this entry.
     */
    private String appId;
    private String serviceId;
    private String consentValue;
    /**
     * This boxed Boolean has three distinct states, null, true and false, and unboxing it while it
     * is null throws a NullPointerException.
     */
    private Boolean grantConsent;
    private List<ConsentAcctVO> acctVOs;

    public ConsentSvcVO() {
    }

    public ConsentSvcVO(Long id, String appId, String serviceId, String consentValue, Boolean grantConsent, List<ConsentAcctVO> acctVOs) {
        this.id = id;
        this.appId = appId;
        this.serviceId = serviceId;
        this.consentValue = consentValue;
        this.grantConsent = grantConsent;
        // The account list is stored by reference, so edits the caller makes to it show through
        // getAcctVOs.
        this.acctVOs = acctVOs;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public String getServiceId() {
        return serviceId;
    }

    public void setServiceId(String serviceId) {
        this.serviceId = serviceId;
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

    public List<ConsentAcctVO> getAcctVOs() {
        return acctVOs;
    }

    public void setAcctVOs(List<ConsentAcctVO> acctVOs) {
        this.acctVOs = acctVOs;
    }
}
