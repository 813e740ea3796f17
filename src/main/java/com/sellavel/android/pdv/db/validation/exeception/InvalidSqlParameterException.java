/*
 * Unchecked exception for an SQL parameter that fails validation, optionally with a message.
 */
package com.sellavel.android.pdv.db.validation.exeception;

public class InvalidSqlParameterException extends RuntimeException {

    public InvalidSqlParameterException() {
    }

    public InvalidSqlParameterException(String message) {
        super(message);
    }
}
