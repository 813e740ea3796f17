/*
 * Unchecked exception carrying a message and a cause, so throwing methods need not declare it.
 */
package com.sellavel.android.pdv.api.exception;

public class SSLUtilException extends RuntimeException {

    public SSLUtilException(String message, Throwable throwable) {
        super(message, throwable);
    }
}
