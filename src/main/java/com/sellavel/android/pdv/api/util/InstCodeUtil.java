/*
 * Builds and parses institution ids of the form s<type>_<code>_<number>, reads the numeric code
 * from the middle segment, and checks that ids split into exactly three underscore-separated
 * parts.
 */
package com.sellavel.android.pdv.api.util;

import com.sellavel.android.pdv.api.model.Aca;

import java.util.LinkedList;
import java.util.List;
import java.util.Random;

public class InstCodeUtil {
    private static final String INST_ID_FORMAT = "s%s_%s_%010d";

    public static String generateInstId(Aca aca) {
        // Seeded from the clock, so two calls in the same millisecond produce the same number.
        Random rd = new Random(System.currentTimeMillis());
        double max = 10000000001d;
        // nextDouble lies in [0,1), so the number runs from 0 to 10000000000 and is zero-padded to
        // at least ten digits; type bank, code 42 and number 7 give sbank_42_0000000007.
        long randId = (long) (rd.nextDouble() * max);
        return String.format(INST_ID_FORMAT, aca.getInstType(), aca.getInstCode(), randId);
    }

    public static List<Long> toInstCodes(List<String> instIds) {
        List<Long> instCodes = new LinkedList<>();

        for (String instId : instIds) {
            instCodes.add(toInstCode(instId));
        }

        return instCodes;
    }

    public static Long toInstCode(String instId) {
        String[] fragments = validateInstId(instId);
        // The middle fragment must parse as a long, otherwise Long.valueOf throws
        // NumberFormatException.
        return Long.valueOf(fragments[1]);
    }

    public static String[] validateInstId(String instId) {
        if (instId == null) {
            throw new InstCodeUtilException("instId should NOT be null.");
        }

        // An underscore inside the type or code yields more than three fragments and fails the
        // check below.
        String[] fragments = instId.split("_");

        if (fragments.length != 3) {
            throw new InstCodeUtilException(String.format("instId '%s' should have been in the format <string>_<string>_<string>.", instId));
        }

        return fragments;
    }

    public static void validateInstIds(String instIdsName, List<String> instIds) {
        if (instIds == null) {
            throw new InstCodeUtilException(String.format("%s should NOT be null.", instIdsName));
        }
        for (int i = 0; i < instIds.size(); i++) {
            try {
                validateInstId(instIds.get(i));
            } catch (InstCodeUtilException e) {
                // Prefixes the list name and index, e.g. ids[2], and stops at the first invalid
                // entry.
                throw new InstCodeUtilException(String.format("%s[%d] %s", instIdsName, i, e.getMessage()));
            }
        }
    }
}
