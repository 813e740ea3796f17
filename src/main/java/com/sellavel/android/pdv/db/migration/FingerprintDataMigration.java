/*
 * Recomputes one user's transaction fingerprints and writes back only those that changed, once per
 * user. migrate checks a per-user metadata flag, loads the user's transactions, maps each account
 * hash to the account number from its latest account record, and groups transactions by
 * institution id. Fingerprints are read from the same TransactionDataInput objects before and
 * after TransactionFingerprintGenerator runs on each group. The differences are saved, then the
 * flag is stored with the current time.
 */
package com.sellavel.android.pdv.db.migration;

import android.util.Log;

import com.sellavel.android.pdv.api.model.Account;
import com.sellavel.android.pdv.api.security.user.UserDataCrypto;
import com.sellavel.android.pdv.api.security.user.UserDataCryptoImpl;
import com.sellavel.android.pdv.api.util.InstCodeUtil;
import com.sellavel.android.pdv.api.util.TransactionDataInput;
import com.sellavel.android.pdv.api.util.TransactionFingerprintGenerator;
import com.sellavel.android.pdv.db.AccountRecord;
import com.sellavel.android.pdv.db.AccountRecordHelper;
import com.sellavel.android.pdv.db.MetadataHelper;
import com.sellavel.android.pdv.db.TransactionRecord;
import com.sellavel.android.pdv.db.TransactionRecordHelper;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.IOException;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class FingerprintDataMigration implements DataMigration {

    private static final String TAG = FingerprintDataMigration.class.getName();

    /**
     * Prefix of the per-user flag key; the user id is appended after an underscore.
     */
    private static final String META_KEY_TRANSACTION_FINGERPRINT_MIGRATION = "migratedTransactionFingerprints";

    private UserDataCryptoImpl userDataCrypto;

    private ObjectMapper om = new ObjectMapper();

    public FingerprintDataMigration(UserDataCryptoImpl userDataCrypto) {
        this.userDataCrypto = userDataCrypto;
    }

    @Override
    public void migrate(String userId) {

        // For user id u1 the key is migratedTransactionFingerprints_u1.
        String key = String.format("%s_%s", META_KEY_TRANSACTION_FINGERPRINT_MIGRATION, userId);
        String value = MetadataHelper.getValue(key);
        // Any stored value, whatever its content, marks this user as already migrated.
        if (value != null) {
            return;
        }

        List<TransactionRecord> transactions = TransactionRecordHelper.getOrderById(userId);
        List<String> accountHashes = collectAllAccountHashes(transactions);
        // An account whose info fails to parse gets no number, and its transactions get a null
        // account number; the accounts after it are still read.
        Map<String, String> accountHashesToNumbers = getAccountHashesToNumbers(userDataCrypto, userId, accountHashes);
        List<TransactionDataInputGrouping> groupings = toTransactionDataInputs(accountHashesToNumbers, transactions);
        // Snapshot taken before generation, from the same input objects the generator later
        // receives.
        Map<Long, String> originalIdToFingerprints = getAllFingerprints(groupings);

        setTransactionFingerprints(userId, groupings);

        // Read again from those objects, so a fingerprint the generator changed there differs from
        // the snapshot.
        Map<Long, String> migratedIdToFingerprints = getAllFingerprints(groupings);
        Map<Long, String> newIdToFingerprints = getNewIdToFingerprints(originalIdToFingerprints, migratedIdToFingerprints);
        // Only ids whose fingerprint differs from the snapshot, or is new, are written.
        TransactionRecordHelper.updateFingerprints(newIdToFingerprints);

        // Set only after the updates, so an exception earlier leaves the flag unset and the
        // migration runs again on the next call.
        MetadataHelper.upsert(key, (new Date()).toString());
    }

    /**
     * Collects distinct account hashes in first-seen order; a LinkedHashSet also keeps one null
     * hash if a record has none.
     */
    private List<String> collectAllAccountHashes(List<TransactionRecord> records) {
        Set<String> accountHashes = new LinkedHashSet<String>();
        for (TransactionRecord record : records) {
            accountHashes.add(record.getAccountHash());
        }

        return new LinkedList<String>(accountHashes);
    }

    /**
     * Parses each record's info JSON as an Account and maps its hash to the account number; for
     * two records with the same hash, the later one in the list wins.
     */
    private Map<String, String> getAccountHashesToNumbers(UserDataCrypto crypto, String userId, List<String> accountHashes) {
        Map<String, String> accountHashesToNumbers = new LinkedHashMap<String, String>();

        List<AccountRecord> accountRecords = AccountRecordHelper.getLatestByAccountHashes(crypto, userId, accountHashes);
        for (AccountRecord record : accountRecords) {
            try {
                Account account = om.readValue(record.getInfo(), Account.class);
                accountHashesToNumbers.put(record.getAccountHash(), account.getNumber());
            } catch (IOException e) {
                Log.e(TAG, "Unable to get Record info because of " + e.getMessage());
            }
        }

        return accountHashesToNumbers;
    }

    /**
     * Builds one TransactionDataInput per transaction, keyed by record id inside a map per
     * institution id, both kept in record order.
     */
    private List<TransactionDataInputGrouping> toTransactionDataInputs(Map<String, String> accountHashesToNumbers, List<TransactionRecord> records) {

        Map<String, Map<Long, TransactionDataInput>> rawGrouping = new LinkedHashMap<String, Map<Long, TransactionDataInput>>();

        for (TransactionRecord record : records) {
            TransactionDataInput transactionDataInput = new TransactionDataInput();
            // Null when the hash has no parsed account number.
            transactionDataInput.setAccountNumber(accountHashesToNumbers.get(record.getAccountHash()));
            transactionDataInput.setFingerprint(record.getTransactionFingerprint());
            try {
                JsonNode infoNode = om.readValue(record.getInfo(), JsonNode.class);
                transactionDataInput.setInfo(infoNode);
            } catch (IOException e) {
                e.printStackTrace();
            }
            transactionDataInput.setTimestamp(record.getReportedTimestamp());
            String institutionId = record.getInstitutionId();

            if (!rawGrouping.containsKey(institutionId)) {
                rawGrouping.put(institutionId, new LinkedHashMap<Long, TransactionDataInput>());
            }

            // A repeated record id within one institution replaces the earlier input.
            rawGrouping.get(institutionId).put(record.getId(), transactionDataInput);
        }

        List<TransactionDataInputGrouping> groupings = new LinkedList<TransactionDataInputGrouping>();

        for (Map.Entry<String, Map<Long, TransactionDataInput>> rawGroupingEntry : rawGrouping.entrySet()) {
            String institutionId = rawGroupingEntry.getKey();
            Map<Long, TransactionDataInput> transactions = rawGroupingEntry.getValue();
            TransactionDataInputGrouping transactionDataInputGrouping = new TransactionDataInputGrouping(institutionId, transactions);
            groupings.add(transactionDataInputGrouping);
        }

        return groupings;
    }

    /**
     * Pairs an institution id with its inputs; the map passed in is stored as is, so
     * getTransactions and getTransactionMappings expose the same input objects.
     */
    private static class TransactionDataInputGrouping {
        private final String instId;
        private final Map<Long, TransactionDataInput> transactions;

        public TransactionDataInputGrouping(String instId, Map<Long, TransactionDataInput> transactions) {
            this.instId = instId;
            this.transactions = transactions;
        }

        /**
         * Converts the institution id through InstCodeUtil and renders the result as a string for
         * the generator.
         */
        public String getInstCode() {
            return String.valueOf(InstCodeUtil.toInstCode(instId));
        }

        public Iterable<TransactionDataInput> getTransactions() {
            return transactions.values();
        }

        public Map<Long, TransactionDataInput> getTransactionMappings() {
            return transactions;
        }
    }

    /**
     * Flattens all groupings into one id-to-fingerprint map; an id present in two groupings keeps
     * the value from the later grouping.
     */
    private Map<Long, String> getAllFingerprints(List<TransactionDataInputGrouping> groupings) {
        Map<Long, String> idToFingerprints = new LinkedHashMap<Long, String>();

        for (TransactionDataInputGrouping grouping : groupings) {
            Map<Long, TransactionDataInput> transactionMappings = grouping.getTransactionMappings();
            for (Map.Entry<Long, TransactionDataInput> transactionMapping : transactionMappings.entrySet()) {
                Long transactionId = transactionMapping.getKey();
                TransactionDataInput transactionDataInput = transactionMapping.getValue();
                idToFingerprints.put(transactionId, transactionDataInput.getFingerprint());
            }
        }

        return idToFingerprints;
    }

    private void setTransactionFingerprints(String userId, List<TransactionDataInputGrouping> groupings) {
        for (TransactionDataInputGrouping grouping : groupings) {
            // A new generator is made per institution and receives the user id, that institution's
            // code and its inputs.
            new TransactionFingerprintGenerator().setTransactionFingerprints(userId, grouping.getInstCode(), grouping.getTransactions());
        }
    }

    /**
     * Keeps ids whose migrated fingerprint is missing from the original map or differs from it;
     * for original {1: a, 2: b} and migrated {1: a, 2: c} the result is {2: c}.
     */
    private Map<Long, String> getNewIdToFingerprints(Map<Long, String> originalIdToFingerprints, Map<Long, String> migratedIdToFingerprints) {
        Map<Long, String> newIdToFingerprints = new LinkedHashMap<Long, String>();

        for (Map.Entry<Long, String> migratedIdToFingerprint : migratedIdToFingerprints.entrySet()) {
            Long id = migratedIdToFingerprint.getKey();
            String fingerprint = migratedIdToFingerprint.getValue();

            // An original fingerprint of null never equals a migrated value, so such ids are
            // written.
            if (originalIdToFingerprints.containsKey(id) && fingerprint.equals(originalIdToFingerprints.get(id))) {
                continue;
            }

            newIdToFingerprints.put(id, fingerprint);
        }

        return newIdToFingerprints;
    }

    @Override
    public int order() {
        // Sorts after order-0 migrations when held in AllDataMigration's set.
        return 1;
    }

    @Override
    public int compareTo(DataMigration o) {
        // Compares by order only, so a migration with equal order counts as the same entry in a
        // sorted set.
        return Integer.valueOf(order()).compareTo(o.order());
    }
}
