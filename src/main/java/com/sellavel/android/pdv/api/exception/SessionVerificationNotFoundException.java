/*
 * Checked exception, so any method throwing it must declare it; it can be built with or without a
 * message.
 */
package com.sellavel.android.pdv.api.exception;

public class SessionVerificationNotFoundException extends Exception {

    public SessionVerificationNotFoundException() {}

    public SessionVerificationNotFoundException(String message) {
        super(message);
    }
}
