/*
 * Static helpers that build OkHttp Headers from a map or from one pair, and that concatenate two
 * Headers objects.
 */
package com.sellavel.android.pdv.api.util;

import java.util.Map;

import okhttp3.Headers;

public class HeadersUtil {

    public static Headers toHeaders(Map<String, String> headers) {
        return Headers.of(headers);
    }

    public static Headers toHeaders(String name, String value) {
        return Headers.of(name, value);
    }

    /**
     * The headers of both, first's before second's.
     */
    public static Headers join(Headers first, Headers second) {
        // newBuilder copies first, and add appends rather than replaces, so a name present in both
        // keeps all of its values.
        Headers.Builder builder = first.newBuilder();
        for (int i = 0; i < second.size(); i++) {
            builder.add(second.name(i), second.value(i));
        }
        return builder.build();
    }
}
