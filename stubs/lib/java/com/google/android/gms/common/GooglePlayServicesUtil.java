/*
 * Stand-in for Google Play Services, which are not on this machine: it always answers that they
 * are missing, so callers take their fallback path.
 */
package com.google.android.gms.common;

import android.content.Context;

public class GooglePlayServicesUtil {

    public static int isGooglePlayServicesAvailable(Context context) {
        // The real method returns SUCCESS where Play Services are usable.
        return ConnectionResult.SERVICE_MISSING;
    }
}
