/*
 * Creates per-record AES keys and keeps each one usable only by holders of the user's RSA private
 * key. To create a key, it fetches the user's public key from the storage-keys service and takes
 * the SHA-256 hex of its encoding as the user key id. It then draws 32 random bytes as the AES
 * key, wraps them with RSA-OAEP and stores the wrapped bytes through RecordKeyHelper, which
 * returns the record id. getKey reverses this: it loads and decodes the stored material, fetches
 * the public key to recompute the user key id, fetches the private key under that id and unwraps.
 * The fetched key bytes are cached in instance fields without synchronization, and the async path
 * writes them from whichever thread delivers the service callback.
 */
package com.sellavel.android.pdv.api.security.user;

import android.support.annotation.NonNull;
import android.util.Log;

import com.sellavel.android.pdv.api.model.SessionToken;
import com.sellavel.android.pdv.api.security.util.ByteEncoding;
import com.google.common.base.Preconditions;
import com.google.common.hash.Hashing;
import com.google.common.util.concurrent.UncheckedExecutionException;
import com.rogansoft.remotelogger.DebugHelper;
import com.rogansoft.remotelogger.RemoteLogger;

import java.security.InvalidKeyException;
import java.security.KeyFactory;
import java.security.NoSuchAlgorithmException;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.SecureRandom;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.PKCS8EncodedKeySpec;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKey;
import javax.crypto.spec.SecretKeySpec;

public class UserKeySourceImpl implements UserKeySource {

    private static final String TAG = UserKeySourceImpl.class.getName();

    private static final String PK_KEY_ALGO = "RSA";
    /**
     * Wrap and unwrap must use this same transformation; changing it makes previously stored
     * wrapped keys unreadable.
     */
    private static final String PK_CIPHER_ALGO = "RSA/ECB/OAEPWithSHA-256AndMGF1Padding";
    /**
     * Package-private; unwrap passes it to the cipher so the unwrapped bytes come back as an AES
     * SecretKey.
     */
    static final String KEY_ALGO = "AES";
    /**
     * In bits; generateSecretKeySpec turns 256 / 8 into a 32-byte key.
     */
    private static final int KEY_SIZE = 256;
    private final UserStorageKeysService userStorageKeysService;
    private final SessionToken sessionToken;
    private final String userId;

    /**
     * Cached X.509 bytes of the user's public key, filled on the first successful fetch and never
     * reset here, so later calls reuse them without contacting the service.
     */
    private byte[] publicKeyBytes;
    /**
     * Cached PKCS#8 bytes of the private key; once set, they are returned for any userKeyId passed
     * to getPrivateKey.
     */
    private byte[] privateKeyBytes;

    public UserKeySourceImpl(UserStorageKeysService userStorageKeysService,
                             SessionToken sessionToken, String userId) {
        this.userStorageKeysService = userStorageKeysService;
        this.sessionToken = sessionToken;
        this.userId = userId;
    }

    /**
     * The callback runs on whatever thread delivers the public key, which may be a network
     * callback thread rather than the caller's; it gets null when the key cannot be fetched.
     */
    @Override
    public void newRecordKeyAsync(final RecordKeyCallback callback) {
        //a session token is required
        final String sessionId = sessionToken.getToken();
        // checkState throws IllegalStateException when there is no token; the token value itself
        // is not used further.
        Preconditions.checkState(sessionId != null);

        //get the user public key
        getPublicKeyAsync(userId, new PublicKeyCallback() {
            @Override
            public void result(PublicKey publicKey) {
                // A null key means the service returned no holder; it becomes a null record key,
                // not an exception.
                if (publicKey == null) {
                    callback.result(null);
                    return;
                }
                try {
                    // Same derivation as generateUserKeyId: the 64-character hex SHA-256 of the
                    // key's encoded form, which later selects the matching private key.
                    String userKeyId = Hashing.sha256().hashBytes(publicKey.getEncoded()).toString();
                    SecretKey secretKey = generateSecretKeySpec(userKeyId);
                    // saveKey stores the RSA-wrapped key bytes and returns the numeric id that
                    // getKey later takes to find them again.
                    long id = RecordKeyHelper.saveKey(userKeyId,
                            UserKeySourceImpl.wrap(publicKey, secretKey));
                    callback.result(new RecordKey(id, secretKey));
                } catch (UncheckedExecutionException ex) {
                    // Guava's UncheckedExecutionException is unpacked to its cause; inside this
                    // callback the exception reaches the thread that delivered the public key.
                    throw new UserDataCryptoException("Failed generating", ex.getCause());
                }
            }
        });
    }

