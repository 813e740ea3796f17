/*
 * Supplies a session id string through one getter.
 */
package com.sellavel.android.pdv.api.security.user;

public interface SessionIdSource {
    String getSessionId();
}
