/*
 * Runs an account-aggregation script inside an Android WebView and exposes the outcome both as a
 * blocking Future<String> and through an optional Callback. The private constructor, reached
 * through AcaEngineBuilder, hands credentials and this engine to a shared static JsEngine, clears
 * the shared static DataVault and configures the WebView on the main thread. runAca or runAcaAsync
 * then loads a blank page; each finished page load injects the bundled library scripts and the
 * site script. When a run ends, postExecute saves the accounts and transactions held in the
 * DataVault, updates the stored credential, reports to the callback and wakes threads blocked in
 * get. The JS bridge objects and the user agent are static, so each new engine repoints them and
 * two engines alive at once share them.
 */
package com.sellavel.android.pdv.api;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.webkit.ConsoleMessage;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.sellavel.android.pdv.api.model.Transaction;
import com.sellavel.android.pdv.api.model.TransferData;
import com.sellavel.android.pdv.api.model.TransferPrompts;
import com.sellavel.android.pdv.api.security.user.UserDataCrypto;
import com.sellavel.android.pdv.api.security.user.UserDataCryptoImpl;
import com.sellavel.android.pdv.api.util.EngineUtil;
import com.sellavel.android.pdv.api.util.HashUtil;
import com.sellavel.android.pdv.api.util.InstCodeUtil;
import com.sellavel.android.pdv.api.util.TransactionDataInput;
import com.sellavel.android.pdv.api.util.TransactionFingerprintGenerator;
import com.sellavel.android.pdv.db.AccountRecordHelper;
import com.sellavel.android.pdv.db.Credential;
import com.sellavel.android.pdv.db.CredentialHelper;
import com.sellavel.android.pdv.jsbridge.AcaLogger;
import com.sellavel.android.pdv.jsbridge.DataVault;
import com.sellavel.android.pdv.jsbridge.JsEngine;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.rogansoft.remotelogger.DebugHelper;
import com.rogansoft.remotelogger.RemoteLogger;

import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.security.GeneralSecurityException;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

import org.apache.commons.io.IOUtils;

/**
 * Only setResult marks the Future as done; postExecute and postExecuteSuspended wake waiters but
 * do not set the result themselves, apart from the loginUrl case in postExecute.
 */
public class AcaEngine implements Future<String> {
    private static final String TAG = AcaEngine.class.getName();
    private static final String DEFAULT_USERAGENT = "Mozilla/5.0 (compatible, MSIE 11, Windows NT 6.3; Trident/7.0;  rv:11.0) like Gecko";

    private final WebView webView;
    private final String acaScript;
    private final Context context;
    private final String userId;
    private final String instId;
    private final UserDataCrypto userDataCrypto;

    private final ObjectMapper om = new ObjectMapper();

    private final TransactionService transactionService = new TransactionServiceImpl();

    private final Handler handler;

    /**
     * Static, so each constructor overwrites the user agent that runAcaAsync applies for every
     * engine.
     */
    private static String userAgentString;

    private String state;
    /**
     * Holds the state before the latest setState call; postExecute extracts partial data from it
     * on error.
     */
    private String prevState;

    private final String goal;
    private String status;

    /**
     * Set only by runAcaAsync; with runAca it stays null and results are seen only through get.
     */
    private Callback callback;
    /**
     * Shared by every engine instance and exposed to page scripts as android_engine and
     * android_dataVault.
     */
    private static final JsEngine JSENGINE = new JsEngine();

    private static final DataVault DATAVAULT = new DataVault();

    /**
     * Indicates whether the result has been received
     */
    private boolean mResultReceived = false;

    /**
     * Result of the work
     */
    private String mResult;

    /**
     * Reported as the result when the goal is loginUrl and the run ends with no status.
     */
    private String loginUrls;


    /**
     * Always declines; isCancelled also always reports false, so isDone depends only on whether a
     * result has arrived.
     */
    @Override
    public synchronized boolean cancel(boolean mayInterruptIfRunning) {
        // A run cannot be stopped once started.
        return false;
    }

    @Override
    public String get() throws InterruptedException, ExecutionException {
        try {
            return doGet(null);
        } catch (TimeoutException e) {
            // doGet(null) loops until a result arrives and never throws TimeoutException, so
            // reaching this catch is treated as impossible.
            throw new AssertionError(e);
        }
    }

