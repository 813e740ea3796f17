/*
 * Extracts a user agent from a script's header: the script is split into lines, the leading run of
 * lines starting with // is kept, and the text after the first UserAgent: marker among them is
 * returned, or null if there is none. A separate helper tests whether a string is non-null and
 * non-empty.
 */
package com.sellavel.android.pdv.api.util;

import android.util.Log;

import java.util.LinkedList;
import java.util.List;

public class EngineUtil {
    private static final String TAG = EngineUtil.class.getName();

    public static String getUserAgent(String acaScript) {
        String[] lines = splitByLines(acaScript);
        String[] firstCommentedOutLines = findFirstCommentedOutLines(lines);
        String[] userAgentLines = findPropertyLines(firstCommentedOutLines, "UserAgent");
        String userAgent = getFirst(userAgentLines, null);
        Log.d(TAG, String.format("Setting user agent to %s.", userAgent));
        return userAgent;
    }

    private static String getFirst(String[] strings, String defaultString) {
        return strings.length != 0 ? strings[0] : defaultString;
    }

    private static String[] splitByLines(String aca) {
        // Accepts both \n and \r\n line endings.
        return aca.split("\\r?\\n");
    }

    public static boolean hasValue(String value) {
        if (value != null) {
            return !value.isEmpty();
        } else {
            return false;
        }
    }

    private static String[] findFirstCommentedOutLines(String[] lines) {
        boolean startsWithComment;
        List<String> firstCommentedOutLines = new LinkedList<>();

        // The do-while reads the first line before any bounds check, so the array must hold at
        // least one element; scanning stops at the first line that does not start with //.
        int i = 0;
        do {
            String line = lines[i];
            startsWithComment = line.startsWith("//");
            if (startsWithComment) {
                firstCommentedOutLines.add(line);
            }
            i++;
        } while (startsWithComment && i < lines.length);

        return firstCommentedOutLines.toArray(new String[firstCommentedOutLines.size()]);
    }

    private static String[] findPropertyLines(String[] lines, String propertyName) {
        List<String> properties = new LinkedList<>();
        for (String line : lines) {
            // Splits at most once on the marker and keeps the remainder untrimmed; for example //
            // UserAgent: Foo/1.0 yields " Foo/1.0" with its leading space.
            String[] segments = line.split(String.format("%s:", propertyName), 2);
            if (segments.length >= 2) {
                properties.add(segments[1]);
            }
        }
        return properties.toArray(new String[properties.size()]);
    }

}
