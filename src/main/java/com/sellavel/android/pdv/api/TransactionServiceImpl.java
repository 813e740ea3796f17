/*
 * Writes a transaction record at most once per fingerprint: TransactionRecordHelper is checked for
 * an existing record first, and the record is saved only when none is found.
 */
package com.sellavel.android.pdv.api;

import com.sellavel.android.pdv.api.util.TransactionDataInput;
import com.sellavel.android.pdv.db.TransactionRecordHelper;

public class TransactionServiceImpl implements TransactionService {

    public TransactionServiceImpl() {

    }

    @Override
    public boolean writeTransaction(String userId, String instId, String accountHash,
                                    TransactionDataInput transactionDataInput, long recordTimestamp) {
        // The check uses the fingerprint alone, so an existing record under another user or
        // account also returns true, and nothing is saved.
        boolean transactionExists = TransactionRecordHelper.exists(transactionDataInput.getFingerprint());
        if (transactionExists) {
            return true;
        }
        // The info object is stored as its toString text; returning false then tells the caller a
        // new record was written.
        TransactionRecordHelper.save(userId, instId, accountHash, transactionDataInput.getTimestamp(), transactionDataInput.getFingerprint(), transactionDataInput.getInfo().toString(), recordTimestamp);
        return false;
    }

}
