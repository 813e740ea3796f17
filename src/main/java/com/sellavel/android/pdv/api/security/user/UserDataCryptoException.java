/*
 * Unchecked exception for user data crypto failures, carrying a message, a cause, or both.
 */
package com.sellavel.android.pdv.api.security.user;

public class UserDataCryptoException extends RuntimeException {
    public UserDataCryptoException(String message) {
        super(message);
    }

    public UserDataCryptoException(String message, Throwable cause) {
        super(message, cause);
    }

    public UserDataCryptoException(Throwable cause) {
        super(cause);
    }
}
