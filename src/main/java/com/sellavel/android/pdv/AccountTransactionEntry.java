package com.sellavel.android.pdv;

import com.sellavel.android.pdv.api.model.Transaction;

import java.util.List;

public class AccountTransactionEntry {
    private String accountHash;
    private List<Transaction> transactions;

    public AccountTransactionEntry() {
    }

    public AccountTransactionEntry(String accountHash, List<Transaction> transactions) {
        this.accountHash = accountHash;
        this.transactions = transactions;
    }

    public String getAccountHash() {
        return accountHash;
    }

    public void setAccountHash(String accountHash) {
        this.accountHash = accountHash;
    }

    public List<Transaction> getTransactions() {
        return transactions;
    }

    public void setTransactions(List<Transaction> transactions) {
        this.transactions = transactions;
    }
}
