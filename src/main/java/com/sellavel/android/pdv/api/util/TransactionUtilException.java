package com.sellavel.android.pdv.api.util;

/**
 * Thrown when an exception occur while converting to/from transactions
 */
public class TransactionUtilException extends RuntimeException {

  public TransactionUtilException(String detailMessage, Throwable throwable) {
    super(detailMessage, throwable);
  }

}