    @Override
    public String get(long timeout, TimeUnit unit) throws InterruptedException, ExecutionException, TimeoutException {
        // Converts the timeout to milliseconds for the single timed wait, e.g. get(2, SECONDS)
        // waits up to 2000 ms.
        return doGet(TimeUnit.MILLISECONDS.convert(timeout, unit));
    }

    /**
     * Runs under this object's monitor, the same lock setResult and the post-execute methods take
     * before notifyAll.
     */
    private synchronized String doGet(Long timeoutMs)
            throws InterruptedException, ExecutionException, TimeoutException {
        if (mResultReceived)
            return mResult;

        // With no timeout it loops, so wake-ups that bring no result are ignored; with a timeout
        // it waits only once, so an early notifyAll without a result, or a timeout of zero or
        // below, ends in TimeoutException.
        if (timeoutMs == null)
            while (!mResultReceived) wait(0);
        else if (timeoutMs > 0)
            wait(timeoutMs);

        if (! mResultReceived)
            throw new TimeoutException();
        return mResult;
    }

    @Override
    public boolean isCancelled() {
        return false;
    }

    @Override
    public synchronized boolean isDone() {
        return mResultReceived || isCancelled();
    }

    private String errorType;

    private String errorMessage;

    private String verifyMessage;

    private String otpKey;

    public void setErrorType(String errorType) {
        this.errorType = errorType;
    }

    public void setErrorMessage(String errorMessage) {
        this.errorMessage = errorMessage;
    }

    public void setVerifyMessage(String verifyMessage) {
        this.verifyMessage = verifyMessage;
    }

    public String getOtpKey() {
        return otpKey;
    }

    /**
     * After storing the key, evaluates acaScript again in the page currently loaded, on the main
     * thread.
     */
    public void setOtpKey(String otpKey) {
        this.otpKey = otpKey;

        // The extra thread only posts to the main-thread handler, so the script runs after the
        // current call returns rather than inside it.
        new Thread(new Runnable() {
            public void run() {
                handler.post(new Runnable() {
                    public void run() {
                        webView.evaluateJavascript(acaScript, null);
                    }
                });
            }
        }).start();
    }

    public String getVerifyMessage() {
        return verifyMessage;
    }

    /**
     * What the second and third arguments carry depends on the status: the result for success, the
     * result and verify message for verify, nulls for transferPrompts, and the error type and
     * message for any other status.
     */
    public static interface Callback {
        public void done(String status, String errorType, String errorMessage);
    }

    /**
     * Reports the current status to the callback without touching the DataVault or the database,
     * then wakes waiters in get.
     */
    public synchronized void postExecuteSuspended() {
        Log.d(TAG, String.format("status: %s, result: %s, errorType: %s, errorMessage: %s", status, mResult, errorType, errorMessage));
        DebugHelper.printData("acaengine.log", RemoteLogger.LogType.INFO, TAG, String.format("status: %s, result: %s, errorType: %s, errorMessage: %s", status, mResult, errorType, errorMessage));

        if (callback != null) {
            // A null status with a result present is reported with an empty status string, ahead
            // of every status check.
            if (status == null && mResult != null) {
                callback.done("", mResult, "");
            } else if ("success".equals(status)) {
                callback.done(status, mResult, "");
            } else if ("verify".equals(status)) {
                DebugHelper.printData("acaengine.log", RemoteLogger.LogType.INFO, TAG, "verify: " + getVerifyMessage());
                callback.done(status, mResult, getVerifyMessage());
            } else if ("transferPrompts".equals(status)) {
                DebugHelper.printAcaData("acaengine.log", RemoteLogger.LogType.INFO, TAG, "transferPrompts: " + getTransferData());
                callback.done(status, null, null);
            } else {
                callback.done(status, errorType, errorMessage);
            }
        }

        // Waiters wake here, but a result only counts once setResult has run, so an untimed get
        // keeps waiting and a timed one times out.
        notifyAll();
    }

    private TransferData transferData;

    private TransferPrompts transferPrompts;

    public TransferData getTransferData () {
        return transferData;
    }

    public void setTransferData (TransferData data) {
        transferData = data;
    }

    public void setTransferPrompts(TransferPrompts prompts) {
        transferPrompts = prompts;
    }

    public TransferPrompts getTransferPrompts() {
        return transferPrompts;
    }

    /**
     * Resets to a fresh empty object rather than null, so getTransferPrompts keeps returning an
     * instance.
     */
    public void clearTransferPrompts() {
        transferPrompts = new TransferPrompts();
    }
    /**
     * Context, goal, WebView and script are required by the constructor; every optional field left
     * unset reaches the engine as null.
     */
    public static class AcaEngineBuilder {
        // required
        private final Context context;
        private final String goal;
        private final WebView webView;
        private final String acaScript;

