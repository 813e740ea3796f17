/*
 * Builds a Robolectric host for SDK tests and turns the SDK's callback-based calls into blocking
 * ones. The constructor first makes sure one shared ServiceStandIn is running. It then sets up
 * TestActivity, puts a WebView inside a LinearLayout attached to the activity's window, and calls
 * apiInit with them on a fresh PdvApiImpl. Every blocking call passes a queue's add method as the
 * callback, then polls that queue while idling the main looper so that work queued there can run.
 * newUser, addBank and updateAccounts chain those calls into the user, bank and account steps that
 * tests need, asserting success at each step.
 */
package com.sellavel.android.pdv.api;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.LinearLayout;

import com.sellavel.android.pdv.TestActivity;
import com.sellavel.android.pdv.api.model.PromptEntry;
import com.sellavel.android.pdv.api.model.Response;
import com.sellavel.android.pdv.api.model.StatusCode;
import com.sellavel.android.pdv.api.model.response.AccountsResponse;
import com.sellavel.android.pdv.api.model.response.GetPromptsResponse;
import com.sellavel.android.pdv.host.ServiceStandIn;

import org.robolectric.Robolectric;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * Plays the host app in tests: the service stand-in, TestActivity with a WebView in a container
 * added to the window, and the SDK started on them.
 */
public class SdkHost {
    /**
     * The overall deadline for one await. Each poll waits only 5 ms, so the main looper is idled
     * many times before the wait gives up.
     */
    private static final long TIMEOUT_MS = 60000;
    public static final String SAMPLE_BANK = "1001";
    /**
     * Shared by every SdkHost in the JVM and created once. Its users and sessions outlast a single
     * test, which is why newUser registers a random name each time.
     */
    private static ServiceStandIn service;

    public final TestActivity activity;
    public final WebView webView;
    public final PdvApiImpl api = new PdvApiImpl();
    public String user;

    public SdkHost() {
        service();
        activity = Robolectric.buildActivity(TestActivity.class).setup().get();
        LinearLayout container = new LinearLayout(activity);
        webView = new WebView(activity);
        container.addView(webView);
        // Attaching the container through the window manager gives the WebView a window, as it
        // would have inside a host app's view hierarchy.
        activity.getWindowManager().addView(container, new WindowManager.LayoutParams());
        api.apiInit(activity, webView);
    }

    /**
     * Synchronized so that concurrent first calls start only one server. An IOException from
     * starting it becomes an unchecked IllegalStateException, so callers need no throws clause.
     */
    public static synchronized ServiceStandIn service() {
        if (service == null) {
            try {
                service = ServiceStandIn.start();
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
        }
        return service;
    }

    /**
     * The next callback result, while the main looper keeps running.
     */
    public static <T> T await(BlockingQueue<T> results) {
        long deadline = System.currentTimeMillis() + TIMEOUT_MS;
        try {
            while (System.currentTimeMillis() < deadline) {
                // Runs every task queued on the main looper before each poll, so a callback that
                // is delivered through the main thread can land in the queue.
                shadowOf(Looper.getMainLooper()).idle();
                // A short timed poll keeps the loop from spinning while still giving background
                // threads time to deliver. Null means nothing has arrived yet.
                T result = results.poll(5, TimeUnit.MILLISECONDS);
                if (result != null) {
                    return result;
                }
            }
        } catch (InterruptedException e) {
            // An interrupted wait fails the test instead of being swallowed.
            throw new AssertionError(e);
        }
        // Reached only when TIMEOUT_MS passes without any result arriving.
        throw new AssertionError("No callback within " + TIMEOUT_MS + " ms");
    }

    /**
     * Returns only the first response delivered. Any later callbacks go into a queue that is then
     * dropped.
     */
    public <T> Response<T> call(Call<T> call) {
        BlockingQueue<Response<T>> results = new LinkedBlockingQueue<>();
        call.start(results::add);
        return await(results);
    }

    /**
     * Lets a lambda wrap any API method whose last parameter is the callback, for example cb ->
     * api.logon(user, "secret", cb).
     */
    public interface Call<T> {
        void start(com.sellavel.android.pdv.api.callbacks.PdvApiCallback<T> callback);
    }

    /**
     * A new user of the money-manager service, logged on, set and initialised.
     */
    public String newUser() {
        // The random suffix means the shared, long-lived service never sees a name twice.
        user = "user-" + UUID.randomUUID();
        // Each step is awaited and asserted before the next one starts, so a failure stops the
        // chain at the step that failed.
        assertEquals(StatusCode.STATUS_SUCCESS, this.<String>call(cb -> api.register(user, "secret", user + "@example.com", cb)).getStatus());
        assertEquals(StatusCode.STATUS_SUCCESS, this.<String>call(cb -> api.logon(user, "secret", cb)).getStatus());
        assertEquals(StatusCode.STATUS_SUCCESS, this.<String>call(cb -> api.setUser(user, cb)).getStatus());
        BlockingQueue<String> initialised = new LinkedBlockingQueue<>();
        // initialise reports a bare status string rather than a Response, so its queue is awaited
        // directly instead of through call.
        api.initialise(initialised::add);
        assertEquals(StatusCode.STATUS_SUCCESS, await(initialised));
        return user;
    }

    /**
     * The sample bank with the customer's login stored; answers its instId.
     */
    public String addBank(String username, String password) {
        BlockingQueue<GetPromptsResponse> prompts = new LinkedBlockingQueue<>();
        api.getPrompts(SAMPLE_BANK, prompts::add);
        // Only the instId of the getPrompts result is used. The prompts themselves are not
        // checked.
        String instId = await(prompts).getInstId();
        assertEquals(StatusCode.STATUS_SUCCESS, this.<String>call(cb -> api.setCredential(instId, bankLogin(username, password), cb)).getStatus());
        return instId;
    }

    /**
     * Every callback of one updateAccounts run, the last one all complete.
     */
    public List<AccountsResponse> updateAccounts(String... instIds) throws Exception {
        BlockingQueue<AccountsResponse> results = new LinkedBlockingQueue<>();
        // One run can call back several times. The loop below keeps awaiting until the latest
        // response has STATUS_ALL_COMPLETE. Each await has its own 60 s limit, so a run that never
        // reaches that status ends in an AssertionError.
        api.updateAccounts(Arrays.asList(instIds), results::add);
        List<AccountsResponse> responses = new ArrayList<>();
        do {
            responses.add(await(results));
        } while (!StatusCode.STATUS_ALL_COMPLETE.equals(responses.get(responses.size() - 1).getStatus()));
        return responses;
    }

    public static List<PromptEntry> bankLogin(String username, String password) {
        // Two prompt entries with the keys "username" and "password", in that order. DatabaseTest
        // reads the first entry's value back as the username.
        return Arrays.asList(new PromptEntry("username", username, 0, 0), new PromptEntry("password", password, 1, 1));
    }
}
