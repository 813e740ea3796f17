/*
 * Drives whole ACA runs through host.api from SdkHost. Each test makes a user, adds the sample
 * bank with a login through addBank, starts a job and reads its callbacks from a
 * LinkedBlockingQueue via SdkHost.await until the final status. Results are then checked in three
 * ways: in the encrypted tables through the record helpers, on the service through
 * SdkHost.service(), or by reading back through restoreAccounts. Masking lives in static
 * AppConfig, so its setting would outlive a test unless it is reset.
 */
package com.sellavel.android.pdv.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.sellavel.android.pdv.api.model.Response;
import com.sellavel.android.pdv.api.model.StatusCode;
import com.sellavel.android.pdv.api.model.TransferData;
import com.sellavel.android.pdv.api.model.TransferPromptEntry;
import com.sellavel.android.pdv.api.model.TransferPrompts;
import com.sellavel.android.pdv.api.model.response.AccountsResponse;
import com.sellavel.android.pdv.api.model.response.GetLoginUrlResponse;
import com.sellavel.android.pdv.api.model.response.TransactionsResponse;
import com.sellavel.android.pdv.api.util.HashUtil;
import com.sellavel.android.pdv.api.util.TransactionDataInput;
import com.sellavel.android.pdv.api.util.TransactionFingerprintGenerator;
import com.sellavel.android.pdv.db.AccountRecord;
import com.sellavel.android.pdv.db.AccountRecordHelper;
import com.sellavel.android.pdv.db.AccountRecord_Table;
import com.sellavel.android.pdv.db.CredentialHelper;
import com.sellavel.android.pdv.db.MetadataHelper;
import com.sellavel.android.pdv.db.TransactionRecord;
import com.sellavel.android.pdv.db.TransactionRecordHelper;
import com.sellavel.android.pdv.host.ShadowRhinoWebView;
import com.sellavel.android.pdv.jsbridge.DataVault;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.raizlabs.android.dbflow.sql.language.Update;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.concurrent.LinkedBlockingQueue;

