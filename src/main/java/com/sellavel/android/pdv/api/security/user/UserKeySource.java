/*
 * Supplies record keys, either by creating new ones (directly or through a callback) or by looking
 * them up by id. RecordKey pairs an id with the key's encoded bytes held in a SecretString, so the
 * material stays encrypted in memory until useEncodedString is called.
 */
package com.sellavel.android.pdv.api.security.user;

import com.sellavel.android.pdv.api.security.util.ByteEncoding;

import java.security.PrivateKey;
import java.security.PublicKey;

import javax.crypto.SecretKey;

interface UserKeySource {

    RecordKey newRecordKey();
    void newRecordKeyAsync(RecordKeyCallback callback);

    RecordKey getKey(long id);

    public interface PublicKeyCallback {
        void result(PublicKey key);
    }

    public interface PrivateKeyCallback {
        void result(PrivateKey key);
    }

    public interface RecordKeyCallback {
        void result(RecordKey key);
    }

    static class RecordKey {
        final long id;
        final SecretString material;

        RecordKey(long keyid, SecretKey key) {
            this.id = keyid;
            // The raw key bytes are encoded once before being wrapped.
            this.material = new SecretString(ByteEncoding.encode(key.getEncoded()));
        }

        String useEncodedString() {
            // Decrypts the stored string and encodes its bytes a second time. This doubly encoded
            // string is the AESCrypt password UserDataCryptoImpl uses.
            byte[] inBytes = material.use().getBytes();
            return ByteEncoding.encode(inBytes);
        }
    }
}
