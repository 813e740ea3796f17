/*
 * Stand-in for Google Play Services, which are not on this machine: the result codes that the
 * PDV SDK reads.
 */
package com.google.android.gms.common;

public class ConnectionResult {
    public static final int SUCCESS = 0;
    public static final int SERVICE_MISSING = 1;
}
