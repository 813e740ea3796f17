/*
 * Stores and queries TransactionRecord rows through DBFlow's Select and Update builders, using
 * static methods that share no state besides the database itself. Date-range queries turn
 * yyyy-MM-dd strings into yyyyMMdd numbers and compare them with the stored transactionTimestamp:
 * the start is inclusive and the end is exclusive. Rows whose sendTimestamp is 0 are treated as
 * unsent. getUnsentTransactions returns them, and updateTransactionSendTimestamp then stamps them
 * all with the current time. Fingerprints can be checked for existence and rewritten by row id.
 */
package com.sellavel.android.pdv.db;

import com.sellavel.android.pdv.db.validation.annotation.SqlValidator;
import com.raizlabs.android.dbflow.sql.language.Condition;
import com.raizlabs.android.dbflow.sql.language.Select;
import com.raizlabs.android.dbflow.sql.language.Update;

import java.util.List;
import java.util.Map;

/**
 * The TransactionRecordHelper class is the helper that deals with the raw transaction db.
 */
public class TransactionRecordHelper
{
    private static final String TAG = TransactionRecordHelper.class.getName();

    /**
     * Returns true when at least one row has this fingerprint. It loads every matching row just to
     * test that the list is non-empty.
     */
    @SqlValidator
    public static boolean exists(final String fingerprint)
    {

        List<TransactionRecord> transactionRecords = new Select().from(TransactionRecord.class).where(
                TransactionRecord_Table.transactionFingerprint.eq(fingerprint)).queryList();

        if (transactionRecords.size() > 0)
        {
            return true;
        }
        return false;
    }

    public static void save(String userId,
                            String instId,
                            String accountHash,
                            String timestamp,
                            String fingerprint,
                            String data,
                            long recordTimestamp)
    {

        // Long.parseLong(timestamp) throws NumberFormatException for a non-numeric timestamp, and
        // that happens before anything is saved. The same value is passed both as the raw string
        // and as its parsed number.
        final TransactionRecord transactionRecord = new TransactionRecord(userId,
                                                                          instId,
                                                                          accountHash,
                                                                          recordTimestamp,
                                                                          0L,
                                                                          timestamp,
                                                                          Long.parseLong(timestamp),
                                                                          fingerprint,
                                                                          data);

        transactionRecord.save();

    }

    public static List<TransactionRecord> getBy(final String userId,
                                                final String instId,
                                                final String accountHash,
                                                final String startDate,
                                                final String endDate)
    {
        // Both dates go through yyyyMMddToLongTimestamp, so a malformed date throws before any
        // query runs. Because the end bound uses lessThan, rows on the end date itself are
        // excluded.
        final long transactionTimestampStart = yyyyMMddToLongTimestamp(startDate);
        final long transactionTimestampEnd = yyyyMMddToLongTimestamp(endDate);

        return new Select().from(TransactionRecord.class).where
                (TransactionRecord_Table.userId.eq(userId)).and(TransactionRecord_Table.institutionId.eq(
                        instId)).and(TransactionRecord_Table.accountHash.eq(accountHash)).and(TransactionRecord_Table
                                                                                                      .transactionTimestamp
                                                                                                      .greaterThanOrEq
                                                                                                              (
                                                                                                                      transactionTimestampStart))
                .and(
                        TransactionRecord_Table.transactionTimestamp.lessThan(transactionTimestampEnd))

                .queryList();
    }

    @SqlValidator
    public static List<TransactionRecord> getBy(final String userId,
                                                final String instId,
                                                final List<String> accountHashes,
                                                final String startDate,
                                                final String endDate)
    {
        // Same range rule as the single-account overload: the start date is included and the end
        // date is excluded.
        final long transactionTimestampStart = yyyyMMddToLongTimestamp(startDate);
        final long transactionTimestampEnd = yyyyMMddToLongTimestamp(endDate);

        final Condition.In in;

        // Condition.In takes its first value in in() and each further value through and(), so the
        // first hash is handled apart from the rest. An empty list falls back to in(null) instead
        // of calling get(0), which would throw.
        if(!accountHashes.isEmpty())
        {
            in = TransactionRecord_Table.accountHash.in(accountHashes.get(0));

            for(int i = 1; i < accountHashes.size(); i++)
            {
                in.and(accountHashes.get(i));
            }
        }
        else
        {
            in = TransactionRecord_Table.accountHash.in(null);
        }

        return new Select().from(TransactionRecord.class).where
                (TransactionRecord_Table.userId.eq(userId)).and(TransactionRecord_Table.institutionId.eq(
                        instId)).and(in).and(TransactionRecord_Table.transactionTimestamp
                                                     .greaterThanOrEq(transactionTimestampStart))
                .and(
                        TransactionRecord_Table.transactionTimestamp.lessThan(transactionTimestampEnd)).queryList();
    }

    /**
     * No date filter is applied, so every row for this user and institution is returned.
     */
    @SqlValidator
    public static List<TransactionRecord> getBy(final String userId,
                                                final String instId)
    {
        return new Select().from(TransactionRecord.class).where(TransactionRecord_Table.userId.eq(userId))
                .and(
                        TransactionRecord_Table.institutionId.eq(
                                instId)).queryList();
    }