        // optional
        private String userId;
        private String instId;
        private Map<String, String> credentialsMap;
        private UserDataCryptoImpl userDataCrypto;

        public AcaEngineBuilder(Context context, String goal, WebView webView, String acaScript) {
            this.context = context;
            this.goal = goal;
            this.webView = webView;
            this.acaScript = acaScript;
        }

        public AcaEngineBuilder userId(String val) {
            userId = val;
            return this;
        }

        public AcaEngineBuilder instId(String val) {
            instId = val;
            return this;
        }

        public AcaEngineBuilder credentialsMap(Map<String, String> val) {
            credentialsMap = val;
            return this;
        }

        public AcaEngine build(){
            return new AcaEngine(context, goal, webView, acaScript,
                    credentialsMap, userId, instId, userDataCrypto);
        }

        public AcaEngineBuilder userDataCrypto(UserDataCryptoImpl userDataCrypto) {
            this.userDataCrypto = userDataCrypto;
            return this;
        }

    }

    /**
     * Has side effects beyond field assignment: it repoints the shared JsEngine, empties the
     * shared DataVault and posts WebView setup to the main thread.
     */
    private AcaEngine(Context context, String goal, WebView webView, String acaScript,
                      Map<String, String> credentialsMap,
                      String userId, String instId, UserDataCrypto userDataCrypto) {
        this.context = context;
        this.goal = goal;
        this.webView = webView;
        this.acaScript = acaScript;
        this.userId = userId;
        this.instId = instId;
        this.userDataCrypto = userDataCrypto;
        // Bound to the main looper so every WebView call below is posted to the UI thread, as
        // WebView requires.
        this.handler = new Handler(Looper.getMainLooper());

        JSENGINE.setCredentialsMap(credentialsMap);
        JSENGINE.setAcaEngine(this);
        // Clearing here drops any accounts and transactions left by an earlier engine before this
        // run fills the vault.
        DATAVAULT.clear();

        // Uses the user agent EngineUtil finds for the script, falling back to DEFAULT_USERAGENT
        // when it returns null.
        userAgentString = this.getUserAgent(acaScript);

        // initialize and configure web view for ACA
        addWebViewConfigsForAca();
    }

    public String getGoal() {
        return goal;
    }

    public String getState() {
        return state;
    }

