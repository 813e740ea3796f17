/*
 * Pairs one account's hash with its transactions; PdvApiImpl builds one entry per account for
 * restoreTransactions and updateTransactions. Both values are set once by the constructor and
 * returned as given.
 */
package com.sellavel.android.pdv;

import com.sellavel.android.pdv.api.model.Transaction;

import java.util.List;

public class AccountTransactionEntry {
    private String accountHash;
    private List<Transaction> transactions;

    public AccountTransactionEntry(String accountHash, List<Transaction> transactions) {
        this.accountHash = accountHash;
        this.transactions = transactions;
    }

    public String getAccountHash() {
        return accountHash;
    }

    public List<Transaction> getTransactions() {
        return transactions;
    }
}
