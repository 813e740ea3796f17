/*
 * Encrypts user data under a fresh record key from UserKeySource and prefixes the result with that
 * key's id, so decryption can fetch the same key again by id. The AESCrypt password is the record
 * key material as returned by useEncodedString. The synchronous and asynchronous encrypt paths
 * build the same output layout.
 */
package com.sellavel.android.pdv.api.security.user;

import com.sellavel.android.pdv.api.security.util.ByteEncoding;
import com.google.common.primitives.Bytes;
import com.google.common.primitives.Longs;
import com.scottyab.aescrypt.AESCrypt;

import java.io.UnsupportedEncodingException;
import java.security.GeneralSecurityException;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.NoSuchPaddingException;

public class UserDataCryptoImpl implements UserDataCrypto {
    private static final String TAG = UserDataCryptoImpl.class.getName();

    private static final int TAG_LEN = 128;
    private static final int IV_LEN = 16;
    private static final String AEAD_ALGO = "AES";

    private final UserKeySource userKeys;

    public UserDataCryptoImpl(UserKeySource userKeys) {
        this.userKeys = userKeys;
    }

    // Output layout: 8-byte record key id followed by the AES-encrypted text bytes, encoded as a whole.
    @Override public String encryptEncoded(String data)
            throws GeneralSecurityException, UnsupportedEncodingException {

        // Each call asks for a new record key, so two encryptions of the same text use different
        // keys and ids.
        UserKeySource.RecordKey key = userKeys.newRecordKey();
        String encryptedMessage = AESCrypt.encrypt(key.useEncodedString(), data);
        return ByteEncoding.encode(Bytes.concat(Longs.toByteArray(key.id), encryptedMessage.getBytes()));
    }

    @Override
    public void encryptEncodedAsync(final String data, final Callback callback) {
        // If AESCrypt throws a GeneralSecurityException, the trace is printed and the callback is
        // never called.
        userKeys.newRecordKeyAsync(new UserKeySource.RecordKeyCallback() {
            @Override public void result(UserKeySource.RecordKey key) {
                try {
                    String encryptedMessage = AESCrypt.encrypt(key.useEncodedString(), data);
                    callback.result(ByteEncoding.encode(Bytes.concat(Longs.toByteArray(key.id), encryptedMessage.getBytes())));
                } catch (GeneralSecurityException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override public String decryptEncoded(String encodedData) throws GeneralSecurityException {
        byte[] data = ByteEncoding.decode(encodedData);

        // The first Long.SIZE / Byte.SIZE = 8 bytes are read big-endian as the key id, mirroring
        // Longs.toByteArray on encrypt. For example, an id of 5 is stored as seven zero bytes
        // followed by 5.
        long keyid = Longs.fromByteArray(Arrays.copyOfRange(data, 0, Long.SIZE / Byte.SIZE));
        // The remainder is the AESCrypt output text, turned back into a String with the default
        // charset, as getBytes did on encrypt.
        byte[] encryptedBytes = Arrays.copyOfRange(data, Long.SIZE / Byte.SIZE, data.length);
        String encryptedMessage = new String(encryptedBytes);
        UserKeySource.RecordKey key = userKeys.getKey(keyid);

        return AESCrypt.decrypt(key.useEncodedString(), encryptedMessage);
    }

    /**
     * Missing AES support is treated as impossible and raised as an AssertionError instead of a
     * checked exception.
     */
    static Cipher cipher() {
        try {
            return Cipher.getInstance(AEAD_ALGO);
        } catch (NoSuchAlgorithmException e) {
            throw new AssertionError("AES algo not supported", e);
        } catch (NoSuchPaddingException e) {
            throw new AssertionError("AES padding not supported", e);
        }
    }
}
