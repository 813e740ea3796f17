/*
 * Pairs one institution id with a list of account hash strings. The two-argument constructor
 * builds it in one step, and the setters build it field by field.
 */
package com.sellavel.android.pdv.api.model;

import java.util.List;

public class InstitutionAndAccounts {
    private String instId;
    private List<String> accountHashes;

    public InstitutionAndAccounts() {
    }

    public InstitutionAndAccounts(String instId, List<String> accountHashes) {
        this.instId = instId;
        // The list is kept by reference and not copied, so this object and the caller share it.
        this.accountHashes = accountHashes;
    }

    public String getInstId() {
        return instId;
    }

    public void setInstId(String instId) {
        this.instId = instId;
    }

    public List<String> getAccountHashes() {
        return accountHashes;
    }

    public void setAccountHashes(List<String> accountHashes) {
        this.accountHashes = accountHashes;
    }
}