/**
 * The jobs that run an institution's ACA script, with the sample bank in the browser-engine and
 * service stand-ins.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowRhinoWebView.class)
public class AcaJobsTest {

    /**
     * AppConfig is static and shared by every test in the JVM. The masking tests turn masking on,
     * so it is switched off after each test to keep the other tests unmasked.
     */
    @After
    public void resetMasking() {
        AppConfig.setEnableFeatureCreditCardNumberMasking(false);
    }

    /**
     * Starts a transactions run with sync id sync-1 and collects its callbacks, stopping after the
     * first one whose status is STATUS_ALL_COMPLETE; that final callback is included in the list.
     * The assertTrue fails the test if the run is refused at the start.
     */
    private static List<TransactionsResponse> updateTransactions(SdkHost host, String instId) {
        LinkedBlockingQueue<TransactionsResponse> results = new LinkedBlockingQueue<>();
        assertTrue(host.api.updateTransactions(Collections.singletonList(instId), "sync-1", null, results::add));
        List<TransactionsResponse> responses = new ArrayList<>();
        do {
            responses.add(SdkHost.await(results));
        } while (!StatusCode.STATUS_ALL_COMPLETE.equals(responses.get(responses.size() - 1).getStatus()));
        return responses;
    }

    /**
     * Maps each stored account's number to its balance, read from the decrypted info JSON that
     * restoreAccounts answers. Only the first institution response is read, so this helper fits
     * tests with one bank. An account that shares a number with an earlier one overwrites it.
     */
    private static Map<String, String> storedAccounts(SdkHost host, String instId) throws Exception {
        Map<String, String> accounts = new HashMap<>();
        LinkedBlockingQueue<AccountsResponse> results = new LinkedBlockingQueue<>();
        host.api.restoreAccounts(null, results::add);
        for (AccountRecord record : SdkHost.await(results).getResponses().get(0).getAccountsUpdated()) {
            com.fasterxml.jackson.databind.JsonNode account = new com.fasterxml.jackson.databind.ObjectMapper().readTree(record.getInfo());
            accounts.put(account.get("number").asText(), account.get("balance").asText());
        }
        return accounts;
    }

    @Test
    public void updateAccountsStoresEachAccountOnceAndReportsThem() throws Exception {
        SdkHost host = new SdkHost();
        host.newUser();
        String instId = host.addBank("alice", "alice-pass");

        // The first run answers two callbacks: a success carrying both accounts, then the
        // completion. The second run must not add rows, so the table still holds two.
        List<AccountsResponse> first = host.updateAccounts(instId);
        assertEquals(2, first.size());
        assertEquals(StatusCode.STATUS_SUCCESS, first.get(0).getStatus());
        assertEquals(2, first.get(0).getResponses().get(0).getAccountsUpdated().size());
        host.updateAccounts(instId);
        assertEquals(2, AccountRecordHelper.getRecordsBy(null, host.user, instId).size());
        // After both runs, the credential reads isPartial false.
        assertEquals(Boolean.FALSE, com.sellavel.android.pdv.db.CredentialHelper.getBy(null, host.user, instId).isPartial());
    }

    @Test
    public void aWrongPasswordReachesTheCallbackAndStoresNothing() throws Exception {
        SdkHost host = new SdkHost();
        host.newUser();
        String instId = host.addBank("alice", "wrong");

        // A refused login ends in an error callback whose type is login, and nothing reaches the
        // account or transaction tables.
        AccountsResponse response = host.updateAccounts(instId).get(0);
        assertEquals(StatusCode.STATUS_ERROR, response.getStatus());
        assertEquals("login", response.getErrorType());
        assertEquals("The user name or password is wrong.", response.getMessage());
        assertEquals(0, AccountRecordHelper.count());
        assertTrue(TransactionRecordHelper.getBy(host.user, instId).isEmpty());
    }

    @Test
    public void aRunThatNeedsACodeWaitsForSetVerify() throws Exception {
        SdkHost host = new SdkHost();
        host.newUser();
        String instId = host.addBank("bob", "bob-pass");
        LinkedBlockingQueue<AccountsResponse> results = new LinkedBlockingQueue<>();
        // bob's login asks for a code. The run pauses after a STATUS_VERIFY callback and stores
        // nothing until setVerify answers the prompt named code. Then success and completion
        // follow, leaving one account.
        host.api.updateAccounts(Collections.singletonList(instId), results::add);

        AccountsResponse verify = SdkHost.await(results);
        assertEquals(StatusCode.STATUS_VERIFY, verify.getStatus());
        assertTrue(verify.getMessage().contains("Enter the code"));
        assertEquals(0, AccountRecordHelper.count());
        host.api.setVerify("code", "424242");
        assertEquals(StatusCode.STATUS_SUCCESS, SdkHost.await(results).getStatus());
        assertEquals(StatusCode.STATUS_ALL_COMPLETE, SdkHost.await(results).getStatus());
        assertEquals(1, AccountRecordHelper.count());
    }

    @Test
    public void aSecondRunWhileOneIsGoingIsRefused() throws Exception {
        SdkHost host = new SdkHost();
        host.newUser();
        String instId = host.addBank("alice", "alice-pass");
        LinkedBlockingQueue<AccountsResponse> results = new LinkedBlockingQueue<>();
        host.api.updateAccounts(Collections.singletonList(instId), results::add);
        LinkedBlockingQueue<TransactionsResponse> refused = new LinkedBlockingQueue<>();

        // This is asked right after the accounts run starts. updateTransactions returns false and
        // reports STATUS_CONCURRENT_ERROR on its own callback, while the first run still finishes
        // with its success and completion.
        assertFalse(host.api.updateTransactions(Collections.singletonList(instId), null, null, refused::add));
        assertEquals(StatusCode.STATUS_CONCURRENT_ERROR, SdkHost.await(refused).getStatus());
        SdkHost.await(results);
        assertEquals(StatusCode.STATUS_ALL_COMPLETE, SdkHost.await(results).getStatus());
    }

    @Test
    public void updateTransactionsSharesNewTransactionsOnce() {
        SdkHost host = new SdkHost();
        String user = host.newUser();
        String instId = host.addBank("alice", "alice-pass");

        TransactionsResponse first = updateTransactions(host, instId).get(0);
        assertEquals(StatusCode.STATUS_SUCCESS, first.getStatus());
        assertEquals("sync-1", first.getSyncId());
        // The account hash taken from the first response is what the service is asked about when
        // counting shared transactions.
        String everyday = first.getResponses().get(0).getAccountTransactions().get(0).getAccountHash();
        assertEquals(3, first.getResponses().get(0).getAccountTransactions().get(0).getTransactions().size());
        assertEquals(3, SdkHost.service().getSharedTransactions(user, everyday).size());

        // A second run finds nothing new for that account: it answers no transactions, the service
        // still holds the same 3, and the institution keeps 4 stored rows.
        TransactionsResponse second = updateTransactions(host, instId).get(0);
        assertTrue(second.getResponses().get(0).getAccountTransactions().get(0).getTransactions().isEmpty());
        assertEquals(3, SdkHost.service().getSharedTransactions(user, everyday).size());
        assertEquals(4, TransactionRecordHelper.getBy(user, instId).size());
    }

    @Test
    public void maskingStoresTheCreditCardNumberMaskedButItsLastFourDigits() throws Exception {
        SdkHost host = new SdkHost();
        // Masking is set through config before the run. The card number is stored as **** ****
        // **** 4321, keeping its last four digits, while the non-card number 062-000 1234 5678
        // stays whole. The one transaction containing Books is still stored.
        host.api.config(Collections.singletonMap(PdvApi.Config.ENABLE_FEATURE_CREDIT_CARD_NUMBER_MASKING, true));
        host.newUser();
        String instId = host.addBank("alice", "alice-pass");
        host.updateAccounts(instId);

        Map<String, String> accounts = storedAccounts(host, instId);
        assertTrue(accounts.containsKey("**** **** **** 4321"));
        assertTrue(accounts.containsKey("062-000 1234 5678"));
        assertEquals(1, TransactionRecordHelper.getBy(host.user, instId).stream()
                .filter(t -> t.getInfo().contains("Books")).count());

        // With masking off, a second institution added for the same login keeps the full card
        // number, so its transactions carry the hash of the user, the bank code and the full
        // number.
        host.api.config(Collections.singletonMap(PdvApi.Config.ENABLE_FEATURE_CREDIT_CARD_NUMBER_MASKING, false));
        String unmasked = host.addBank("alice", "alice-pass");
        host.updateAccounts(unmasked);
        String cardHash = HashUtil.toHash(host.user, SdkHost.SAMPLE_BANK, "4111 1111 1111 4321");
        assertEquals(1, TransactionRecordHelper.getBy(host.user, unmasked).stream()
                .filter(t -> t.getAccountHash().equals(cardHash)).count());
    }

    @Test
    public void theUserAgentInTheScriptsFirstCommentIsTheWebViews() throws Exception {
        SdkHost host = new SdkHost();
        host.newUser();
        host.updateAccounts(host.addBank("alice", "alice-pass"));

        // After a run, the WebView's user agent equals the string that the bank script declares in
        // its first comment.
        assertEquals("Mozilla/5.0 (Linux; Android 14) SampleBankApp/1.0", host.webView.getSettings().getUserAgentString());
    }

    @Test
    public void getLoginUrlsAnswersTheInstitutionsUrls() {
        SdkHost host = new SdkHost();
        host.newUser();
        String instId = host.addBank("alice", "alice-pass");
        LinkedBlockingQueue<GetLoginUrlResponse> results = new LinkedBlockingQueue<>();
        host.api.getLoginUrls(instId, results::add);

        // getLoginUrls answers the institution's mobile and desktop login URLs in a single success
        // callback.
        GetLoginUrlResponse urls = SdkHost.await(results);
        assertEquals(StatusCode.STATUS_SUCCESS, urls.getStatus());
        assertEquals("https://m.samplebank.example/login", urls.getData().getLoginUrlMobile());
        assertEquals("https://www.samplebank.example/login", urls.getData().getLoginUrlDesktop());
    }

    @Test
    public void aTransferAsksForPromptsAndAnsweredMovesTheMoney() throws Exception {
        SdkHost host = new SdkHost();
        host.newUser();
        String instId = host.addBank("alice", "alice-pass");
        host.updateAccounts(instId);

        // host.call runs one API call with a callback and answers its Response. A transfer first
        // answers status transferPrompts with the prompts to fill, from being the first.
        Response<TransferData> asked = host.call(cb -> host.api.doTransfer(instId, cb));
        assertEquals("transferPrompts", asked.getStatus());
        assertEquals("from", asked.getData().getPrompts().get(0).getKey());
        TransferPrompts answers = new TransferPrompts();
        // Answers are matched to prompts by key. The balances read back afterwards show that the
        // run also rewrote the stored accounts with the moved amount of 100.
        answers.setPrompts(Arrays.asList(new TransferPromptEntry("from", "062-000 1234 5678"),
                new TransferPromptEntry("to", "4111 1111 1111 4321"), new TransferPromptEntry("amount", "100")));
        Response<String> done = host.call(cb -> host.api.setTransferPrompts(instId, answers, cb));

        assertEquals(StatusCode.STATUS_SUCCESS, done.getStatus());
        Map<String, String> balances = storedAccounts(host, instId);
        assertEquals("1400.00", balances.get("062-000 1234 5678"));
        assertEquals("-150.00", balances.get("4111 1111 1111 4321"));
    }

    @Test
    public void fingerprintMigrationRewritesOnlyChangedFingerprintsOncePerUser() throws Exception {
        // Only after that earlier user's migration does this test's user get set up and checked.
        new SdkHost().newUser(); // an earlier user's migration, with that user's keys
        SdkHost host = new SdkHost();
        String user = host.newUser();
        String instId = host.addBank("alice", "alice-pass");
        host.updateAccounts(instId);
        List<TransactionRecord> stored = TransactionRecordHelper.getOrderById(user);
        String fingerprint = stored.get(0).getTransactionFingerprint();
        // The first stored transaction gets a wrong fingerprint, and the per-user marker is
        // removed, so the next initialise runs the migration for this user again.
        TransactionRecordHelper.updateFingerprints(Collections.singletonMap(stored.get(0).getId(), "old-style"));
        MetadataHelper.delete("migratedTransactionFingerprints_" + user);

        LinkedBlockingQueue<String> results = new LinkedBlockingQueue<>();
        host.api.initialise(results::add);
        assertEquals(StatusCode.STATUS_SUCCESS, SdkHost.await(results));
        List<TransactionRecord> migrated = TransactionRecordHelper.getOrderById(user);
        // The planted fingerprint is recomputed back to the value the run gave it, and the second
        // one, which was already right, is left equal.
        assertEquals(fingerprint, migrated.get(0).getTransactionFingerprint());
        assertEquals(stored.get(1).getTransactionFingerprint(), migrated.get(1).getTransactionFingerprint());

        // The marker written by the migration above is still present, so this initialise skips the
        // migration and the planted value survives.
        TransactionRecordHelper.updateFingerprints(Collections.singletonMap(stored.get(0).getId(), "old-style"));
        host.api.initialise(results::add);
        assertEquals(StatusCode.STATUS_SUCCESS, SdkHost.await(results));
        assertEquals("old-style", TransactionRecordHelper.getOrderById(user).get(0).getTransactionFingerprint());
    }

    @Test
    public void fingerprintMigrationReadsTheAccountsAfterOneThatFailsToParse() throws Exception {
        SdkHost host = new SdkHost();
        String user = host.newUser();
        String instId = host.addBank("alice", "alice-pass");
        host.updateAccounts(instId);
        // The first account's info becomes another encrypted value that is no account: the login.
        new Update(AccountRecord.class).set(AccountRecord_Table.info.is(CredentialHelper.getBy(null, user, instId).getJsonData()))
                .where(AccountRecord_Table.accountHash.eq(HashUtil.toHash(user, SdkHost.SAMPLE_BANK, "062-000 1234 5678"))).execute();
        // The card's fingerprint is read before the migration. Even with one account's info
        // unreadable, initialise must succeed and the card's fingerprint must come out equal to
        // it.
        String cardHash = HashUtil.toHash(user, SdkHost.SAMPLE_BANK, "4111 1111 1111 4321");
        String cardFingerprint = TransactionRecordHelper.getBy(user, instId).stream()
                .filter(t -> t.getAccountHash().equals(cardHash)).findFirst().get().getTransactionFingerprint();
        MetadataHelper.delete("migratedTransactionFingerprints_" + user);

        LinkedBlockingQueue<String> results = new LinkedBlockingQueue<>();
        host.api.initialise(results::add);
        assertEquals(StatusCode.STATUS_SUCCESS, SdkHost.await(results));
        assertEquals(cardFingerprint, TransactionRecordHelper.getBy(user, instId).stream()
                .filter(t -> t.getAccountHash().equals(cardHash)).findFirst().get().getTransactionFingerprint());
    }

    @Test
    public void accountsInTheStateKeepTheirTransactionsUnderTheNumberTheyAreSavedWith() {
        String transaction = "[{\"date\":\"20260101\",\"description\":\"Coffee\",\"amount\":\"-4.50\",\"currency\":\"AUD\"}]";
        String state = "{\"accounts\":{\"a\":{\"name\":\"Everyday\",\"type\":\"CASH\",\"balance\":\"1.00\",\"number\":\"062-000 1234\"},"
                + "\"c\":{\"name\":\"Visa\",\"type\":\"CREDIT\",\"balance\":\"-4.50\",\"number\":\"4111 1111 1111 4321\"}},"
                + "\"transactions\":{\"062-000 1234\":" + transaction + ",\"4111 1111 1111 4321\":" + transaction + "}}";
        // Masking is set directly in AppConfig. extractDataFromState keys transactions by the
        // number each account is saved under: the CASH account keeps 062-000 1234, while the
        // CREDIT card's key becomes **** **** **** 4321.
        AppConfig.setEnableFeatureCreditCardNumberMasking(true);
        DataVault vault = new DataVault();
        vault.extractDataFromState(state);

        assertEquals(new HashSet<>(Arrays.asList("062-000 1234", "**** **** **** 4321")), vault.getTransactions().keySet());
    }

    @Test
    public void transactionsWithoutInfoOrWithANullFieldAreFingerprinted() {
        // One input has currency explicitly null and the other has no info node at all. Both must
        // still give a 64-character fingerprint rather than fail.
        TransactionDataInput noCurrency = new TransactionDataInput("20260101", new ObjectMapper().createObjectNode().putNull("currency").put("amount", "-4.50"));
        TransactionDataInput noInfo = new TransactionDataInput("20260101", null);

        assertEquals(64, TransactionFingerprintGenerator.generateFingerprint("u", "1001", "123", noCurrency).length());
        assertEquals(64, TransactionFingerprintGenerator.generateFingerprint("u", "1001", "123", noInfo).length());
    }
}
