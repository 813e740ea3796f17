/*
 * Tests the institution-level calls of host.api: prompts and inst ids, credentials, the user
 * profile, removing institutions, and restoring accounts and transactions. Each test makes a user
 * with newUser and usually adds the sample bank through addBank. It then reads the answers through
 * SdkHost.call or a LinkedBlockingQueue and checks them against the encrypted tables through the
 * record helpers.
 */
package com.sellavel.android.pdv.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import com.sellavel.android.pdv.AccountTransactionEntry;
import com.sellavel.android.pdv.api.model.InstitutionAndAccounts;
import com.sellavel.android.pdv.api.model.Response;
import com.sellavel.android.pdv.api.model.StatusCode;
import com.sellavel.android.pdv.api.model.UserProviderEntry;
import com.sellavel.android.pdv.api.model.response.AccountsResponse;
import com.sellavel.android.pdv.api.model.response.GetPromptsData;
import com.sellavel.android.pdv.api.model.response.GetPromptsResponse;
import com.sellavel.android.pdv.api.model.response.GetUserProfileResponse;
import com.sellavel.android.pdv.api.model.response.RemoveInstitutionResponse;
import com.sellavel.android.pdv.api.model.response.TransactionsResponse;
import com.sellavel.android.pdv.db.AccountRecord;
import com.sellavel.android.pdv.db.AccountRecordHelper;
import com.sellavel.android.pdv.db.CredentialHelper;
import com.sellavel.android.pdv.host.ShadowRhinoWebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.LinkedBlockingQueue;