    /**
     * Same as the account-filtered range query, but without any accountHash condition, so all
     * accounts of the institution are included.
     */
    public static List<TransactionRecord> getBy(final String userId,
                                                final String instId,
                                                final String startDate,
                                                final String endDate)
    {
        final long transactionTimestampStart = yyyyMMddToLongTimestamp(startDate);
        final long transactionTimestampEnd = yyyyMMddToLongTimestamp(endDate);

        return new Select().from(TransactionRecord.class).where
                (TransactionRecord_Table.userId.eq(userId)).and(TransactionRecord_Table.institutionId.eq(
                        instId)).and(TransactionRecord_Table.transactionTimestamp
                                             .greaterThanOrEq
                                                     (
                                                             transactionTimestampStart))
                .and(
                        TransactionRecord_Table.transactionTimestamp.lessThan(transactionTimestampEnd)).queryList();
    }

    /**
     * The true flag makes the id ordering ascending.
     */
    @SqlValidator
    public static List<TransactionRecord> getOrderById(String userId)
    {
        return new Select().from(TransactionRecord.class).where(TransactionRecord_Table.userId.eq(userId))
                .orderBy(TransactionRecord_Table.id, true).queryList();
    }

    @SqlValidator
    public static void updateFingerprints(Map<Long, String> idsToFingerprints)
    {
        // Runs one separate UPDATE per map entry. An id that matches no row simply updates
        // nothing, and the shown code wraps none of these updates in a transaction.
        for (Map.Entry<Long, String> idToUpdate : idsToFingerprints.entrySet())
        {
            final Long transactionId = idToUpdate.getKey();
            final String newGeneratedFingerprint = idToUpdate.getValue();

            new Update<>(TransactionRecord.class).set(
                    TransactionRecord_Table.transactionFingerprint.is
                            (newGeneratedFingerprint)).where(TransactionRecord_Table.id.eq(transactionId)).execute();
        }
    }

    /**
     * Only institutionId and accountHash are checked for null; userId is passed into the query as
     * given. Results are sorted oldest transactionTimestamp first.
     */
    public static List<TransactionRecord> getUnsentTransactions(String userId,
                                                                String institutionId,
                                                                String accountHash)
    {
        if(institutionId == null)
        {
            throw new IllegalArgumentException("No institutions provided");
        }

        if(accountHash == null)
        {
            throw new IllegalArgumentException("No account provided");
        }

        return new Select().from(TransactionRecord.class).where(TransactionRecord_Table
                        .userId.eq(userId))
                .and(TransactionRecord_Table.institutionId.eq(institutionId))
                .and(TransactionRecord_Table.accountHash.eq(accountHash))
                .and(TransactionRecord_Table.sendTimestamp.eq(0L))
                .orderBy(TransactionRecord_Table.transactionTimestamp, true)
                .queryList();
    }

    public static int updateTransactionSendTimestamp(List<TransactionRecord> transactions)
    {
        // An empty list returns 0 without touching the database. This also keeps the array below
        // from getting size -1.
        if (transactions.isEmpty())
        {
            return 0;
        }

        // The first id is kept apart from the rest because id.in() takes a first value plus an
        // array of the others. For example, records with ids 10, 11 and 12 give firstId 10 and ids
        // {11, 12}.
        long firstId = 0L;
        long[] ids = new long[transactions.size() - 1];

        for (int i = 0; i < transactions.size(); i++)
        {
            final TransactionRecord record = transactions.get(i);

            if (i == 0)
            {
                firstId = record.getId();
            }
            else
            {
                ids[i - 1] = record.getId();
            }
        }

        // Every listed row gets the same System.currentTimeMillis() value in a single UPDATE
        // statement.
        new Update<>(TransactionRecord.class)
                .set(TransactionRecord_Table.sendTimestamp.is(System.currentTimeMillis())).where(
                TransactionRecord_Table.id
                        .in(firstId, ids)).execute();

        // Returns the size of the input list, not the number of rows the database actually
        // changed.
        return transactions.size();
    }

    /**
     * Converts a date in the format yyyy-MM-dd into a long containing a timestamp of the format
     * yyyyMMdd. This is used in order to calculate a proper start and end date when inspecting or
     * querying transactions.
     *
     * @param yyyyMMddString the date to be converted. On the format yyyy-MM-dd
     * @return the transaction timestamp (yyyyMMdd).
     */
    private static long yyyyMMddToLongTimestamp(final String yyyyMMddString)
    {
        // Splits on "-" and expects at least three numeric parts. Fewer parts throw
        // ArrayIndexOutOfBoundsException, and a non-numeric part throws NumberFormatException.
        final String[] dateSegments = yyyyMMddString.split("-");
        // Each part is parsed as a number, so "3" and "03" both add 300 for the month. For
        // example, the parts "7", "3" and "4" give 7*10000 + 3*100 + 4 = 70304.
        return Long.valueOf(dateSegments[0])*10000 + Long.valueOf(dateSegments[1])*100
                                          + Long.valueOf(dateSegments[2]);
    }

}