    /**
     * The first call sets both fields to the same value, e.g. setState("a") gives prev "a", state
     * "a", then setState("b") gives prev "a", state "b".
     */
    public void setState(String state) {
        if (this.state != null)
            this.prevState = this.state;
        else
            this.prevState = state;

        this.state = state;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    /**
     * Loading about:blank fires onPageFinished, which injects the scripts and starts the run;
     * unlike runAcaAsync it sets neither a callback nor the user agent.
     */
    public void runAca() {
        Log.d(TAG, "runAca");
        DebugHelper.printAcaData("acaengine.log", RemoteLogger.LogType.INFO, TAG, "runAca");

        handler.post(new Runnable() {
            public void run() {
                webView.loadUrl("about:blank");
            }
        });

        Log.d(TAG, "running ACA");
    }

    public void runAcaAsync(Callback callback) {
        Log.d(TAG, "runAca");
        DebugHelper.printAcaData("acaengine.log", RemoteLogger.LogType.INFO, TAG, "running ACA");
        this.callback = callback;
        handler.post(new Runnable() {
            public void run() {
                // The user agent must be set before the load so the page and any later navigation
                // use it.
                webView.getSettings().setUserAgentString(userAgentString);
                webView.loadUrl("about:blank");
            }
        });

        Log.d(TAG, "running ACA");
    }

    /**
     * Asset files are read on the calling thread into final locals so the posted listeners below
     * can capture them.
     */
    private void addWebViewConfigsForAca() {
        Log.d(TAG, "addWebViewConfigsForAca");
        DebugHelper.printAcaData("acaengine.log", RemoteLogger.LogType.INFO, TAG, "runAca");

        addWebViewSettings(webView);

        final String jQueryJS = generateContentFromAssets("libs/jquery.js");
        final String underscoreJS = generateContentFromAssets("libs/underscore.js");
        final String acaengineWrapperJS = generateContentFromAssets("libs/acaengine-wrapper.js");
        final String engineJS = generateContentFromAssets("libs/engine.js");

        handler.post(new Runnable() {
            public void run() {
                // These names are the globals page scripts see: android_engine, android_dataVault,
                // acaEngineLogger and acaLogger.
                webView.addJavascriptInterface(JSENGINE, "android_engine");
                webView.addJavascriptInterface(DATAVAULT, "android_dataVault");
                webView.addJavascriptInterface(new AcaLogger(), "acaEngineLogger");
                webView.addJavascriptInterface(new AcaLogger(), "acaLogger");

                // onPageFinished runs for every page that loads, including about:blank and later
                // site pages, so the scripts are injected again after each navigation.
                webView.setWebViewClient(new WebViewClient() {
                    @Override
                    public void onPageFinished(final WebView view, String url) {
                        // The new thread only posts back to the main handler, so the injection is
                        // queued after this callback returns.
                        new Thread(new Runnable() {
                            public void run() {
                                handler.post(new Runnable() {
                                    public void run() {
                                        appendSellavelScripts(view, jQueryJS, underscoreJS, acaengineWrapperJS, engineJS, acaScript);
                                    }
                                });
                            }
                        }).start();

                        Log.d(TAG, "scripts loaded.");
                        DebugHelper.printAcaData("acaengine.log", RemoteLogger.LogType.INFO, TAG, "scripts loaded.");
                    }
                });

                webView.setWebChromeClient(new WebChromeClient() {
                    @Override
                    public boolean onJsBeforeUnload(WebView view, String url, String message, final JsResult result) {
                        // Confirms every before-unload prompt on the main thread so navigation is
                        // never held by a dialog; returning true marks the prompt as handled.
                        new Thread(new Runnable() {
                            public void run() {
                                handler.post(new Runnable() {
                                    public void run() {
                                        result.confirm();
                                    }
                                });
                            }
                        }).start();

                        return true;
                    }
                    @Override
                    public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
                        super.onConsoleMessage(consoleMessage);

                        // A console message containing this text also triggers a fresh injection
                        // of all scripts into the current WebView.
                        if (consoleMessage.message().contains("Synchronous XMLHttpRequest")) {
                            new Thread(new Runnable() {
                                public void run() {
                                    handler.post(new Runnable() {
                                        public void run() {
                                            appendSellavelScripts(webView, jQueryJS, underscoreJS, acaengineWrapperJS, engineJS, acaScript);
                                        }
                                    });
                                }
                            }).start();

                            Log.d(TAG, "scripts loaded.");
                            DebugHelper.printAcaData("acaengine.log", RemoteLogger.LogType.INFO, TAG, "scripts loaded.");
                        }

                        // Returning true marks every console message as handled by this client.
                        return true;
                    }
                });
            }
        });
    }

    /**
     * Order matters: the four library scripts run first, then a snippet that wires engine, loggers
     * and dataVault onto sellaVel, and the site script runs last.
     */
    private void appendSellavelScripts(WebView webView, String jQueryJS, String underscoreJS,
                                    String acaengineWrapperJS, String engineJS, String acaScript) {
        webView.evaluateJavascript(jQueryJS, null);
        webView.evaluateJavascript(underscoreJS, null);
        webView.evaluateJavascript(acaengineWrapperJS, null);
        webView.evaluateJavascript(engineJS, null);
        // Runs before acaScript so the script finds these bridge names attached to sellaVel.
        webView.evaluateJavascript("(function() { acaLogger.info('test'); sellaVel.engine = engine; sellaVel.acaEngineJSLogger = acaEngineLogger; sellaVel.log = acaLogger; sellaVel.dataVault = dataVault;})()", null);
        webView.evaluateJavascript(acaScript, null);
    }

    /**
     * Returns an empty string when the asset cannot be read, so a missing file injects nothing
     * instead of throwing.
     */
    private String generateContentFromAssets(String path){
        String jscontent = "";
        try{
            InputStream is = context.getAssets().open(path);
            // Decodes the bytes with the platform default charset.
            jscontent = new String(IOUtils.toByteArray(is));
            is.close();
        } catch(Exception e){
            e.printStackTrace();
        }
        return jscontent;
    }

