/*
 * Mutable request bean that bundles a user id, an institution, an account and a list of
 * transactions. It is built either empty and then filled through setters, or all at once through
 * the four-argument constructor. That constructor takes the institution before the account, which
 * differs from the field order.
 */
package com.sellavel.android.pdv.api.model;

import com.sellavel.android.pdv.api.model.consent.DataSharingTransaction;

import java.util.List;

public class TransactionPostRequest {
    /**
     * Read and written as wmmUserId through the accessors, but labelled userId by toString.
     */
    private String wmmUserId;
    private List<DataSharingTransaction> transactions;
    private WpfmAccount wpfmAccount;
    private WpfmInstitution wpfmInstitution;

    /**
     * Leaves every field null until the setters run.
     */
    public TransactionPostRequest() {
    }

    /**
     * Stores the caller's list reference without copying it, so later changes to that list show up
     * here.
     */
    public TransactionPostRequest(String userId,
                                  WpfmInstitution wpfmInstitution,
                                  WpfmAccount wpfmAccount,
                                  List<DataSharingTransaction> transactions) {
        this.wmmUserId = userId;
        this.transactions = transactions;
        this.wpfmAccount = wpfmAccount;
        this.wpfmInstitution = wpfmInstitution;
    }

    public String getWmmUserId() {
        return wmmUserId;
    }

    public void setWmmUserId(String wmmUserId) {
        this.wmmUserId = wmmUserId;
    }

    public WpfmAccount getWpfmAccount() {
        return wpfmAccount;
    }

    public void setWpfmAccount(WpfmAccount wpfmAccount) {
        this.wpfmAccount = wpfmAccount;
    }

    public WpfmInstitution getWpfmInstitution() {
        return wpfmInstitution;
    }

    public void setWpfmInstitution(WpfmInstitution wpfmInstitution) {
        this.wpfmInstitution = wpfmInstitution;
    }

    public List<DataSharingTransaction> getTransactions() {
        return transactions;
    }

    public void setTransactions(List<DataSharingTransaction> transactions) {
        this.transactions = transactions;
    }

    @Override
    public String toString() {
        // Prints only the transaction count rather than the entries, e.g. 3 for a three-element
        // list, or null when no list is set.
        return "TransactionPostRequest{" +
                "userId=" + wmmUserId +
                ", transactions=" + (transactions == null ? null : transactions.size()) +
                ", wpfmAccount=" + wpfmAccount +
                ", wpfmInstitution=" + wpfmInstitution +
                '}';
    }

}
