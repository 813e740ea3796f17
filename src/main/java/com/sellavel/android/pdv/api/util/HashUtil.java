/*
 * Produces SHA-1 digests as lowercase hex text, either of a string's UTF-8 bytes or of three
 * identifiers joined with no separator.
 */
package com.sellavel.android.pdv.api.util;

import com.google.common.hash.Hashing;

import org.apache.commons.io.Charsets;

public class HashUtil {

    public static String toHash(String userId, String instCode, String accountId) {
        StringBuilder strB = new StringBuilder();
        // Null parts are appended as the text null.
        strB.append(userId).append(instCode).append(accountId);
        return toHash(strB.toString());
    }

    public static String toHash(String origStr) {
        return Hashing.sha1()
                .hashString(origStr, Charsets.UTF_8).toString();
    }
}
