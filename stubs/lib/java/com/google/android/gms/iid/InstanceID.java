/*
 * Stand-in for Google Play Services' instance id, which is not on this machine: Play Services are
 * reported missing, so no instance id can be had.
 */
package com.google.android.gms.iid;

import android.content.Context;

public class InstanceID {

    public static InstanceID getInstance(Context context) {
        // The real getInstance returns an InstanceID rather than throwing.
        throw new IllegalStateException("Google Play Services are missing");
    }

    public String getId() {
        throw new IllegalStateException("Google Play Services are missing");
    }
}