    @Override
    public RecordKey newRecordKey() {
        //a session token is required
        final String sessionId = sessionToken.getToken();
        Preconditions.checkState(sessionId != null);

        try {
            //get the user public key
            PublicKey publicKey = getPublicKey(userId);
            // getPublicKey throws UserDataCryptoException when the service returns no holder, so
            // no null check is needed here.
            String userKeyId = generateUserKeyId(publicKey);
            SecretKey secretKey = generateSecretKeySpec(userKeyId);

            //associated with record id
            long id = RecordKeyHelper.saveKey("", UserKeySourceImpl.wrap(publicKey, secretKey));
            return new RecordKey(id, secretKey);
        } catch (UncheckedExecutionException ex) {
            throw new UserDataCryptoException("Failed generating", ex.getCause());
        }
    }

    @Override
    public RecordKey getKey(long recordKeyId) {
        // The stored record holds the wrapped key as an encoded string, decoded on the next line
        // back to raw bytes.
        com.sellavel.android.pdv.api.security.user.RecordKey recordKey = new RecordKeyHelper().getKey(recordKeyId);

        byte[] userKeyBytes = ByteEncoding.decode(recordKey.getRecordKeyMaterial());

        //get the user keys
        PublicKey publicKey = getPublicKey(userId);
        // The private key is looked up by the hash of the public key, so the public key must be
        // fetched first even though unwrapping uses only the private key.
        String userKeyId = generateUserKeyId(publicKey);
        PrivateKey privateKey = getPrivateKey(userKeyId);

        // Throws RuntimeException if the material was wrapped under a different key pair than the
        // one fetched now.
        SecretKey secretKey = UserKeySourceImpl.unwrap(privateKey, userKeyBytes);
        return new RecordKey(recordKeyId, secretKey);
    }

    private String generateUserKeyId(PublicKey publicKey) {
        return Hashing.sha256().hashBytes(publicKey.getEncoded()).toString();
    }

    @NonNull
    private SecretKeySpec generateSecretKeySpec(String userKeyId) {
        byte[] key = new byte[KEY_SIZE / 8];
        // Fills all 32 bytes from a fresh SecureRandom; nothing else shapes the key.
        new SecureRandom().nextBytes(key);
        return new SecretKeySpec(key, KEY_ALGO);
    }

    private PublicKey getPublicKey(String userId) {
        // On a cache miss the blocking service call runs on the caller's thread; a new PublicKey
        // object is built from the bytes on every call.
        if (publicKeyBytes == null) {
            UserStorageKeyHolder holder = userStorageKeysService.getPublicKeyByUser(userId);
            if (holder == null) {
                throw new UserDataCryptoException("Unable to fetch the public key of user " + userId);
            }
            publicKeyBytes = holder.getMaterialBytes();
        }
        X509EncodedKeySpec spec = new X509EncodedKeySpec(publicKeyBytes);
        try {
            return keyFactory().generatePublic(spec);
        } catch (InvalidKeySpecException ex) {
            throw new RuntimeException(ex);
        }
    }
    private void getPublicKeyAsync(String userId, PublicKeyCallback callback) {
        // With cached bytes the callback runs at once on the caller's thread; otherwise it runs
        // when the service answers, and a null holder leaves the cache empty so the next call
        // fetches again.
        if (publicKeyBytes == null)
            userStorageKeysService.getPublicKeyByUserAsync(userId, new UserStorageKeysServiceImpl.UserStorageKeyHolderCallback() {
                @Override
                public void result(UserStorageKeyHolder userStorageKeyHolder) {
                    if (userStorageKeyHolder == null) {
                        callback.result(null);
                        return;
                    }
                    publicKeyBytes = userStorageKeyHolder.getMaterialBytes();
                    callback.result(generatePublicKey());
                }
            });
        else callback.result(generatePublicKey());
    }

    private PublicKey generatePublicKey() {

        // Requires publicKeyBytes to be set; both callers fill it before calling this.
        X509EncodedKeySpec spec = new X509EncodedKeySpec(publicKeyBytes);
        try {
            return keyFactory().generatePublic(spec);
        } catch (InvalidKeySpecException ex) {
            throw new RuntimeException(ex);
        }
    }

