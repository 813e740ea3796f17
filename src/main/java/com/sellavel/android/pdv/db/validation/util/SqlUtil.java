/*
 * Rejects a SQL parameter that contains AND or OR between spaces, in any letter case, by throwing
 * InvalidSqlParameterException.
 */
package com.sellavel.android.pdv.db.validation.util;

import com.sellavel.android.pdv.db.validation.exeception.InvalidSqlParameterException;

import org.apache.commons.lang3.StringUtils;

public class SqlUtil {

    public static void validateSqlParameters(String param) {
        // A null parameter passes, since containsIgnoreCase returns false for null.
        if (StringUtils.containsIgnoreCase(param, " AND ")) {
            throw new InvalidSqlParameterException("Parameter should not contain AND");
        }

        if (StringUtils.containsIgnoreCase(param, " OR ")) {
            throw new InvalidSqlParameterException("Parameter should not contain OR");
        }
    }

}
