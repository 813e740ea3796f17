/*
 * Holds one token string in a mutable bean, and the token stays null until it is set.
 */
package com.sellavel.android.pdv.api.model;

public class SessionToken {
    private String token;

    public SessionToken() {
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }
}
