/*
 * Exposes ID, a SHA-1 hex digest of a fixed literal computed once at class initialization.
 * Initialization also logs the DEVMODE text to Android's log and the remote logger.
 */
package com.sellavel.android.pdv.api.security.user;

import android.util.Log;

import com.google.common.hash.Hashing;
import com.rogansoft.remotelogger.DebugHelper;
import com.rogansoft.remotelogger.RemoteLogger;

import java.nio.charset.StandardCharsets;

public final class Version {

    private static final String DEVMODE = "devmode";

    /**
     * Hashes the same literal that DEVMODE holds; SHA-1 gives 160 bits, so ID is 40 hex
     * characters.
     */
    public static final String ID = Hashing.sha1().hashString("devmode"
        , StandardCharsets.UTF_8).toString();

    static {
        // Runs once, when the class is first initialized, as ID is.
        String TAG = Version.class.getName();
        Log.d(TAG, DEVMODE);
        DebugHelper.printData("seagull.log", RemoteLogger.LogType.INFO, TAG, DEVMODE);
    }
}
