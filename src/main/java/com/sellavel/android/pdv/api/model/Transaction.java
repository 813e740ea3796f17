/*
 * Keeps one transaction's fields as strings, and the setters set them one at a time without any
 * parsing or checks.
 */
package com.sellavel.android.pdv.api.model;

/**
 * A transaction as an ACA script reports it; date is yyyyMMdd.
 */
public class Transaction {
    /**
     * The date is stored without checking, so a value that is not in yyyyMMdd form passes through
     * unchanged.
     */
    private String date;
    private String description;
    /**
     * The amount stays text, so a value such as "12.50" must be parsed by whoever needs it as a
     * number.
     */
    private String amount;
    private String currency;
    private String data;

    public Transaction() {
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public String getCurrency() {
        return currency;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }
}
