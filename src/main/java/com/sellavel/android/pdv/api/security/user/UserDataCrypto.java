/*
 * Pairs a blocking encrypt with a callback-based one; decryptEncoded accepts the string either one
 * produces.
 */
package com.sellavel.android.pdv.api.security.user;

import java.io.UnsupportedEncodingException;
import java.security.GeneralSecurityException;

/**
 * Encrypts and decrypts user data into encoded strings.
 */

public interface UserDataCrypto {
    String encryptEncoded(String data) throws GeneralSecurityException, UnsupportedEncodingException;
    void encryptEncodedAsync(String data, Callback callback);

    String decryptEncoded(String data) throws GeneralSecurityException;

    /**
     * Receives the encoded output of encryptEncodedAsync.
     */
    public interface Callback {
        void result(String data);
    }
}