    private PrivateKey getPrivateKey(String userKeyId) {
        // Unlike the public key, this key comes from the service's getPrivateKey, which has no
        // cache of its own, so this field is the only cache.
        if (privateKeyBytes == null) {
            UserStorageKeyHolder holder = userStorageKeysService.getPrivateKey(userKeyId);
            if (holder == null) {
                throw new UserDataCryptoException("Unable to fetch the private key " + userKeyId);
            }
            privateKeyBytes = holder.getMaterialBytes();
        }
        return generatePrivateKey();
    }

    private void getPrivateKeyAsync(String userKeyId, PrivateKeyCallback callback) {
        // Mirrors getPrivateKey with a callback: cached bytes answer at once, a null holder gives
        // null and caches nothing.
        if (privateKeyBytes == null)
            userStorageKeysService.getPrivateKeyAsync(userKeyId, new UserStorageKeysServiceImpl.UserStorageKeyHolderCallback() {
                @Override
                public void result(UserStorageKeyHolder userStorageKeyHolder) {
                    if (userStorageKeyHolder == null) {
                        callback.result(null);
                        return;
                    }
                    privateKeyBytes = userStorageKeyHolder.getMaterialBytes();
                    callback.result(generatePrivateKey());
                }
            });
        else callback.result(generatePrivateKey());
    }
    private PrivateKey generatePrivateKey() {
        // Expects PKCS#8 encoding; malformed bytes surface as a RuntimeException wrapping
        // InvalidKeySpecException.
        PKCS8EncodedKeySpec spec = new PKCS8EncodedKeySpec(privateKeyBytes);
        try {
            return keyFactory().generatePrivate(spec);
        } catch (InvalidKeySpecException ex) {
            throw new RuntimeException(ex);
        }
    }
    /**
     * A new factory per call; RSA is a standard Java algorithm, so a missing provider is logged
     * and raised as an AssertionError, not a recoverable error.
     */
    private static KeyFactory keyFactory() {
        try {
            return KeyFactory.getInstance(PK_KEY_ALGO);
        } catch (NoSuchAlgorithmException ex) {
            String exceptionMessage = PK_KEY_ALGO + " not supported by your Java Runtime";
            Log.e(TAG, exceptionMessage);
            DebugHelper.printData("seagull.log", RemoteLogger.LogType.ERROR, TAG, exceptionMessage);
            throw new AssertionError(PK_KEY_ALGO + " not supported", ex);
        }
    }

    /**
     * RSA-OAEP encrypts the raw 32 AES bytes; the output is as long as the RSA modulus, for
     * example 256 bytes for a 2048-bit key, and every checked exception becomes a
     * RuntimeException.
     */
    static byte[] wrap(PublicKey wrapper, SecretKey wrappee) {
        Cipher cipher;
        try {
            cipher = Cipher.getInstance(PK_CIPHER_ALGO);
        } catch (NoSuchAlgorithmException ex) {
            throw new RuntimeException(ex);
        } catch (NoSuchPaddingException ex) {
            throw new RuntimeException(ex);
        }
        try {
            cipher.init(Cipher.WRAP_MODE, wrapper);
        } catch (InvalidKeyException ex) {
            throw new RuntimeException(ex);
        }
        try {
            return cipher.wrap(wrappee);
        } catch (IllegalBlockSizeException ex) {
            throw new RuntimeException(ex);
        } catch (InvalidKeyException ex) {
            throw new RuntimeException(ex);
        }
    }

    static SecretKey unwrap(PrivateKey privateKey, byte[] keyMaterial) {
        Cipher cipher;
        try {
            cipher = Cipher.getInstance(PK_CIPHER_ALGO);
        } catch (NoSuchAlgorithmException ex) {
            throw new RuntimeException(ex);
        } catch (NoSuchPaddingException ex) {
            throw new RuntimeException(ex);
        }
        try {
            cipher.init(Cipher.UNWRAP_MODE, privateKey);
        } catch (InvalidKeyException ex) {
            throw new RuntimeException(ex);
        }
        try {
            // SECRET_KEY asks the cipher for a SecretKey, which is what makes this cast hold.
            return (SecretKey) cipher.unwrap(keyMaterial, KEY_ALGO, Cipher.SECRET_KEY);
        } catch (InvalidKeyException ex) {
            throw new RuntimeException(ex);
        } catch (NoSuchAlgorithmException ex) {
            throw new RuntimeException(ex);
        }
    }
}
