/*
 * Holds one shared Guava standard Base64 encoding and exposes encode, decode and the encoding
 * itself, so signature code uses the same alphabet and padding.
 */
package com.sellavel.android.pdv.api.security.util;

import com.google.common.io.BaseEncoding;

public final class ByteEncoding {
    private static final BaseEncoding encoding = BaseEncoding.base64();

    public static String encode(byte[] bytes) {
        return encoding.encode(bytes);
    }

    public static byte[] decode(String bytes) {
        // Text that is not valid Base64 makes Guava throw IllegalArgumentException.
        return encoding.decode(bytes);
    }

    public static BaseEncoding getEncoding() {
        return encoding;
    }

    private ByteEncoding() {
        // no instances
    }
}
