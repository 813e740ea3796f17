package com.sellavel.android.pdv.api.model;

import com.sellavel.android.pdv.api.security.user.SessionIdSource;

/**
 * The verified session that the PDV service opens for a device; later calls sign with its id.
 */
public class SessionVerificationResult implements SessionIdSource {
    private String sessionId;

    public SessionVerificationResult() {
    }

    /**
     * Null until set, so a fresh instance supplies no id to sign with.
     */
    public String getSessionId() {
        return sessionId;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }
}
