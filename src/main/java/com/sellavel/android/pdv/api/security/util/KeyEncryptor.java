/*
 * Supplies the database secret: the first call draws 32 random bytes, encodes them with
 * ByteEncoding and stores the text in private preferences, and every later call returns that
 * stored text.
 */
package com.sellavel.android.pdv.api.security.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.rogansoft.remotelogger.DebugHelper;

import java.security.SecureRandom;

/**
 * The database secret: made once per install and kept in the app's private storage.
 */
public final class KeyEncryptor {
    private static final String PREFERENCES = "pdv_keys";
    private static final String DATABASE_KEY = "databaseKey";
    private static final int KEY_LENGTH = 32;

    /**
     * Synchronized so that two first calls can't each generate and store a different key. commit
     * writes before it returns, so the key is in preferences before any caller uses it.
     */
    public static synchronized String decryptedKey() {
        SharedPreferences preferences = DebugHelper.getAppContext()
                .getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
        String key = preferences.getString(DATABASE_KEY, null);
        if (key == null) {
            byte[] bytes = new byte[KEY_LENGTH];
            new SecureRandom().nextBytes(bytes);
            key = ByteEncoding.encode(bytes);
            preferences.edit().putString(DATABASE_KEY, key).commit();
        }
        return key;
    }

    private KeyEncryptor() {
        // no instances
    }
}
