/*
 * Unchecked exception that carries a message and cause for account record failures.
 */
package com.sellavel.android.pdv.db;

public class AccountRecordHelperException extends RuntimeException {

    public AccountRecordHelperException(String detailMessage, Throwable ex) {
        super(detailMessage, ex);
    }
}
