/*
 * Holds one institution's transaction-fetch response as a mutable bean: an institution id, the
 * account transaction entries and the account records that were updated.
 */
package com.sellavel.android.pdv;

import com.sellavel.android.pdv.db.AccountRecord;

import java.util.ArrayList;
import java.util.List;

public class ApiTransactionResponse {
    private String instId;
    /**
     * Both lists start empty, so their getters return a non-null list unless a setter has been
     * given null.
     */
    private List<AccountTransactionEntry> accountTransactions = new ArrayList<>();
    private List<AccountRecord> accountsUpdated = new ArrayList<>();

    private List<ApiTransactionResponse> responses;

    public String getInstId() {
        return instId;
    }

    public void setInstId(String instId) {
        this.instId = instId;
    }

    public List<AccountTransactionEntry> getAccountTransactions() {
        return accountTransactions;
    }

    public void setAccountTransactions(List<AccountTransactionEntry> accountTransactions) {
        this.accountTransactions = accountTransactions;
    }

    public List<AccountRecord> getAccountsUpdated() {
        return accountsUpdated;
    }

    public void setAccountsUpdated(List<AccountRecord> accountsUpdated) {
        this.accountsUpdated = accountsUpdated;
    }
}
