/*
 * Wraps a single account hash string. The one-argument constructor sets it at once, and the
 * no-argument constructor leaves it null for a setter to fill.
 */
package com.sellavel.android.pdv.api.model;

public class WpfmAccount {
    private String accountHash;

    public WpfmAccount() {
    }

    public WpfmAccount(String accountHash) {
        this.accountHash = accountHash;
    }

    public String getAccountHash() {
        return accountHash;
    }

    public void setAccountHash(String accountHash) {
        this.accountHash = accountHash;
    }
}
