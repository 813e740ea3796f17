package com.sellavel.android.pdv.api;

import com.sellavel.android.pdv.api.util.TransactionDataInput;

/**
 * Stores transaction records, keyed on a fingerprint for de-duplication.
 */
public interface TransactionService {
    /**
     * This method writes one transaction record
     *
     * @param userId               the user id
     * @param instId               institution id
     * @param accountHash          account hash
     * @param transactionDataInput transaction data
     * @param recordTimestamp      timestamp of the record
     * @return true if the transaction was previously written
     */
    boolean writeTransaction(final String userId, final String instId, final String accountHash, TransactionDataInput transactionDataInput, long recordTimestamp);

}
