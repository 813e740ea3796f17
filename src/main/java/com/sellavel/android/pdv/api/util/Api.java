/*
 * Enumerates API operations, each tied to a fixed string identifier returned by getApi; the
 * identifier need not match the constant name, for instance LOGON maps to login.
 */
package com.sellavel.android.pdv.api.util;

public enum Api {
    API_INIT("apiInit"),
    SET_USER("setUser"),
    LOGON("login"),
    CONFIG("config"),
    INITIALISE("initialise"),
    REGISTER("register"),
    GET_INSTITUTIONS("getInstitutions"),
    UPDATE_TRANSACTIONS("updateTransactions"),
    UPDATE_ACCOUNTS("updateAccounts"),
    SET_VERIFY("setVerify"),
    RESTORE_ACCOUNTS("restoreAccounts"),
    RESTORE_TRANSACTIONS("restoreTransactions"),
    GET_PROMPTS("getPrompts"),
    GET_USER_PROFILE("getUserProfile"),
    REMOVE_INSTITUTIONS("removeInstitutions"),
    GET_CREDENTIAL("getCredential"),
    SET_CREDENTIAL("setCredential"),
    DO_TRANSFER("doTransfer"),
    SET_TRANSFER_PROMPTS("setTransferPrompts"),
    SET_ADDITIONAL_HEADERS("setAdditionalHeaders"),
    SEND_CUSTOMER_INFO("sendCustomerInfo"),
    GET_LOGIN_URLS("getLoginUrls"),
    GET_CONSENT("getConsent"),
    SET_CONSENT("setConsent"),
    ;

    /**
     * Differs from name() in case and wording, e.g. API_INIT gives apiInit, so the two are not
     * interchangeable.
     */
    private final String api;

    Api(String api) {
        this.api = api;
    }

    public String getApi() {
        return api;
    }
}
