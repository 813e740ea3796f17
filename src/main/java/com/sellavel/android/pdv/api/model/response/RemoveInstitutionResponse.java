/*
 * Reply to an institution removal with a status, an optional message and error type, the removed
 * institution ids, and counts of accounts and credentials. The data field is created at field
 * initialisation, which runs before either constructor body, so both constructors can call
 * setInstList on it directly.
 */
package com.sellavel.android.pdv.api.model.response;

import java.util.List;

public class RemoveInstitutionResponse {

    private String status;

    private String message;

    private String errorType;

    private RemoveInstitutionData data = new RemoveInstitutionData();

    private int accounts;

    private int credentials;

    /**
     * Message form: accounts and credentials stay 0 and errorType stays null.
     */
    public RemoveInstitutionResponse(String status, String message, List<String> instList) {
        this.status = status;
        this.message = message;
        this.data.setInstList(instList);
    }

    /**
     * Count form with no message; the counts come credentials first, then accounts, and both are
     * int, so swapped arguments still compile.
     */
    public RemoveInstitutionResponse(String status, List<String> instList, int creds, int accounts) {
        this.status = status;
        this.data.setInstList(instList);
        this.credentials = creds;
        this.accounts = accounts;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getErrorType() {
        return errorType;
    }

    public void setErrorType(String errorType) {
        this.errorType = errorType;
    }

    public RemoveInstitutionData getData() {
        return data;
    }

    public void setData(RemoveInstitutionData data) {
        this.data = data;
    }

    public int getAccounts() {
        return accounts;
    }

    public void setAccounts(int acounts) {
        this.accounts = acounts;
    }

    public int getCredentials() {
        return credentials;
    }

    public void setCredentials(int credentials) {
        this.credentials = credentials;
    }
}
