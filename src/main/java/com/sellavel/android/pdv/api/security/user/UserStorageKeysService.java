/*
 * Fetches key holders from a remote store: the user's public key, and a private key by key id.
 * Each comes in a blocking form and a callback form.
 */
package com.sellavel.android.pdv.api.security.user;

public interface UserStorageKeysService {

    UserStorageKeyHolder getPublicKey();
    UserStorageKeyHolder getPrivateKey(String keyId);

    void getPrivateKeyAsync(String keyId, UserStorageKeysServiceImpl.UserStorageKeyHolderCallback callback);

    UserStorageKeyHolder getPublicKeyByUser(String userId);

    void getPublicKeyByUserAsync(String userId, UserStorageKeysServiceImpl.UserStorageKeyHolderCallback callback);
}
