/*
 * Masks a string for display, keeping its last four characters and any hyphens and replacing every
 * other character with an asterisk.
 */
package com.sellavel.android.pdv.api.util;

public class MaskStrUtil {
    private static final int UNMASK_CHAR_COUNT = 4;
    private static final String MASK_CHAR = "*";
    private static final String ALLOWED_CHARS  = "-";


    public static String mask(String s) {
        String out = new String();
        String[] arrS = s.split("");
        for (int i = 0; i < arrS.length; i++) {
            // For example 1234-5678-9012 becomes ****-****-9012; strings of four or fewer
            // characters come back unchanged.
            if (i >= s.length() - UNMASK_CHAR_COUNT) {
                out += arrS[i];
            } else {
                if (ALLOWED_CHARS.indexOf(arrS[i]) != -1){
                    out += arrS[i];
                } else {
                    out += MASK_CHAR;
                }
            }
        }
        return out;
    }
}
