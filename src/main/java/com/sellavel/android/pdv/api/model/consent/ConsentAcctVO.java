/*
 * Carries one consent decision for an account under an institution, shaped for Jackson JSON
 * mapping. The fields are boxed, so each may be null. The class annotations drop null fields from
 * written JSON and ignore unknown incoming properties instead of failing the read. Instances come
 * either from the no-argument constructor plus setters, as Jackson builds them, or from one of the
 * two field constructors.
 */
package com.sellavel.android.pdv.api.model.consent;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;

@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonIgnoreProperties(ignoreUnknown = true)
public class ConsentAcctVO {
    private Long id;
    private String serviceId;
    private String instId;
    private String accountId;
    private Boolean grantConsent;

    /**
     * Needed by Jackson to create the object before it fills the fields through the setters.
     */
    public ConsentAcctVO() {
    }

    public ConsentAcctVO(Long id, String serviceId, String instId, String accountId, Boolean grantConsent) {
        this.id = id;
        this.serviceId = serviceId;
        this.instId = instId;
        this.accountId = accountId;
        this.grantConsent = grantConsent;
    }

    /**
     * Leaves id and serviceId null, so with NON_NULL they are left out of the serialized JSON.
     */
    public ConsentAcctVO(String instId, String accountId, Boolean grantConsent) {
        this.instId = instId;
        this.accountId = accountId;
        this.grantConsent = grantConsent;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getServiceId() {
        return serviceId;
    }

    public void setServiceId(String serviceId) {
        this.serviceId = serviceId;
    }

    public String getInstId() {
        return instId;
    }

    public void setInstId(String instId) {
        this.instId = instId;
    }

    public String getAccountId() {
        return accountId;
    }

    public void setAccountId(String accountId) {
        this.accountId = accountId;
    }

    public Boolean getGrantConsent() {
        return grantConsent;
    }

    public void setGrantConsent(Boolean grantConsent) {
        this.grantConsent = grantConsent;
    }

    @Override
    public String toString() {
        return "ConsentAppVO{" +
                "id=" + id +
                ", serviceId=" + serviceId +
                ", instId=" + instId +
                ", accountId=" + accountId +
                ", grantConsent=" + grantConsent +
                '}';
    }
}
