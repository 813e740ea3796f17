/*
 * Converts strings to their UTF-8 bytes and longs to Guava's eight-byte big-endian form.
 */
package com.sellavel.android.pdv.api.util;

import com.google.common.primitives.Longs;

import java.nio.charset.StandardCharsets;

public class Byter {
    public static byte[] toBytes(String stuff) {
        // A null string throws NullPointerException.
        return stuff.getBytes(StandardCharsets.UTF_8);
    }

    public static byte[] toBytes(long stuff) {
        return Longs.toByteArray(stuff);
    }

    private Byter() {
        // No instances
    }
}
