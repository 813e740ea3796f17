/*
 * Runs the SDK end to end under Robolectric and prints each result. It starts ServiceStandIn,
 * builds an activity whose WebView is attached to a window, and calls PdvApiImpl in the order a
 * host must use: register, logon and setUser, then initialise, getInstitutions, getPrompts,
 * setCredential, updateAccounts and restoreAccounts. Each callback only adds to a BlockingQueue.
 * await then idles the main looper while it polls that queue, so answers posted to the main thread
 * still arrive. setUser must succeed before initialise and the institution calls, because it
 * creates the SwanApi they use.
 */
package com.sellavel.android.pdv.example;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.LinearLayout;

import com.sellavel.android.pdv.ApiTransactionResponse;
import com.sellavel.android.pdv.TestActivity;
import com.sellavel.android.pdv.api.PdvApi;
import com.sellavel.android.pdv.api.PdvApiImpl;
import com.sellavel.android.pdv.api.model.PromptEntry;
import com.sellavel.android.pdv.api.model.Response;
import com.sellavel.android.pdv.api.model.StatusCode;
import com.sellavel.android.pdv.api.model.provider.Providers;
import com.sellavel.android.pdv.api.model.response.AccountsResponse;
import com.sellavel.android.pdv.api.model.response.GetPromptsResponse;
import com.sellavel.android.pdv.db.AccountRecord;
import com.sellavel.android.pdv.host.ServiceStandIn;
import com.sellavel.android.pdv.host.ShadowRhinoWebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * The SDK used as a host app uses it, under Robolectric (the host here) with the service and
 * browser-engine stand-ins: a new user adds the sample bank and sees its accounts. Not a test:
 * it prints each call's result and asserts nothing.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowRhinoWebView.class)
public class PdvExample {
    /**
     * Used for both register and logon, and USER is also the id passed to setUser, so the session
     * belongs to the account just created.
     */
    private static final String USER = "example-user";
    private static final String PASSWORD = "example-password";

    @Test
    public void run() throws Exception {
        // Started before the host runs; stopping it in finally shuts it down even when a call
        // throws or await gives up after its minute.
        ServiceStandIn service = ServiceStandIn.start();
        try {
            runAsHost();
        } finally {
            service.stop();
        }
    }

    private void runAsHost() throws Exception {
        // The host's screen: a WebView in a container added to the window.
        TestActivity activity = Robolectric.buildActivity(TestActivity.class).setup().get();
        LinearLayout container = new LinearLayout(activity);
        WebView webView = new WebView(activity);
        container.addView(webView);
        // Attaching the container to the window manager puts the WebView in a window before
        // apiInit hands it to PdvUtility.configureWebView.
        activity.getWindowManager().addView(container, new WindowManager.LayoutParams());

        PdvApi api = new PdvApiImpl();
        // Must come first: apiInit sets up FlowManager and creates the MMApi that register, logon
        // and setUser use.
        api.apiInit(activity, webView);

        // One queue serves register, logon, setUser and setCredential; each await takes exactly
        // one answer before the next call is made, so answers cannot be mixed up.
        BlockingQueue<Response<String>> strings = new LinkedBlockingQueue<>();
        api.register(USER, PASSWORD, "example@example.com", strings::add);
        print("register", await(strings));
        api.logon(USER, PASSWORD, strings::add);
        print("logon", await(strings));
        api.setUser(USER, strings::add);
        print("setUser", await(strings));

        BlockingQueue<String> initialised = new LinkedBlockingQueue<>();
        // initialise answers with a bare status String rather than a Response.
        api.initialise(initialised::add);
        System.out.println("initialise: " + await(initialised));

        BlockingQueue<Response<Providers>> institutions = new LinkedBlockingQueue<>();
        api.getInstitutions(institutions::add);
        Response<Providers> providers = await(institutions);
        // Expects the service to list a "Banks" group with at least one provider; otherwise this
        // line throws.
        System.out.println("getInstitutions: " + providers.getStatus() + " "
                + providers.getData().getGroups().get("Banks").get(0).getInstDesc());

        BlockingQueue<GetPromptsResponse> prompts = new LinkedBlockingQueue<>();
        // "1001" is all digits, so getPrompts treats it as an institution code and answers with a
        // newly generated instId, which setCredential and updateAccounts then use.
        api.getPrompts("1001", prompts::add);
        GetPromptsResponse bank = await(prompts);
        System.out.println("getPrompts: " + bank.getStatus() + " " + bank.getInstId()
                + " asks for " + bank.getData().getPrompts().size() + " prompts");

        // The prompt entries are filled in place and sent back as they are; the sample bank must
        // ask for at least two prompts.
        List<PromptEntry> login = bank.getData().getPrompts();
        login.get(0).setValue("alice");
        login.get(1).setValue("alice-pass");
        api.setCredential(bank.getInstId(), login, strings::add);
        print("setCredential", await(strings));

        BlockingQueue<AccountsResponse> accounts = new LinkedBlockingQueue<>();
        // updateAccounts answers once per institution and then once more with STATUS_ALL_COMPLETE,
        // all on the same queue.
        api.updateAccounts(Collections.singletonList(bank.getInstId()), accounts::add);
        // With one instId the loop prints two updates, the bank's own status and then
        // STATUS_ALL_COMPLETE; any other final status keeps it waiting until await throws.
        for (AccountsResponse update = await(accounts); ; update = await(accounts)) {
            System.out.println("updateAccounts: " + update.getStatus());
            if (StatusCode.STATUS_ALL_COMPLETE.equals(update.getStatus())) {
                break;
            }
        }

        // Reads only what updateAccounts stored, grouped by institution; the key argument is
        // passed as null.
        api.restoreAccounts(null, accounts::add);
        AccountsResponse restored = await(accounts);
        System.out.println("restoreAccounts: " + restored.getStatus());
        for (ApiTransactionResponse institution : restored.getResponses()) {
            for (AccountRecord account : institution.getAccountsUpdated()) {
                System.out.println("  " + institution.getInstId() + " " + account.getInfo());
            }
        }
    }

    private static void print(String call, Response<String> response) {
        // The message is appended only when present, e.g. "logon: " followed by the status alone
        // on success.
        System.out.println(call + ": " + response.getStatus()
                + (response.getMessage() != null ? " " + response.getMessage() : ""));
    }

    /**
     * The next callback result; the host's main looper keeps running meanwhile.
     */
    private static <T> T await(BlockingQueue<T> results) throws InterruptedException {
        // 12000 rounds of at most 5 ms each give about one minute, the limit named in the
        // exception.
        for (int i = 0; i < 12000; i++) {
            // Running the main looper's queued tasks before each poll lets callbacks posted to the
            // main thread run; without it they would never reach the queue.
            shadowOf(Looper.getMainLooper()).idle();
            T result = results.poll(5, TimeUnit.MILLISECONDS);
            if (result != null) {
                return result;
            }
        }
        throw new IllegalStateException("No answer within a minute");
    }
}