    private void addWebViewSettings(final WebView webview) {
        Log.d(TAG, "addWebViewSettings");
        DebugHelper.printAcaData("acaengine.log", RemoteLogger.LogType.INFO, TAG, "addWebViewSettings");

        handler.post(new Runnable() {
            public void run() {
                webview.getSettings().setJavaScriptEnabled(true);
                // Posted like the rest so the settings apply on the main thread before the first
                // load queued later.
                webview.getSettings().setAllowUniversalAccessFromFileURLs(false);
                // This call is static and turns off web contents debugging for every WebView in
                // the process.
                WebView.setWebContentsDebuggingEnabled(false);
            }
        });
    }

    /**
     * Persists the run's data and reports it: ERROR or PARTIAL status, matched ignoring case,
     * saves whatever the vault holds and becomes partial; any other non-null status except verify
     * needs at least one account or becomes an error; a null status saves nothing.
     */
    public synchronized void postExecute() {
        long recordTimestamp = System.currentTimeMillis();
        // Read once so account rows and the emptiness checks below all use the same list.
        List<String> accounts = DATAVAULT.getAccounts();

        if ((status != null && status.equalsIgnoreCase("ERROR"))
                || (status != null && status.equalsIgnoreCase("PARTIAL"))) {
            // extract state data
            DATAVAULT.extractDataFromState(prevState);
            Map<String, List<Transaction>> transactionsMap = DATAVAULT.getTransactions();

            // Saving happens when either accounts or transactions are present; with neither, the
            // status keeps its ERROR or PARTIAL value and goes to the error branch below.
            if (!(accounts == null || accounts.isEmpty())
                    || !(transactionsMap == null || transactionsMap.isEmpty())) {
                insertOrUpdateAccounts(recordTimestamp, accounts);
                writeTransactions(recordTimestamp, transactionsMap);
                setStatus("partial");
                updateCredentialPartialStatus(true);
            }
        } else if (status != null && !"verify".equalsIgnoreCase(status)) {
            // Example: status "success" with zero accounts becomes status "error", message "Found
            // no accounts.", and nothing is written.
            if (accounts.isEmpty()) {
                setStatus("error");
                setErrorMessage("Found no accounts.");
                setErrorType("error");
            } else {
                insertOrUpdateAccounts(recordTimestamp, accounts);

                Map<String, List<Transaction>> transactionsMap = DATAVAULT.getTransactions();
                writeTransactions(recordTimestamp, transactionsMap);
                updateCredentialPartialStatus(false);
            }
        }

        Log.d(TAG, String.format("status: %s, result: %s, errorType: %s, errorMessage: %s", status, mResult, errorType, errorMessage));
        DebugHelper.printAcaData("acaengine.log", RemoteLogger.LogType.INFO, TAG, String.format("status: %s, result: %s, errorType: %s, errorMessage: %s", status, mResult, errorType, errorMessage));

        // These status checks match case-sensitively, unlike the ERROR and PARTIAL checks above.
        if (callback != null) {
            // When the status is null, a result already set takes priority over loginUrls for the
            // callback, though the loginUrl goal still replaces the result below.
            if (status == null && mResult != null) {
                callback.done("", mResult, "");
            } else if (status == null && "loginUrl".equals(goal)) {
                callback.done(status, loginUrls, "");
            } else if ("success".equals(status)) {
                callback.done(status, mResult, "");
            } else if ("verify".equals(status)) {
                DebugHelper.printAcaData("acaengine.log", RemoteLogger.LogType.INFO, TAG, "verify: " + getVerifyMessage());
                callback.done(status, mResult, getVerifyMessage());
            } else if ("transferPrompts".equals(status)) {
                DebugHelper.printAcaData("acaengine.log", RemoteLogger.LogType.INFO, TAG, "transferPrompts: " + getTransferData());
                callback.done(status, null, null);
            } else {
                // Guarantees the callback gets a non-empty message for every error report.
                if (errorMessage == null || errorMessage.isEmpty()) {
                    setErrorMessage("An unexpected error occurred.");
                }

                callback.done(status, errorType, errorMessage);
            }
        }

        // A loginUrl goal that ends with no status has its urls as the result.
        if (status == null && "loginUrl".equals(goal)) {
            setResult(loginUrls);
        }
        // Wakes get callers; a loginUrl result set just above lets them return, otherwise they
        // wait for setResult.
        notifyAll();
    }

