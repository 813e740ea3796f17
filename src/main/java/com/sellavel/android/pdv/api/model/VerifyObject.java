/*
 * Pairs a session token with a consent update request in one mutable bean. The no-argument
 * constructor leaves both null for filling through setters. The two-argument constructor sets both
 * at once.
 */
package com.sellavel.android.pdv.api.model;

import com.sellavel.android.pdv.api.model.consent.ConsentUpdateRequest;

public class VerifyObject {
    private SessionToken sessionToken;
    private ConsentUpdateRequest consentUpdateRequest;

    public VerifyObject() {
    }

    public VerifyObject(SessionToken sessionToken, ConsentUpdateRequest consentUpdateRequest) {
        this.sessionToken = sessionToken;
        this.consentUpdateRequest = consentUpdateRequest;
    }

    public SessionToken getSessionToken() {
        return sessionToken;
    }

    public void setSessionToken(SessionToken sessionToken) {
        this.sessionToken = sessionToken;
    }

    public ConsentUpdateRequest getConsentUpdateRequest() {
        return consentUpdateRequest;
    }

    public void setConsentUpdateRequest(ConsentUpdateRequest consentUpdateRequest) {
        this.consentUpdateRequest = consentUpdateRequest;
    }

    @Override
    public String toString() {
        // Relies on each member's own toString, and prints null for any member left unset.
        return "VerifyObject{" +
                "sessionToken=" + sessionToken +
                ", consentUpdateRequest=" + consentUpdateRequest +
                '}';
    }
}
