/*
 * Stores and reads account records through DBFlow, keeping each record's JSON payload encrypted in
 * the info column and decrypting it in place on the returned objects. Writers parse the JSON into
 * an Account and hash the user id, institution code and account number into an account hash that
 * identifies the record. They then encrypt the JSON and save the row. Readers query by user,
 * institution or hash and replace info with its plain text. insertOrUpdate calls getAccountByHash
 * to choose between an insert and an update.
 */
package com.sellavel.android.pdv.db;

import com.sellavel.android.pdv.api.model.Account;
import com.sellavel.android.pdv.api.security.user.UserDataCrypto;
import com.sellavel.android.pdv.api.security.user.UserDataCryptoImpl;
import com.sellavel.android.pdv.api.util.HashUtil;
import com.sellavel.android.pdv.api.util.InstCodeUtil;
import com.sellavel.android.pdv.db.validation.annotation.SqlValidator;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.raizlabs.android.dbflow.sql.language.Condition;
import com.raizlabs.android.dbflow.sql.language.Delete;
import com.raizlabs.android.dbflow.sql.language.Select;
import com.raizlabs.android.dbflow.sql.language.Update;
import com.raizlabs.android.dbflow.sql.queriable.StringQuery;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.security.GeneralSecurityException;
import java.util.ArrayList;
import java.util.List;

public class AccountRecordHelper {

    private static final String TAG = AccountRecordHelper.class.getName();

    public static List<AccountRecord> getAll(UserDataCrypto crypto) {
        List<AccountRecord> current = new Select().from(AccountRecord.class).queryList();
        // An empty table returns here, before current.get(0) would throw on an empty list.
        if (current.isEmpty()) {
            return current;
        }
        // The ids taken from the first row do not matter, because decryptAll ignores them, so rows
        // of any user or institution are all decrypted.
        decryptAll(crypto, current.get(0).getInstitutionId(), current.get(0).getUserId(), current);
        return current;
    }

    @SqlValidator
    public static List<AccountRecord> getRecordsBy(UserDataCrypto crypto, String userId, String instId) {
        // Only rows that match both the user and the institution are returned; with a null crypto,
        // info stays as stored.
        List<AccountRecord> current = new Select().from(AccountRecord.class).where(
                AccountRecord_Table.userId.eq(userId),
                AccountRecord_Table.institutionId.eq(instId)).queryList();
        decryptAll(crypto, instId, userId, current);
        return current;
    }

    @SqlValidator
    public static AccountRecord getAccountByHash(UserDataCrypto crypto, String instId, String accountHash) {
        AccountRecord record = null;
        try {
            // The user id is not in the filter; for rows written by insert it is already folded
            // into the hash.
            record = new Select().from(AccountRecord.class).where(
                    AccountRecord_Table.accountHash.is(accountHash),
                    AccountRecord_Table.institutionId.is(instId)).querySingle();
            if (record != null) {
                // Unlike decryptAll, this does not check crypto for null, so a non-null crypto is
                // needed whenever a row is found.
                String decrypted = crypto.decryptEncoded(record.getInfo());
                record.setInfo(decrypted);
            }
            return record;
        }
        catch (GeneralSecurityException ex) {
            throw new AccountRecordHelperException("Unable to decrypt account data", ex);
        }
    }

    public static List<String> getInstitutionCodesForUser(String userId) {
        // Quotes are doubled so the user id stays a single SQL string literal.
        String escapedUserId = String.valueOf(userId).replace("'", "''");
        // A null userId becomes the text null through String.valueOf, so it matches rows whose
        // user id is that literal string, not SQL NULL.
        List<AccountRecord> accountRecords = new StringQuery<>(AccountRecord.class,
                "SELECT DISTINCT " + AccountRecord_Table.institutionId
                + " FROM  AccountRecord"
                + " WHERE " + AccountRecord_Table.userId + "= " + "'" + escapedUserId + "'")
                .queryList();
        ArrayList<String> institutionCodes = new ArrayList<>();
        for (AccountRecord ar : accountRecords) {
            institutionCodes.add(ar.getInstitutionId());
        }

        return institutionCodes;
    }

