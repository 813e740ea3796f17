/*
 * Keeps a string in memory only in encrypted form and returns the plain text on demand. The
 * constructor encrypts with AESCrypt under a password built from a SHA-1 hash. use() decrypts with
 * a password built the same way, so both steps depend on the same instance.
 */
package com.sellavel.android.pdv.api.security.user;

import android.support.annotation.NonNull;

import com.google.common.hash.Hashing;
import com.scottyab.aescrypt.AESCrypt;

import java.security.GeneralSecurityException;

public class SecretString {
    private final byte[] secretData;

    public SecretString(String in) {
        // Stays null if encryption raises a GeneralSecurityException.
        secretData = encrypt(in);
    }

    public String use() {
        return decrypt();
    }

    private byte[] encrypt(String str) {
        try {
            String encryptedMsg = AESCrypt.encrypt(getHash(), str);
            return encryptedMsg.getBytes();
        } catch (GeneralSecurityException e) {
            e.printStackTrace();
        }
        return null;
    }

    private String decrypt() {
        try {
            return AESCrypt.decrypt(getHash(), new String(secretData));
        } catch (GeneralSecurityException e){
            e.printStackTrace();
        }
        return null;
    }

    @NonNull
    private String getHash() {
        // The password mixes the instance hash code, this seed and Version.ID, and is rebuilt on
        // every call. Encrypt and decrypt agree only while all three stay the same.
        long seed = 1448264756;
        return Hashing.sha1().newHasher()
                .putInt(hashCode())
                .putLong(seed)
                .putUnencodedChars(Version.ID)
                .hash()
                .toString();
    }


}
