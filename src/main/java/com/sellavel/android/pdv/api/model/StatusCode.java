/*
 * String constants for response statuses and result codes, compared by value since they are not an
 * enum. The statuses are lowercase labels. Most codes are four-digit strings whose names group
 * them: 0xxx general, 10xx registration, 11xx database, 12xx OTP, 13xx system config and 2xxx
 * request errors. Any new code must use a value not already taken.
 */
package com.sellavel.android.pdv.api.model;

public final class StatusCode {

    public static final String STATUS_SUCCESS = "success";
    public static final String STATUS_PARTIAL = "partial";
    public static final String STATUS_INVALID = "invalid";
    public static final String STATUS_ERROR = "error";
    public static final String STATUS_DATA = "data";
    public static final String STATUS_VERIFY = "verify";
    public static final String STATUS_COMPLETE = "complete";
    /**
     * Contains a space, so a match must use this exact string.
     */
    public static final String STATUS_ALL_COMPLETE = "all complete";
    public static final String STATUS_CONCURRENT_ERROR = "concurrent process error";
    /**
     * Pairs with CODE_FUNCTION_DISABLED, the one code here that is not four digits.
     */
    public static final String STATUS_FUNCTION_DISABLED = "function.disabled";
    public static final String CODE_FUNCTION_DISABLED = "fx9999";

    /**
     * Codes are strings, so "0001" keeps its leading zeros; compare them with equals, not as
     * numbers.
     */
    public static final String CODE_SUCCESS = "0000";
    public static final String CODE_GENERIC_SYSTEM_ERROR = "0001";
    public static final String CODE_LDAP_ERROR = "0002";
    public static final String CODE_INVALID_JSON_ERROR = "0003";

    public static final String CODE_REG_LDAP_ADMIN_AUTHENTICATION_FAILURE = "1000";
    public static final String CODE_REG_USER_ALREADY_EXISTS = "1001";
    public static final String CODE_REG_EMAIL_ALREADY_USED = "1002";
    public static final String CODE_REG_SECURITY_QUESTION_LIST_EMPTY = "1003";
    public static final String CODE_REG_EMPTY_PARAMETER = "1004";
    public static final String CODE_REG_LDAP_USER_AUTHENTICATION_FAILURE = "1005";
    /**
     * Valued 1009 yet listed before 1006 to 1008, so check the values rather than the order when
     * picking the next free code.
     */
    public static final String CODE_REG_INVALID_USERNAME_OR_PASSWORD = "1009";
    public static final String CODE_REG_WPFM_INVALID_ACCOUNT = "1006";
    public static final String CODE_REG_WPFM_INVALID_PARTY = "1007";
    public static final String CODE_REG_WPFM_MISSING_CONTACT_DETAILS = "1008";

    public static final String CODE_DB_USER_DOES_NOT_EXIST = "1101";

    public static final String CODE_REQUEST_WPFM_EXCEPTION = "2000";
    public static final String CODE_REQUEST_WPFM_SYSTEM_OFFLINE = "2001";
    public static final String CODE_REQUEST_WPFM_CLIENT_ERROR = "2002";
    public static final String CODE_REQUEST_WPFM_INVALID_REQUEST_FORMAT = "2003";
    public static final String CODE_REQUEST_WPFM_MISSING_RECORD = "2004";
    public static final String CODE_REQUEST_WPFM_DUPLICATE_RECORD = "2005";

    public static final String CODE_OTP_INVALID = "1200";
    public static final String CODE_OTP_MAXIMUM_ATTEMPTS_EXCEEDED = "1201";

    public static final String CODE_REQUEST_SYSTEM_CONFIG_FAIL = "1301";
}