    /**
     * Always adds a new row without looking for an existing one with the same hash. A JSON parse
     * failure is only printed and nothing is stored, while an encryption failure throws.
     */
    public static void insert(UserDataCrypto crypto, String userId, String instId, String json, long timestamp) {
        ObjectMapper mapper = new ObjectMapper();
        try {
            Account acct = mapper.readValue(json, Account.class);
            // Appending "" turns the institution code into a string; insertOrUpdate builds the
            // hash the same way, so both methods produce equal hashes for one account.
            String hash = HashUtil.toHash(userId, InstCodeUtil.toInstCode(instId) + "", acct.getNumber());
            AccountRecord r = new AccountRecord(userId, instId,
                    hash,
                    timestamp, encrypt(crypto, instId, hash, timestamp, userId, json));
            r.insert();
        }
        catch (IOException e) {
            e.printStackTrace();
        }
    }

    public static void insertOrUpdate(UserDataCrypto crypto, String userId, String instId, String json, long timestamp) {
        // Declared outside the try so the error message can show the hash; it stays null if
        // parsing fails first.
        String hash = null;
        try {
            ObjectMapper mapper = new ObjectMapper();
            Account acct = mapper.readValue(json, Account.class);
            hash = HashUtil.toHash(userId, InstCodeUtil.toInstCode(instId) + "", acct.getNumber());
            // A null result means no row exists for this hash and institution, so a new row is
            // inserted.
            AccountRecord record = getAccountByHash(crypto, instId, hash);
            if (record == null) {
                AccountRecord r = new AccountRecord(userId, instId,
                        hash,
                        timestamp, encrypt(crypto, instId, hash, timestamp, userId, json));
                r.insert();
            }
            else {
                // The update matches on the hash alone and encrypts with crypto directly, so
                // crypto must be non-null on this path. The insert path instead stores plain JSON
                // when crypto is null.
                Update update = new Update(AccountRecord.class);
                update.set(AccountRecord_Table.recordTimestamp.is(timestamp),
                           AccountRecord_Table.info.is(crypto.encryptEncoded(json)))
                        .where(AccountRecord_Table.accountHash.eq(hash)).execute();
            }
        }
        catch (Exception e) {
            // Every exception is wrapped here, including an AccountRecordHelperException already
            // thrown by getAccountByHash or encrypt.
            String shownHash = hash == null ? "???" : hash;
            String msg = String.format("Unable to insert/update account for user %s, instId %s, with hash %s", userId, instId, shownHash);
            throw new AccountRecordHelperException(msg, e);
        }
    }

