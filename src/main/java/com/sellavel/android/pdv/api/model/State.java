/*
 * Jackson-deserialized snapshot of accounts and transactions, each keyed by string and stored as
 * FromState subtypes whose data is raw JSON. The getters never hand out those stored maps.
 * Instead, each call builds a fresh HashMap of newly created Account or Transaction objects,
 * copying fields across and turning the JSON data into its string form. As a result, adding or
 * removing entries in a returned map leaves the stored state unchanged. Unknown JSON properties
 * are ignored.
 */
package com.sellavel.android.pdv.api.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

@JsonIgnoreProperties(ignoreUnknown = true)
public class State {
    private Map<String, AccountFromState> accounts;
    private Map<String, List<TransactionFromState>> transactions;

    public State() {
        // Only transactions gets a default; accounts stays null until setAccounts runs, a case
        // toAccount checks for.
        transactions = new LinkedHashMap<>();
    }

    public Map<String, Account> getAccounts() {
        Map<String, Account> accountMap = new HashMap<>();
        toAccount(accountMap);
        return accountMap;
    }

    public void setAccounts(Map<String, AccountFromState> accounts) {
        this.accounts = accounts;
    }

    public void setTransactions(Map<String, List<TransactionFromState>> transactions) {
        this.transactions = transactions;
    }

    public Map<String, List<Transaction>> getTransactions() {
        Map<String, List<Transaction>> transactionMap = new HashMap<>();
        // Rebuilt on every call, so repeated calls return distinct maps, and the HashMap does not
        // keep the LinkedHashMap's key order.
        toTransaction(transactionMap);
        return transactionMap;
    }

    private void toTransaction(Map<String, List<Transaction>> transactionMap) {
        // Precondition: setTransactions must not be given null, and no list value may be null,
        // because neither loop checks for it.
        for (Map.Entry<String, List<TransactionFromState>> entry : transactions.entrySet()) {
            List<Transaction> dest = new ArrayList<>();
            List<TransactionFromState> src = entry.getValue();
            for (TransactionFromState transactionFromState : src) {
                Transaction transaction = new Transaction();
                transaction.setCurrency(transactionFromState.getCurrency());
                transaction.setAmount(transactionFromState.getAmount());
                transaction.setDate(transactionFromState.getDate());
                transaction.setDescription(transactionFromState.getDescription());
                // Passes the JSON text, or "{}" when the source has no data, from
                // TransactionFromState.getData.
                transaction.setData(transactionFromState.getData());

                dest.add(transaction);
            }
            // Each key maps to a new list in source order; a key with three source transactions
            // yields a three-element list.
            transactionMap.put(entry.getKey(), dest);
        }
    }

    private void toAccount(Map<String, Account> accountMap) {
        // A null accounts map, as when the JSON had no accounts field, produces an empty result
        // map.
        if(accounts!= null) {
            for (Map.Entry<String, AccountFromState> entry : accounts.entrySet()) {
                Account dest = new Account();
                AccountFromState src = entry.getValue();

                dest.setNumber(src.getNumber());
                dest.setBalance(src.getBalance());
                dest.setCurrency(src.getCurrency());
                dest.setFunds(src.getFunds());
                dest.setName(src.getName());
                dest.setType(src.getType());
                dest.setData(src.getData());
                accountMap.put(entry.getKey(), dest);
            }
        }
    }


}