    /**
     * Handles each account number in the map: builds its inputs, fingerprints them as one batch,
     * then writes each transaction under a hash of user id, institution code and account number.
     */
    private void writeTransactions(long recordTimestamp, Map<String, List<Transaction>> transactionsMap) {
        for (String accountNumber : transactionsMap.keySet()) {
            List<Transaction> transactions = transactionsMap.get(accountNumber);

            List<TransactionDataInput> transactionDataInputList
                    = this.toTransactionDataInputList(transactions, accountNumber);

            // Fingerprints are set on the whole list before any write, so each stored transaction
            // already carries one.
            new TransactionFingerprintGenerator().setTransactionFingerprints(
                    userId, InstCodeUtil.toInstCode(instId).toString(),
                    transactionDataInputList);

            for (TransactionDataInput transactionDataInput : transactionDataInputList) {
                // Gives the same hash for every transaction of one account, since its inputs do
                // not change within the inner loop.
                String accountHash = HashUtil.toHash(userId, InstCodeUtil.toInstCode(instId) + "", accountNumber);
                // Write Transactions
                transactionService.writeTransaction(
                        userId, instId, accountHash, transactionDataInput, recordTimestamp);
            }
        }
    }

    /**
     * Writes one account record per vault entry, all stamped with the same timestamp as the
     * transactions.
     */
    private void insertOrUpdateAccounts(long recordTimestamp, List<String> accounts) {
        for (String account : accounts) {
            AccountRecordHelper.insertOrUpdate(
                    userDataCrypto, userId, instId, account, recordTimestamp);
        }
    }

    /**
     * Acts only when the vault holds accounts or transactions, then marks the stored credential
     * partial or complete.
     */
    private void updateCredentialPartialStatus(boolean isPartial) {
        if (!DATAVAULT.getAccounts().isEmpty() || !DATAVAULT.getTransactions().isEmpty()) {
            Credential cred = CredentialHelper.getBy(userDataCrypto, userId, instId);
            // The credential's JSON is read and passed back through encryptEncoded before it is
            // saved.
            String unEncodedJsonData = cred.getJsonData();
            try {
                // If encryption fails, setPartial and update are skipped, so the stored credential
                // is left unchanged and only a stack trace is printed.
                cred.setJsonData(userDataCrypto.encryptEncoded(unEncodedJsonData));
                cred.setPartial(isPartial);
                cred.update();
            } catch (GeneralSecurityException e) {
                e.printStackTrace();
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Keeps the source order and tags every input with the account number the map keyed them
     * under.
     */
    private List<TransactionDataInput> toTransactionDataInputList(
            List<Transaction> transactions, String accountNumber) {

        List<TransactionDataInput> transactionDataInputList = new LinkedList<>();

        for (Transaction transaction : transactions) {
            TransactionDataInput transactionDataInput = toTransactionDataInput(transaction);
            transactionDataInput.setAccountNumber(accountNumber);

            transactionDataInputList.add(transactionDataInput);
        }

        return transactionDataInputList;
    }

    private TransactionDataInput toTransactionDataInput(Transaction acaTransaction) {
        ObjectMapper mapper = new ObjectMapper();
        // A LinkedHashMap keeps the keys in insertion order, so the info tree lists currency,
        // amount, description and then data.
        Map<String, String> mapInfo = new LinkedHashMap<>();
        mapInfo.put("currency", acaTransaction.getCurrency());
        mapInfo.put("amount", acaTransaction.getAmount());
        mapInfo.put("description", acaTransaction.getDescription());

        // The data key is added only when present, so transactions without it have three info
        // fields.
        if (acaTransaction.getData() != null)
            mapInfo.put("data", acaTransaction.getData());

        TransactionDataInput transactionDataInput = new TransactionDataInput();
        transactionDataInput.setTimestamp(acaTransaction.getDate());
        transactionDataInput.setInfo(mapper.valueToTree(mapInfo));

        return transactionDataInput;
    }

    /**
     * The single point that marks the Future done; the result stays fixed only until a later call
     * overwrites it.
     */
    public synchronized void setResult(String result) {
        Log.d(TAG, "setResult: " + result);
        DebugHelper.printAcaData("acaengine.log", RemoteLogger.LogType.INFO, TAG, "setResult: " + result);
        mResult = result;
        mResultReceived = true;
        notifyAll();
    }

    private String getUserAgent(String acaScript) {
        String userAgent = EngineUtil.getUserAgent(acaScript);
        return userAgent != null ? userAgent : DEFAULT_USERAGENT;
    }

    /**
     * Stored for postExecute; setting it alone does not complete the Future.
     */
    public void setLoginUrls(String loginUrls) {
        Log.d(TAG, "setLoginUrls: " + loginUrls);
        this.loginUrls = loginUrls;
    }
}