    /**
     * The instId, hash, timestamp and userId parameters do not affect the result; only crypto and
     * json are used.
     */
    private static String encrypt(UserDataCrypto crypto, String instId, String hash, long timestamp, String userId, String json) {
        // The two checked exceptions are both rethrown as the unchecked
        // AccountRecordHelperException, so callers need no throws clause.
        try {
            // If you want to look at the plain text database, just don't encrypt.
            return crypto != null ? crypto.encryptEncoded(json) : json;
        }
        catch (GeneralSecurityException e) {
            e.printStackTrace();
            throw new AccountRecordHelperException("Unable to encrypt account data", e);
        }
        catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            throw new AccountRecordHelperException("Unable to encrypt account data", e);
        }
    }

    /**
     * A record that fails to decrypt is only printed and keeps its encrypted info; the loop goes
     * on with the rest.
     */
    private static void decryptAll(UserDataCrypto crypto, String instId, String userId, List<AccountRecord> current) {
        for (AccountRecord r : current) {
            try {
                String decrypted = crypto != null ? crypto.decryptEncoded(r.getInfo()) : r.getInfo();
                r.setInfo(decrypted);
            }
            catch (GeneralSecurityException e) {
                e.printStackTrace();
            }
        }
    }

    @SqlValidator
    public static long delete(String userId, String instId) {
        long count = 0;
        // Rows are loaded first only to count them, and the delete then uses the same two
        // conditions. The count returned is the number of rows loaded.
        List<AccountRecord> current = new Select().from(AccountRecord.class).where(
                AccountRecord_Table.userId.eq(userId),
                AccountRecord_Table.institutionId.eq(instId)).queryList();
        count = current.size();
        new Delete().from(AccountRecord.class).where(
                AccountRecord_Table.userId.eq(userId),
                AccountRecord_Table.institutionId.eq(instId)).query();
        return count;
    }

    public static long count() {
        // Counts by loading every row into memory.
        List<AccountRecord> current = new Select().from(AccountRecord.class).queryList();
        return current.size();
    }

    public static void delete(String accountNumberHash) {
        // Removes every row with this hash, whatever its user or institution.
        new Delete().from(AccountRecord.class).where(AccountRecord_Table.accountHash.eq(accountNumberHash)).query();
    }

    /**
     * Each record's info is handed to insert as JSON, so it must hold plain text, such as rows
     * from getAll. The hash is recomputed and the JSON encrypted again.
     */
    public static void insertAll(UserDataCryptoImpl userDataCrypto, List<AccountRecord> accountRecords) {
        for (AccountRecord a : accountRecords) {
            insert(userDataCrypto, a.getUserId(), a.getInstitutionId(), a.getInfo(), a.getRecordTimestamp());
        }
    }

    @SqlValidator
    public static List<AccountRecord> getByAccountHashes(UserDataCrypto crypto, String instId,
                                                         List<String> accountHashes) {
        try {
            Condition.In inExpression;
            if (!accountHashes.isEmpty()) {
                // Builds a single IN clause: for hashes a, b, c, in("a") followed by and("b") and
                // and("c") matches accountHash in a, b or c.
                inExpression = AccountRecord_Table.accountHash.in(accountHashes.get(0));
                for (int i = 1; i < accountHashes.size(); i++) {
                    inExpression.and(accountHashes.get(i));
                }
            }
            else {
                //An empty hash list matches no records.
                inExpression = AccountRecord_Table.accountHash.in(null);
            }
            List<AccountRecord> accountRecords = new Select().from(AccountRecord.class)
                                                             .where(inExpression,
                                                                    AccountRecord_Table.institutionId.eq(
                                                                            instId)).queryList();
            // crypto must be non-null here; any failure aborts the whole lookup with an exception.
            for (AccountRecord record : accountRecords) {
                if (record != null) {
                    String decrypted = crypto.decryptEncoded(record.getInfo());
                    record.setInfo(decrypted);
                }
            }
            return accountRecords;
        }
        catch (GeneralSecurityException ex) {
            throw new AccountRecordHelperException("Unable to decrypt account data", ex);
        }
    }

    @SqlValidator
    public static List<AccountRecord> getLatestByAccountHashes(UserDataCrypto crypto, String userId,
                                                               List<String> accountHashes) {
        try {
            Condition.In inExpression;
            if (!accountHashes.isEmpty()) {
                inExpression = AccountRecord_Table.accountHash.in(accountHashes.get(0));
                for (int i = 1; i < accountHashes.size(); i++) {
                    inExpression.and(accountHashes.get(i));
                }
            }
            else {
                //An empty hash list matches no records.
                inExpression = AccountRecord_Table.accountHash.in(null);
            }
            List<AccountRecord> accountRecords = new Select().from(AccountRecord.class)
                                                             .where(inExpression,
                                                                    AccountRecord_Table.userId.eq(
                                                                            userId))
                                                             .orderBy(AccountRecord_Table.id, true)
                                                             .queryList();
            for (AccountRecord record : accountRecords) {
                if (record != null) {
                    String decrypted = crypto.decryptEncoded(record.getInfo());
                    record.setInfo(decrypted);
                }
            }
            return accountRecords;
        }
        catch (GeneralSecurityException ex) {
            throw new AccountRecordHelperException("Unable to decrypt account data", ex);
        }
    }

}
