/*
 * Converts transactions between JSON text and objects through one shared Jackson mapper. Any parse
 * or write failure becomes an unchecked TransactionUtilException whose message embeds the input
 * and whose cause is the original exception.
 */
package com.sellavel.android.pdv.api.util;

import com.sellavel.android.pdv.api.model.Transaction;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.IOException;
import java.util.List;

public class TransactionUtil {

  private static final ObjectMapper MAPPER = new ObjectMapper();

  public static List<Transaction> toTransactions(String transactionJson) {
    try {
      // The anonymous TypeReference subclass keeps the generic List<Transaction> type at runtime,
      // so Jackson builds Transaction elements rather than plain maps.
      return MAPPER.readValue(transactionJson, new TypeReference<List<Transaction>>() {

      });
    } catch (IOException e) {
      throw new TransactionUtilException(
          String.format("Unable to convert %s into a Transactions.", transactionJson), e);
    }
  }

  public static String toString(List<Transaction> transactions) {
    try {

      return MAPPER.writeValueAsString(transactions);
    } catch (JsonProcessingException e) {
      throw new TransactionUtilException(
          String.format("Unable to convert %s into a String.", transactions), e);
    }
  }

  public static String toString(Transaction transaction) {
    try {

      return MAPPER.writeValueAsString(transaction);
    } catch (JsonProcessingException e) {
      throw new TransactionUtilException(
          String.format("Unable to convert %s into a String.", transaction), e);
    }
  }

}