/**
 * Prompts, credentials, the user profile, removing institutions and restoring stored data, through
 * PdvApiImpl with the service stand-in and the encrypted database.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowRhinoWebView.class)
public class CredentialJobsTest {

    /**
     * Asks for the prompts of a bank code or an inst id, then waits for the single answer.
     */
    private static GetPromptsResponse getPrompts(SdkHost host, String id) {
        LinkedBlockingQueue<GetPromptsResponse> results = new LinkedBlockingQueue<>();
        host.api.getPrompts(id, results::add);
        return SdkHost.await(results);
    }

    @Test
    public void getPromptsGivesANewInstIdForACodeAndKeepsAnInstId() {
        SdkHost host = new SdkHost();
        host.newUser();

        // A bank code gives a fresh inst id beginning s1_1001_, with prompts starting with
        // username. Passing that id back keeps it and gives two prompts.
        GetPromptsResponse forCode = getPrompts(host, SdkHost.SAMPLE_BANK);
        assertEquals(StatusCode.STATUS_SUCCESS, forCode.getStatus());
        assertTrue(forCode.getInstId().startsWith("s1_1001_"));
        assertEquals("username", forCode.getData().getPrompts().get(0).getKey());
        GetPromptsResponse forInstId = getPrompts(host, forCode.getInstId());
        assertEquals(forCode.getInstId(), forInstId.getInstId());
        assertEquals(2, forInstId.getData().getPrompts().size());
    }

    @Test
    public void getPromptsRefusesAnUnknownCodeAndAMalformedId() {
        SdkHost host = new SdkHost();
        host.newUser();

        // An unknown code such as 9999 is an error. s1_1001 lacks the trailing part that generated
        // ids have, so it fails with a message naming the expected format.
        assertEquals(StatusCode.STATUS_ERROR, getPrompts(host, "9999").getStatus());
        GetPromptsResponse malformed = getPrompts(host, "s1_1001");
        assertEquals(StatusCode.STATUS_ERROR, malformed.getStatus());
        assertTrue(malformed.getMessage().contains("should have been in the format"));
    }

    @Test
    public void setCredentialStoresEncryptedAndASecondReplacesTheFirst() {
        SdkHost host = new SdkHost();
        host.newUser();
        String instId = host.addBank("alice", "alice-pass");
        // The stored credential data doesn't contain the plain user name alice, because it is kept
        // encrypted.
        assertFalse(CredentialHelper.getBy(null, host.user, instId).getJsonData().contains("alice"));

        // A second setCredential for the same id replaces the first: getCredential answers bob,
        // and only one row remains.
        host.<String>call(cb -> host.api.setCredential(instId, SdkHost.bankLogin("bob", "bob-pass"), cb));
        Response<GetPromptsData> stored = host.call(cb -> host.api.getCredential(instId, cb));
        assertEquals("bob", stored.getData().getPrompts().get(0).getValue());
        assertEquals(1, CredentialHelper.count());
    }

    @Test
    public void getCredentialWithoutOneStoredIsAnError() {
        SdkHost host = new SdkHost();
        host.newUser();

        // An inst id that was never given a credential makes getCredential answer an error.
        assertEquals(StatusCode.STATUS_ERROR, host.<GetPromptsData>call(cb -> host.api.getCredential("s1_1001_0000000001", cb)).getStatus());
    }

    @Test
    public void getUserProfileJoinsProvidersWithMaskedLoginIds() {
        SdkHost host = new SdkHost();
        host.newUser();
        String instId = host.addBank("alice", "alice-pass");
        LinkedBlockingQueue<GetUserProfileResponse> results = new LinkedBlockingQueue<>();
        host.api.getUserProfile(results::add);

        List<UserProviderEntry> profile = SdkHost.await(results).getData().getUserprofile();
        assertEquals(1, profile.size());
        assertEquals(instId, profile.get(0).getInstId());
        assertEquals("Sample Bank", profile.get(0).getDescription());
        // The login id is masked: alice becomes *lice, its first letter replaced by an asterisk.
        assertEquals("*lice", profile.get(0).getLoginId());
    }

    @Test
    public void getUserProfileWithoutAVerifiedSessionIsAnError() {
        SdkHost host = new SdkHost();
        String user = host.newUser();
        SdkHost other = new SdkHost();
        // A second host logs on and sets the same user, yet getUserProfile on that host must still
        // fail. logon and setUser alone don't give it the session this call needs.
        other.<String>call(cb -> other.api.logon(user, "secret", cb));
        other.<String>call(cb -> other.api.setUser(user, cb));
        LinkedBlockingQueue<GetUserProfileResponse> results = new LinkedBlockingQueue<>();
        other.api.getUserProfile(results::add);

        assertEquals(StatusCode.STATUS_ERROR, SdkHost.await(results).getStatus());
    }

    @Test
    public void removeInstitutionsDeletesOnlyTheirRowsAndProviders() throws Exception {
        SdkHost host = new SdkHost();
        host.newUser();
        String removed = host.addBank("alice", "alice-pass");
        String kept = host.addBank("alice", "alice-pass");
        host.updateAccounts(removed, kept);
        LinkedBlockingQueue<RemoveInstitutionResponse> results = new LinkedBlockingQueue<>();
        // A list holding a malformed id is refused as a whole. The error comes back, and the valid
        // id in the list is not removed, as the next call still finds and removes its rows.
        host.api.removeInstitutions(Arrays.asList(removed, "malformed"), results::add);
        assertEquals(StatusCode.STATUS_ERROR, SdkHost.await(results).getStatus());

        host.api.removeInstitutions(Collections.singletonList(removed), results::add);
        RemoveInstitutionResponse response = SdkHost.await(results);
        assertEquals(StatusCode.STATUS_SUCCESS, response.getStatus());
        // Removing one institution reports its one credential and two accounts. The other
        // institution's accounts and its profile entry stay.
        assertEquals(1, response.getCredentials());
        assertEquals(2, response.getAccounts());
        assertEquals(Collections.singletonList(kept), AccountRecordHelper.getInstitutionCodesForUser(host.user));
        LinkedBlockingQueue<GetUserProfileResponse> profile = new LinkedBlockingQueue<>();
        host.api.getUserProfile(profile::add);
        assertEquals(kept, SdkHost.await(profile).getData().getUserprofile().get(0).getInstId());
    }

    @Test
    public void restoreAccountsAnswersTheStoredAccountsDecrypted() throws Exception {
        SdkHost host = new SdkHost();
        host.newUser();
        String instId = host.addBank("alice", "alice-pass");
        host.updateAccounts(instId);
        // Stored account info doesn't begin with {, so it is not plain JSON, and restoreAccounts
        // must answer it decrypted.
        assertNotEquals('{', AccountRecordHelper.getRecordsBy(null, host.user, instId).get(0).getInfo().charAt(0));

        LinkedBlockingQueue<AccountsResponse> results = new LinkedBlockingQueue<>();
        // The test passes an arbitrary key and still expects the accounts back, decrypted, under
        // the same inst id.
        host.api.restoreAccounts("any key", results::add);
        AccountsResponse restored = SdkHost.await(results);
        assertEquals(instId, restored.getResponses().get(0).getInstId());
        List<AccountRecord> accounts = restored.getResponses().get(0).getAccountsUpdated();
        assertEquals(2, accounts.size());
        assertTrue(accounts.get(0).getInfo().contains("\"name\":\"Everyday\""));
    }

    @Test
    public void restoreTransactionsLeavesOutThoseBeforeTheStartDate() throws Exception {
        SdkHost host = new SdkHost();
        host.newUser();
        String instId = host.addBank("alice", "alice-pass");
        host.updateAccounts(instId);
        List<String> hashes = new ArrayList<>();
        for (AccountRecord account : AccountRecordHelper.getRecordsBy(null, host.user, instId)) {
            hashes.add(account.getAccountHash());
        }
        List<InstitutionAndAccounts> accounts = Collections.singletonList(new InstitutionAndAccounts(instId, hashes));
        // Ten days back is the current time minus 10 × 86,400,000 ms, formatted as yyyy-MM-dd, the
        // form the start date must take.
        String tenDaysAgo = new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date(System.currentTimeMillis() - 10 * 86400000L));
        LinkedBlockingQueue<TransactionsResponse> results = new LinkedBlockingQueue<>();

        host.api.restoreTransactions(accounts, "any key", tenDaysAgo, results::add);
        List<AccountTransactionEntry> restored = SdkHost.await(results).getResponses().get(0).getAccountTransactions();
        // Transactions before that date are left out, leaving one per account, and the first
        // account's transaction is Coffee.
        assertEquals("Coffee", restored.get(0).getTransactions().get(0).getDescription());
        assertEquals(1, restored.get(0).getTransactions().size());
        assertEquals(1, restored.get(1).getTransactions().size());
        // A start date that isn't in yyyy-MM-dd form, such as last week, is an error.
        host.api.restoreTransactions(accounts, "any key", "last week", results::add);
        assertEquals(StatusCode.STATUS_ERROR, SdkHost.await(results).getStatus());
    }
}
