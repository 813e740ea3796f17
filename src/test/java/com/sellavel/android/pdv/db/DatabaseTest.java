/*
 * Tests the SDK's database helpers through their static methods after apiInit has opened the
 * database. Each test constructs an SdkHost only for that side effect, then checks fields, row
 * counts and return values. The last test instead writes an older, version 11 database file itself
 * before constructing SdkHost, so that apiInit opens an existing schema. All tests run under
 * Robolectric with ShadowRhinoWebView installed as a shadow.
 */
package com.sellavel.android.pdv.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.database.sqlite.SQLiteDatabase;

import com.sellavel.android.pdv.api.SdkHost;
import com.sellavel.android.pdv.api.TransactionServiceImpl;
import com.sellavel.android.pdv.api.util.TransactionDataInput;
import com.sellavel.android.pdv.db.validation.exeception.InvalidSqlParameterException;
import com.sellavel.android.pdv.host.ShadowRhinoWebView;
import com.fasterxml.jackson.databind.ObjectMapper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.util.List;

/**
 * The database layer as the SDK uses it, opened by apiInit; plain JSON where a helper is given no
 * crypto.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowRhinoWebView.class)
public class DatabaseTest {
    private static final String USER = "user-1";
    /**
     * Two different institution codes, so the tests can check that rows are grouped and deleted
     * per institution.
     */
    private static final String INST = "s1_1001_0000000001";
    private static final String OTHER_INST = "s1_1002_0000000002";

    @Test
    public void credentialIsSavedReadAndDeleted() throws Exception {
        // The host object is never used. Constructing it is what runs apiInit, and with it the
        // database setup the helpers need.
        new SdkHost();
        CredentialHelper.save(null, USER, INST, "Sample Bank", SdkHost.bankLogin("alice", "alice-pass"));

        Credential credential = CredentialHelper.getBy(null, USER, INST);
        assertEquals("Sample Bank", credential.getInstitutionDescription());
        assertEquals("alice", credential.getCredentialPromptEntries().get(0).getValue());
        // delete returns the number of rows it removed, here 1. Reading the same key afterwards
        // gives null rather than throwing.
        assertEquals(1, CredentialHelper.delete(USER, INST));
        assertNull(CredentialHelper.getBy(null, USER, INST));
    }

    @Test
    public void accountsAreListedByInstitutionAndDeleted() {
        new SdkHost();
        // Three rows: two for INST and one for OTHER_INST. Institution codes come back distinct,
        // so the list has 2 entries, not 3. Deleting INST removes 2 rows and leaves a count of 1.
        AccountRecordHelper.insert(null, USER, INST, "{\"number\":\"1\"}", 1L);
        AccountRecordHelper.insert(null, USER, INST, "{\"number\":\"2\"}", 1L);
        AccountRecordHelper.insert(null, USER, OTHER_INST, "{\"number\":\"3\"}", 1L);

        List<String> institutions = AccountRecordHelper.getInstitutionCodesForUser(USER);
        assertEquals(2, institutions.size());
        assertTrue(institutions.contains(INST) && institutions.contains(OTHER_INST));
        assertEquals(2, AccountRecordHelper.delete(USER, INST));
        assertEquals(1, AccountRecordHelper.count());
    }

    @Test
    public void metadataUpsertReplacesTheKey() {
        new SdkHost();
        MetadataHelper.upsert("theme", "dark");
        // The count is taken after the first upsert rather than assumed to be 1, so the check does
        // not depend on the table being otherwise empty.
        long rows = MetadataHelper.count();
        // The same key written again through the Metadata overload replaces the value and leaves
        // the row count unchanged.
        MetadataHelper.upsert(new Metadata("theme", "light"));

        assertEquals("light", MetadataHelper.getValue("theme"));
        assertEquals(rows, MetadataHelper.count());
    }

    @Test
    public void transactionsAreReadByDateRangeAndMarkedSent() {
        new SdkHost();
        // Dates are stored as yyyyMMdd strings, while getBy below takes bounds written as
        // yyyy-MM-dd.
        for (String date : new String[]{"20260101", "20260102", "20260103"}) {
            TransactionRecordHelper.save(USER, INST, "hash", date, "fp" + date, "{}", 1L);
        }

        // Of the stored dates 20260101, 20260102 and 20260103, the bounds 2026-01-02 and
        // 2026-01-03 return only 20260102. The lower bound is therefore included here and 20260103
        // is not.
        List<TransactionRecord> range = TransactionRecordHelper.getBy(USER, INST, "hash", "2026-01-02", "2026-01-03");
        assertEquals(1, range.size());
        assertEquals("20260102", range.get(0).getReportedTimestamp());

        List<TransactionRecord> unsent = TransactionRecordHelper.getUnsentTransactions(USER, INST, "hash");
        assertEquals(3, unsent.size());
        // All three rows start unsent. Marking them returns 3 updated rows, after which none are
        // reported as unsent.
        assertEquals(3, TransactionRecordHelper.updateTransactionSendTimestamp(unsent));
        assertTrue(TransactionRecordHelper.getUnsentTransactions(USER, INST, "hash").isEmpty());
    }

    @Test
    public void aSecondTransactionWithTheSameFingerprintIsRefused() {
        new SdkHost();
        TransactionDataInput input = new TransactionDataInput("20260101", new ObjectMapper().createObjectNode().put("amount", "1.00"));
        // The same input, with the same fingerprint, is written twice below under different hashes
        // and timestamps.
        input.setFingerprint("same");
        TransactionServiceImpl service = new TransactionServiceImpl();

        // The first write returns false and the second true, yet only one row exists for USER and
        // INST afterwards.
        assertFalse(service.writeTransaction(USER, INST, "hash", input, 1L));
        assertTrue(service.writeTransaction(USER, INST, "other", input, 2L));
        assertEquals(1, TransactionRecordHelper.getBy(USER, INST).size());
    }

    @Test(expected = InvalidSqlParameterException.class)
    public void aSqlParameterWithOrIsRefused() {
        new SdkHost();
        // The key contains a quote and an OR clause. The test passes only if getValue throws
        // InvalidSqlParameterException.
        MetadataHelper.getValue("deviceId' OR '1'='1");
    }

    @Test
    public void aVersion11DatabaseGetsThePartialColumn() {
        // The same path the SDK opens, so apiInit finds this pre-made file instead of creating a
        // new one.
        File file = RuntimeEnvironment.getApplication().getDatabasePath(PDVDatabase.NAME + ".db");
        file.getParentFile().mkdirs();
        SQLiteDatabase old = SQLiteDatabase.openOrCreateDatabase(file, null);
        // A Credential table without a partial column, holding one row that was written before the
        // SDK opens the file.
        old.execSQL("CREATE TABLE `Credential`(`institutionId` TEXT,`userId` TEXT,`institutionDescription` TEXT,`jsonData` TEXT,"
                + " UNIQUE(`institutionId`,`userId`) ON CONFLICT REPLACE, PRIMARY KEY(`institutionId`))");
        old.execSQL("INSERT INTO `Credential` VALUES (?, ?, ?, ?)", new Object[]{INST, USER, "Sample Bank", "[]"});
        // Version 11 is what the SDK's open finds stored. The assertion below then shows that the
        // old row reads back with isPartial set.
        old.setVersion(11);
        old.close();

        new SdkHost();

        // The row that existed before the open gives Boolean.FALSE, not null.
        assertEquals(Boolean.FALSE, CredentialHelper.getBy(null, USER, INST).isPartial());
    }
}
