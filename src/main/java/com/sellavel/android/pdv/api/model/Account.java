/*
 * Holds one account's values in a mutable bean that is filled field by field through the
 * no-argument constructor and setters. No field is checked, converted or defaulted here, so any
 * field never set reads as null.
 */
package com.sellavel.android.pdv.api.model;

/**
 * An account as an ACA script reports it; every value is kept as the script's text.
 */
public class Account {
    private String name;
    private String number;
    private String type;
    /**
     * Because the balance stays text, a caller who needs a number must parse it first, for example
     * turning "1500.25" into a decimal.
     */
    private String balance;
    private String currency;
    private String funds;
    /**
     * This field is a free-form string, and this class gives it no structure.
     */
    private String data;

    public Account() {
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getNumber() {
        return number;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getBalance() {
        return balance;
    }

    public void setBalance(String balance) {
        this.balance = balance;
    }

    public String getCurrency() {
        return currency;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }

    public String getFunds() {
        return funds;
    }

    public void setFunds(String funds) {
        this.funds = funds;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }
}
