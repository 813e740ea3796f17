/*
 * Collects HTTP header names as string constants: the standard User-Agent plus custom headers for
 * a device id, timestamp, signature, session and user.
 */
package com.sellavel.android.pdv.api.security.util;

public final class HttpHeaders {
    public static final String USER_AGENT = "User-Agent";

    public static final String PDV_ID = "X-PDV-Id";
    public static final String PDV_TIMESTAMP = "X-PDV-Timestamp";
    public static final String PDV_SIGNATURE = "X-PDV-Signature";
    public static final String PDV_SESSION = "X-PDV-Session";
    public static final String X_SELLAVEL_USER = "X-sellaVel-User";

    private HttpHeaders() {
        // no instances
    }
}
