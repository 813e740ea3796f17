/*
 * Implements PdvApi by wiring the request clients and the ACA script engine to one user's session.
 * apiInit sets up the encrypted DBFlow database, MMApi and the WebView. setUser exchanges a user
 * id for a session token and builds SwanApi and the per-user crypto, which most later calls need.
 * Most calls do their blocking work on a new Thread and answer through a callback, so an answer
 * can arrive on that thread or on whatever thread a client calls back on. Account and transaction
 * runs go one institution at a time through runInstitutions, runNext and startEngine, guarded by a
 * process entry in ConcurrentProcessDatabase; the latest engine is kept for setVerify and
 * setTransferPrompts.
 */
package com.sellavel.android.pdv.api;

import android.content.Context;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;
import android.webkit.WebView;

import com.sellavel.android.pdv.AccountTransactionEntry;
import com.sellavel.android.pdv.ApiTransactionResponse;
import com.sellavel.android.pdv.api.callbacks.MMApiCallback;
import com.sellavel.android.pdv.api.callbacks.PdvApiCallback;
import com.sellavel.android.pdv.api.callbacks.SwanApiCallback;
import com.sellavel.android.pdv.api.exception.SessionVerificationNotFoundException;
import com.sellavel.android.pdv.api.model.Aca;
import com.sellavel.android.pdv.api.model.ConcurrentProcessDatabase;
import com.sellavel.android.pdv.api.model.ErrorReport;
import com.sellavel.android.pdv.api.model.InstitutionAndAccounts;
import com.sellavel.android.pdv.api.model.PromptEntry;
import com.sellavel.android.pdv.api.model.Response;
import com.sellavel.android.pdv.api.model.SessionToken;
import com.sellavel.android.pdv.api.model.StatusCode;
import com.sellavel.android.pdv.api.model.Transaction;
import com.sellavel.android.pdv.api.model.TransactionPostRequest;
import com.sellavel.android.pdv.api.model.TransferData;
import com.sellavel.android.pdv.api.model.TransferPrompts;
import com.sellavel.android.pdv.api.model.UserProviderEntry;
import com.sellavel.android.pdv.api.model.UserSession;
import com.sellavel.android.pdv.api.model.WpfmAccount;
import com.sellavel.android.pdv.api.model.WpfmInstitution;
import com.sellavel.android.pdv.api.model.consent.ConsentServiceResponse;
import com.sellavel.android.pdv.api.model.consent.ConsentUpdateRequest;
import com.sellavel.android.pdv.api.model.consent.DataSharingTransaction;
import com.sellavel.android.pdv.api.model.provider.Providers;
import com.sellavel.android.pdv.api.model.provider.UserProvider;
import com.sellavel.android.pdv.api.model.response.AccountsResponse;
import com.sellavel.android.pdv.api.model.response.GetLoginUrlData;
import com.sellavel.android.pdv.api.model.response.GetLoginUrlResponse;
import com.sellavel.android.pdv.api.model.response.GetPromptsData;
import com.sellavel.android.pdv.api.model.response.GetPromptsResponse;
import com.sellavel.android.pdv.api.model.response.GetUserProfileResponse;
import com.sellavel.android.pdv.api.model.response.RemoveInstitutionResponse;
import com.sellavel.android.pdv.api.model.response.TransactionsResponse;
import com.sellavel.android.pdv.api.security.SwanSecurityComponent;
import com.sellavel.android.pdv.api.security.user.UserDataCryptoImpl;
import com.sellavel.android.pdv.api.security.user.UserKeySourceImpl;
import com.sellavel.android.pdv.api.security.user.UserStorageKeysServiceImpl;
import com.sellavel.android.pdv.api.util.Api;
import com.sellavel.android.pdv.api.util.InstCodeUtil;
import com.sellavel.android.pdv.api.util.MaskStrUtil;
import com.sellavel.android.pdv.api.util.PdvUtility;
import com.sellavel.android.pdv.api.util.RequestProcessor;
import com.sellavel.android.pdv.db.AccountRecord;
import com.sellavel.android.pdv.db.AccountRecordHelper;
import com.sellavel.android.pdv.db.Credential;
import com.sellavel.android.pdv.db.CredentialHelper;
import com.sellavel.android.pdv.db.PDVDatabase;
import com.sellavel.android.pdv.db.SQLCipherHelperImpl;
import com.sellavel.android.pdv.db.TransactionRecord;
import com.sellavel.android.pdv.db.TransactionRecordHelper;
import com.sellavel.android.pdv.db.migration.AllDataMigration;
import com.sellavel.android.pdv.db.migration.FingerprintDataMigration;
import com.sellavel.android.pdv.db.validation.CredentialUtil;
import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.raizlabs.android.dbflow.config.DatabaseConfig;
import com.raizlabs.android.dbflow.config.DatabaseDefinition;
import com.raizlabs.android.dbflow.config.FlowConfig;
import com.raizlabs.android.dbflow.config.FlowManager;
import com.raizlabs.android.dbflow.structure.database.DatabaseHelperListener;
import com.rogansoft.remotelogger.DebugHelper;
import com.rogansoft.remotelogger.RemoteLogger;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * The SDK's entry: blocking work runs on a thread of its own, and callbacks may come on any
 * thread.
 */
public class PdvApiImpl implements PdvApi {
    private static final String TAG = PdvApiImpl.class.getName();
    /**
     * One ACA run at a time: the engine's bridges are shared by every run.
     */
    private static final String ACA_PROCESS = AcaEngine.class.getName();
    /**
     * How long shareTransactions waits for the service to answer one account's post before it
     * moves on to the next account; an answer that comes after the wait can still mark the records
     * sent.
     */
    private static final long SEND_TIMEOUT_SECONDS = 30;

    /**
     * Jackson mapper shared by getPrompts, getLoginUrls and toTransactions, which may use it from
     * several threads at once.
     */
    private final ObjectMapper om = new ObjectMapper();
    /**
     * The same map object is passed to MMApi, SwanApi and UserStorageKeysServiceImpl;
     * setAdditionalHeaders refills this object instead of replacing it.
     */
    private final Map<String, String> additionalHeaders = new LinkedHashMap<>();

    private Context context;
    private WebView webView;
    private RequestProcessor requestProcessor;
    private MMApi mmApi;
    /**
     * Null until setUser succeeds. initialise is the only call that checks it, so every other call
     * that uses it requires setUser to have succeeded first.
     */
    private SwanApi swanApi;
    private SwanSecurityComponent swanSecurityComponent;
    private UserStorageKeysServiceImpl userStorageKeysService;
    private UserDataCryptoImpl userDataCrypto;
    /**
     * Set only when setUser succeeds; it keys every credential, account and transaction lookup in
     * the database.
     */
    private String userId;
    /**
     * The engine most recently built by startEngine for any goal; setVerify and setTransferPrompts
     * act on it, so an engine must have been started first.
     */
    private AcaEngine acaEngine;

    public PdvApiImpl() {
    }

    @Override
    public void apiInit(Context context, WebView webView) {
        this.context = context;
        DebugHelper.setAppContext(context);
        PdvUtility.logApiStart(TAG, Api.API_INIT.getApi());

        // Registers PDVDatabase with SQLCipherHelperImpl as its open helper, so every helper
        // class's reads and writes go through that helper; this must happen before any of them
        // runs.
        FlowManager.init(new FlowConfig.Builder(context)
                .addDatabaseConfig(new DatabaseConfig.Builder(PDVDatabase.class)
                        .openHelper(new DatabaseConfig.OpenHelperCreator() {
                            @Override
                            public SQLiteOpenHelper createHelper(DatabaseDefinition databaseDefinition, DatabaseHelperListener helperListener) {
                                return new SQLCipherHelperImpl(databaseDefinition, helperListener);
                            }
                        }).build())
                .build());

        requestProcessor = new RequestProcessor(context);
        // Headers set before apiInit are already in additionalHeaders, so they reach MMApi here.
        mmApi = new MMApi(context, AppConfig.DEFAULT_SWAN_URI, requestProcessor);
        mmApi.setAdditionalHeaders(additionalHeaders);
        swanSecurityComponent = new SwanSecurityComponent(context);
        // Keeps the WebView returned by configureWebView, and that is the one every engine is
        // given.
        this.webView = PdvUtility.configureWebView(context, webView);
    }

    @Override
    public UserSession getUserDetail() {
        PdvUtility.logApiStart(TAG, "getUserDetail");
        // Synchronous; it runs on the caller's thread and returns MMApi's answer as it is.
        return mmApi.getUserDetail();
    }

    @Override
    public void setUser(final String userId, final PdvApiCallback<String> callback) {
        PdvUtility.logApiStart(TAG, Api.SET_USER.getApi());
        mmApi.acquireUserToken(userId, new MMApiCallback() {
            @Override
            public void result(Response response) {
                // On failure the earlier userId, swanApi and crypto objects stay in place, so a
                // failed switch leaves the previous user active.
                if (!StatusCode.STATUS_SUCCESS.equals(response.getStatus())) {
                    callback.result(new Response<String>(StatusCode.STATUS_ERROR, response.getMessage(), response.getMessage()));
                    return;
                }
                SessionToken sessionToken = (SessionToken) response.getData();
                // userId is set before SwanApi and the key service are built, and all of them
                // share swanSecurityComponent and requestProcessor; the success answer carries the
                // user id as its data.
                PdvApiImpl.this.userId = userId;
                swanApi = new SwanApi(context, AppConfig.DEFAULT_SWAN_URI, sessionToken, userId, swanSecurityComponent, requestProcessor);
                swanApi.setAdditionalHeaders(additionalHeaders);
                userStorageKeysService = new UserStorageKeysServiceImpl(requestProcessor, AppConfig.DEFAULT_SWAN_URI, swanSecurityComponent, userId);
                userStorageKeysService.setAdditionalHeaders(additionalHeaders);
                // Keys come through UserKeySourceImpl from the storage key service and this
                // session token; every credential and account read or write below decrypts through
                // this object.
                userDataCrypto = new UserDataCryptoImpl(new UserKeySourceImpl(userStorageKeysService, sessionToken, userId));
                callback.result(new Response<String>(StatusCode.STATUS_SUCCESS, userId));
            }
        });
    }

    @Override
    public void logon(final String username, final String password, final PdvApiCallback<String> pdvApiResultCallback) {
        PdvUtility.logApiStart(TAG, Api.LOGON.getApi());
        // Two steps on a new thread: retrieveLoginSession supplies the "param" and "token" values,
        // and login uses them together with the user name and password.
        new Thread(new Runnable() {
            public void run() {
                mmApi.retrieveLoginSession(new MMApiCallback<Map<String, String>>() {
                    @Override
                    public void result(Response<Map<String, String>> response) {
                        // A failed first step ends here, without calling login.
                        if (!StatusCode.STATUS_SUCCESS.equals(response.getStatus())) {
                            pdvApiResultCallback.result(new Response<String>(StatusCode.STATUS_ERROR, response.getMessage(), response.getMessage()));
                            return;
                        }
                        Map<String, String> session = response.getData();
                        mmApi.login(username, password, session.get("param"), session.get("token"), new MMApiCallback() {
                            @Override
                            public void result(Response response) {
                                // The login answer is passed on unchanged.
                                pdvApiResultCallback.result(response);
                            }
                        });
                    }
                });
            }
        }).start();
    }

    @Override
    @SuppressWarnings("unchecked")
    public void config(Map<Config, ?> config) {
        PdvUtility.logApiStart(TAG, Api.CONFIG.getApi());
        // Only keys present in the map change AppConfig; absent keys leave the current settings
        // alone.
        if (config.containsKey(Config.ENABLE_FEATURE_CREDIT_CARD_NUMBER_MASKING)) {
            // A value that is not a Boolean throws ClassCastException at this cast.
            AppConfig.setEnableFeatureCreditCardNumberMasking((Boolean) config.get(Config.ENABLE_FEATURE_CREDIT_CARD_NUMBER_MASKING));
        }
        if (config.containsKey(Config.LIST_OF_ACCEPTED_ISSUERS)) {
            AppConfig.setListOfAcceptedIssuersDN((List<String>) config.get(Config.LIST_OF_ACCEPTED_ISSUERS));
        }
    }

    @Override
    public void initialise(final PdvApiCallback.PdvApiInitialiseCallback callback) {
        PdvUtility.logApiStart(TAG, Api.INITIALISE.getApi());
        // Checked on the caller's thread, so calling initialise before setUser answers
        // STATUS_ERROR at once.
        if (swanApi == null) {
            callback.result(StatusCode.STATUS_ERROR);
            return;
        }
        new Thread(new Runnable() {
            public void run() {
                // A first-time user registers the device before it is verified; a returning user
                // goes straight to verification.
                if (swanApi.isFirstTimeUser()) {
                    // One-element array so the anonymous callback can write the result. It is read
                    // right after registerDeviceId returns, so the device counts as registered
                    // only if the callback ran before that return.
                    final boolean[] registered = new boolean[1];
                    swanApi.registerDeviceId(new SwanApiCallback<String>() {
                        @Override
                        public void result(Response<String> response) {
                            registered[0] = StatusCode.STATUS_SUCCESS.equals(response.getStatus());
                        }
                    });
                    if (!registered[0]) {
                        callback.result(StatusCode.STATUS_ERROR);
                        return;
                    }
                    // Registered now, so a later initialise keeps this device id.
                    swanSecurityComponent.getDeviceIdentityHolder().setIsNew(false);
                }
                // Runs for new and returning users alike; migration happens only after a
                // successful verification.
                swanApi.verifyDeviceId(new SwanApiCallback<String>() {
                    @Override
                    public void result(Response<String> response) {
                        if (!StatusCode.STATUS_SUCCESS.equals(response.getStatus())) {
                            callback.result(StatusCode.STATUS_ERROR);
                            return;
                        }
                        // Each successful initialise adds a FingerprintDataMigration built on this
                        // user's crypto to the shared AllDataMigration and then migrates data for
                        // userId.
                        AllDataMigration.getInstance().addUserDataMigration(new FingerprintDataMigration(userDataCrypto));
                        AllDataMigration.getInstance().migrate(userId);
                        callback.result(StatusCode.STATUS_SUCCESS);
                    }
                });
            }
        }).start();
    }

    @Override
    public void register(String username, String password, String email, final PdvApiCallback<String> apiResultCallback) {
        PdvUtility.logApiStart(TAG, Api.REGISTER.getApi());
        // Needs only apiInit, not setUser; it runs on the caller's thread, and MMApi's answer is
        // passed on unchanged.
        mmApi.register(username, password, email, new MMApiCallback() {
            @Override
            public void result(Response response) {
                apiResultCallback.result(response);
            }
        });
    }

    @Override
    public void getInstitutions(final PdvApiCallback<Providers> callback) {
        PdvUtility.logApiStart(TAG, Api.GET_INSTITUTIONS.getApi());
        // No thread is started here; the answer arrives on whatever thread SwanApi uses.
        swanApi.getInstitutions(forward(callback));
    }

    @Override
    public boolean updateTransactions(List<String> instIds, String syncId, String accNumHash, PdvApiCallback.PdvApiTransactionsCallback callback) {
        // With null prompts startEngine uses the stored credential for each institution.
        return updateTransactions(instIds, syncId, accNumHash, callback, null);
    }

    @Override
    public boolean updateTransactions(List<String> instIds, final String syncId, final String accNumHash,
                                      final PdvApiCallback.PdvApiTransactionsCallback callback, List<PromptEntry> prompts) {
        PdvUtility.logApiStart(TAG, Api.UPDATE_TRANSACTIONS.getApi());
        // Returns false when another run holds the lock; the callback has then already had a
        // single STATUS_CONCURRENT_ERROR answer.
        return runInstitutions("transactions", instIds, prompts, new InstitutionRunCallback() {
            @Override
            public void institutionDone(String instId, String status, String errorType, String message) {
                TransactionsResponse response = new TransactionsResponse(status, message, errorType, syncId);
                // Transactions are read and posted only when the run stored data. This runs on
                // runNext's worker thread and can block there for up to SEND_TIMEOUT_SECONDS per
                // account.
                if (isStored(status)) {
                    response.getResponses().add(shareTransactions(instId, accNumHash));
                }
                callback.result(response);
            }

            @Override
            public void allComplete(String status) {
                // The closing answer carries only the status and syncId, with no institution data.
                callback.result(new TransactionsResponse(status, null, null, syncId));
            }
        });
    }

    @Override
    public void updateAccounts(List<String> instIds, PdvApiCallback.PdvApiAccountsCallback callback) throws Exception {
        // Both syncId and prompts are null, so stored credentials are used and the answers carry
        // no syncId.
        updateAccounts(instIds, callback, null, null);
    }

    @Override
    public void updateAccounts(List<String> instIds, final PdvApiCallback.PdvApiAccountsCallback callback,
                               final String syncId, List<PromptEntry> prompts) throws Exception {
        PdvUtility.logApiStart(TAG, Api.UPDATE_ACCOUNTS.getApi());
        // The boolean from runInstitutions is dropped, so a refused start shows only as the
        // STATUS_CONCURRENT_ERROR answer.
        runInstitutions("accounts", instIds, prompts, new InstitutionRunCallback() {
            @Override
            public void institutionDone(String instId, String status, String errorType, String message) {
                AccountsResponse response = new AccountsResponse(status, message, errorType, syncId);
                if (isStored(status)) {
                    ApiTransactionResponse accounts = new ApiTransactionResponse();
                    accounts.setInstId(instId);
                    // Accounts are read back from the database after the run and decrypted with
                    // this user's crypto.
                    accounts.setAccountsUpdated(AccountRecordHelper.getRecordsBy(userDataCrypto, userId, instId));
                    response.getResponses().add(accounts);
                }
                callback.result(response);
            }

            @Override
            public void allComplete(String status) {
                callback.result(new AccountsResponse(status, null, null, syncId));
            }
        });
    }

    @Override
    public void setVerify(String verifyKey, String verifyValue) {
        PdvUtility.logApiStart(TAG, Api.SET_VERIFY.getApi());
        // Only the value reaches the engine, as its OTP key; the engine is the one last built by
        // startEngine.
        acaEngine.setOtpKey(verifyValue);
    }

    @Override
    public void restoreAccounts(String saltShakerKey, final PdvApiCallback.PdvApiAccountsCallback callback) {
        PdvUtility.logApiStart(TAG, Api.RESTORE_ACCOUNTS.getApi());
        // Works only from the database, with no engine or service call.
        new Thread(new Runnable() {
            public void run() {
                AccountsResponse response = new AccountsResponse(StatusCode.STATUS_SUCCESS, null, null, null);
                try {
                    // One entry for each institution code that has account records for this user.
                    for (String instId : AccountRecordHelper.getInstitutionCodesForUser(userId)) {
                        ApiTransactionResponse accounts = new ApiTransactionResponse();
                        accounts.setInstId(instId);
                        accounts.setAccountsUpdated(AccountRecordHelper.getRecordsBy(userDataCrypto, userId, instId));
                        response.getResponses().add(accounts);
                    }
                } catch (Exception e) {
                    logError("restoreAccounts", e);
                    // Any failure replaces the whole answer, so institutions already gathered are
                    // dropped and errorType is set to STATUS_ERROR as well.
                    response = new AccountsResponse(StatusCode.STATUS_ERROR, e.getMessage(), StatusCode.STATUS_ERROR, null);
                }
                callback.result(response);
            }
        }).start();
    }

    @Override
    public void restoreTransactions(final List<InstitutionAndAccounts> instIdsAndAccNumHashes, String saltShakerKey,
                                    final String startDate, final PdvApiCallback.PdvApiTransactionsCallback callback) {
        PdvUtility.logApiStart(TAG, Api.RESTORE_TRANSACTIONS.getApi());
        new Thread(new Runnable() {
            public void run() {
                TransactionsResponse response = new TransactionsResponse(StatusCode.STATUS_SUCCESS, null, null, null);
                try {
                    // The end date is exclusive, so tomorrow takes in all of today.
                    Calendar tomorrow = Calendar.getInstance();
                    tomorrow.add(Calendar.DAY_OF_MONTH, 1);
                    // Calendar.add rolls the month or year over, so a run on a month's last day
                    // gives the first day of the next month; Locale.US keeps the digits ASCII.
                    String endDate = new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(tomorrow.getTime());
                    for (InstitutionAndAccounts instAndAccounts : instIdsAndAccNumHashes) {
                        ApiTransactionResponse transactions = new ApiTransactionResponse();
                        transactions.setInstId(instAndAccounts.getInstId());
                        for (String accountHash : instAndAccounts.getAccountHashes()) {
                            // startDate is passed through as the caller gave it; one entry is made
                            // per requested account hash, even when it finds no records.
                            List<TransactionRecord> records = TransactionRecordHelper.getBy(userId,
                                    instAndAccounts.getInstId(), accountHash, startDate, endDate);
                            transactions.getAccountTransactions().add(new AccountTransactionEntry(accountHash, toTransactions(records)));
                        }
                        response.getResponses().add(transactions);
                    }
                } catch (Exception e) {
                    logError("restoreTransactions", e);
                    response = new TransactionsResponse(StatusCode.STATUS_ERROR, e.getMessage(), StatusCode.STATUS_ERROR, null);
                }
                callback.result(response);
            }
        }).start();
    }

    /**
     * Takes an institution code from getInstitutions, answered with a new instId, or an instId.
     */
    @Override
    public void getPrompts(final String instId, final PdvApiCallback.PdvApiGetPromptsCallback callback) {
        PdvUtility.logApiStart(TAG, Api.GET_PROMPTS.getApi());
        new Thread(new Runnable() {
            public void run() {
                try {
                    // "1001" is all digits and counts as an institution code; an id with other
                    // characters is an instId and is turned into its code by
                    // InstCodeUtil.toInstCode.
                    boolean isInstCode = instId != null && instId.matches("\\d+");
                    Aca aca = getAca(isInstCode ? instId : String.valueOf(InstCodeUtil.toInstCode(instId)));
                    // The ACA's setup text is parsed as a JSON array of prompt entries; text that
                    // does not parse ends in the error answer below.
                    List<PromptEntry> prompts = om.readValue(aca.getInstSetupText(), new TypeReference<List<PromptEntry>>() {
                    });
                    // A code gets a freshly generated instId, while an instId is answered back
                    // unchanged.
                    String id = isInstCode ? InstCodeUtil.generateInstId(aca) : instId;
                    callback.result(new GetPromptsResponse(id, StatusCode.STATUS_SUCCESS, prompts));
                } catch (Exception e) {
                    logError("getPrompts", e);
                    // The error answer echoes the id exactly as the caller passed it.
                    callback.result(new GetPromptsResponse(instId, StatusCode.STATUS_ERROR, e.getMessage()));
                }
            }
        }).start();
    }

    @Override
    public void getUserProfile(final PdvApiCallback.PdvApiGetUserProfileCallback callback) {
        PdvUtility.logApiStart(TAG, Api.GET_USER_PROFILE.getApi());
        new Thread(new Runnable() {
            public void run() {
                try {
                    List<UserProviderEntry> entries = new ArrayList<>();
                    // Each provider the service lists for this user becomes one entry, whether or
                    // not a credential is stored locally.
                    for (UserProvider provider : swanApi.retrieveUserProviders()) {
                        UserProviderEntry entry = new UserProviderEntry();
                        entry.setInstId(provider.getInstitutionId());
                        entry.setDescription(provider.getInstitutionDesc());
                        entry.setDeviceId(provider.getDeviceId());
                        Credential credential = CredentialHelper.getBy(userDataCrypto, userId, provider.getInstitutionId());
                        // A provider with no stored credential keeps the entry's default partial
                        // flag and a null login id.
                        if (credential != null) {
                            entry.setPartial(credential.isPartial());
                            String uid = CredentialUtil.getUid(credential.getCredentialPromptEntries());
                            // Only a masked form of the stored uid is handed out.
                            entry.setLoginId(uid != null ? MaskStrUtil.mask(uid) : null);
                        }
                        entries.add(entry);
                    }
                    callback.result(new GetUserProfileResponse(StatusCode.STATUS_SUCCESS, entries));
                } catch (SessionVerificationNotFoundException e) {
                    callback.result(new GetUserProfileResponse(StatusCode.STATUS_ERROR, e.getMessage(), null));
                } catch (Exception e) {
                    logError("getUserProfile", e);
                    callback.result(new GetUserProfileResponse(StatusCode.STATUS_ERROR, e.getMessage(), null));
                }
            }
        }).start();
    }

    @Override
    public void removeInstitutions(final List<String> instIdList, final PdvApiCallback.PdvApiRemoveInsitutionsCallback callback) {
        PdvUtility.logApiStart(TAG, Api.REMOVE_INSTITUTIONS.getApi());
        try {
            // Checked on the caller's thread; an invalid list is answered at once and nothing is
            // deleted.
            InstCodeUtil.validateInstIds("instIdList", instIdList);
        } catch (RuntimeException e) {
            callback.result(new RemoveInstitutionResponse(StatusCode.STATUS_ERROR, e.getMessage(), instIdList));
            return;
        }
        new Thread(new Runnable() {
            public void run() {
                int credentials = 0;
                int accounts = 0;
                // Local credentials and account records are deleted and counted per institution
                // before the service is told; the counts are added up across all ids.
                for (String instId : instIdList) {
                    credentials += CredentialHelper.delete(userId, instId);
                    accounts += AccountRecordHelper.delete(userId, instId);
                }
                // The status depends only on the service's delete, so local rows are already gone
                // even when this answers STATUS_ERROR.
                boolean deleted = swanApi.deleteUserProviders(instIdList.toArray(new String[instIdList.size()]));
                callback.result(new RemoveInstitutionResponse(deleted ? StatusCode.STATUS_SUCCESS : StatusCode.STATUS_ERROR,
                        instIdList, credentials, accounts));
            }
        }).start();
    }

    @Override
    public void getCredential(final String id, final PdvApiCallback<GetPromptsData> pdvApiResultCallback) {
        PdvUtility.logApiStart(TAG, Api.GET_CREDENTIAL.getApi());
        new Thread(new Runnable() {
            public void run() {
                try {
                    Credential credential = CredentialHelper.getBy(userDataCrypto, userId, id);
                    // No stored credential is an error with null data, not an empty prompt list.
                    if (credential == null) {
                        String message = String.format("No credential stored for %s", id);
                        pdvApiResultCallback.result(new Response<GetPromptsData>(StatusCode.STATUS_ERROR, message, null));
                        return;
                    }
                    GetPromptsData data = new GetPromptsData();
                    data.setInstId(id);
                    data.setPrompts(credential.getCredentialPromptEntries());
                    pdvApiResultCallback.result(new Response<GetPromptsData>(StatusCode.STATUS_SUCCESS, data));
                } catch (Exception e) {
                    logError("getCredential", e);
                    pdvApiResultCallback.result(new Response<GetPromptsData>(StatusCode.STATUS_ERROR, e.getMessage(), null));
                }
            }
        }).start();
    }

    @Override
    public void setCredential(final String id, final List<PromptEntry> prompts, final PdvApiCallback<String> pdvApiResultCallback) {
        PdvUtility.logApiStart(TAG, Api.SET_CREDENTIAL.getApi());
        new Thread(new Runnable() {
            public void run() {
                try {
                    // The id is turned into its institution code to fetch the ACA; an unknown code
                    // throws in getAca and ends in the error answer.
                    Aca aca = getAca(String.valueOf(InstCodeUtil.toInstCode(id)));
                    // The credential is saved locally before the provider is registered, so a
                    // failed registerProvider still leaves it stored.
                    CredentialHelper.save(userDataCrypto, userId, id, aca.getInstDesc(), prompts);
                    if (swanApi.registerProvider(id, aca.getInstDesc())) {
                        pdvApiResultCallback.result(new Response<String>(StatusCode.STATUS_SUCCESS, id));
                    } else {
                        pdvApiResultCallback.result(new Response<String>(StatusCode.STATUS_ERROR, "registerProvider failed", id));
                    }
                } catch (Exception e) {
                    logError("setCredential", e);
                    pdvApiResultCallback.result(new Response<String>(StatusCode.STATUS_ERROR, e.getMessage(), id));
                }
            }
        }).start();
    }

    @Override
    public void doTransfer(final String id, final PdvApiCallback<TransferData> callback) {
        PdvUtility.logApiStart(TAG, Api.DO_TRANSFER.getApi());
        // Does not go through runInstitutions, so no process lock is taken; null prompts mean the
        // stored credential is used.
        startEngine("transfer", id, null, new EngineStartCallback() {
            @Override
            public void started(final AcaEngine engine) {
                engine.runAcaAsync(new AcaEngine.Callback() {
                    @Override
                    public void done(String status, String errorType, String errorMessage) {
                        // The transfer data is read from the engine when the run is done.
                        callback.result(new Response<TransferData>(status, errorType, errorMessage, engine.getTransferData()));
                    }
                });
            }

            @Override
            public void failed(String message) {
                callback.result(new Response<TransferData>(StatusCode.STATUS_ERROR, message, null));
            }
        });
    }

    /**
     * Answers the prompts of the transfer that doTransfer started; its engine runs again.
     */
    @Override
    public void setTransferPrompts(final String id, TransferPrompts transferPrompts, final PdvApiCallback<String> pdvApiResultCallback) {
        PdvUtility.logApiStart(TAG, Api.SET_TRANSFER_PROMPTS.getApi());
        // Acts on acaEngine, the engine most recently started by any call, and runs it again with
        // the prompts given here.
        acaEngine.setTransferPrompts(transferPrompts);
        acaEngine.runAcaAsync(new AcaEngine.Callback() {
            @Override
            public void done(String status, String errorType, String errorMessage) {
                pdvApiResultCallback.result(new Response<String>(status, errorType, errorMessage, id));
            }
        });
    }

    @Override
    public void setAdditionalHeaders(Map<String, String> headers) {
        PdvUtility.logApiStart(TAG, Api.SET_ADDITIONAL_HEADERS.getApi());
        // The new headers replace all old ones; a null map throws NullPointerException in putAll
        // after the map has been cleared.
        additionalHeaders.clear();
        additionalHeaders.putAll(headers);
        // Clients that do not exist yet get this same map when apiInit or setUser builds them.
        if (mmApi != null) {
            mmApi.setAdditionalHeaders(additionalHeaders);
        }
        if (swanApi != null) {
            swanApi.setAdditionalHeaders(additionalHeaders);
        }
        if (userStorageKeysService != null) {
            userStorageKeysService.setAdditionalHeaders(additionalHeaders);
        }
    }

    @Override
    public void sendCustomerInfo(final ErrorReport report, final PdvApiCallback<String> callback) {
        PdvUtility.logApiStart(TAG, Api.SEND_CUSTOMER_INFO.getApi());
        new Thread(new Runnable() {
            public void run() {
                // Runs on a new thread; SwanApi is given the caller's callback directly.
                swanApi.sendCustomerInfo(userId, report, callback);
            }
        }).start();
    }

    @Override
    public void getLoginUrls(final String id, final PdvApiCallback.PdvApiGetLoginUrlCallback callback) {
        PdvUtility.logApiStart(TAG, Api.GET_LOGIN_URLS.getApi());
        startEngine("loginUrl", id, null, new EngineStartCallback() {
            @Override
            public void started(AcaEngine engine) {
                engine.runAcaAsync(new AcaEngine.Callback() {
                    @Override
                    public void done(String status, String loginUrls, String errorMessage) {
                        try {
                            // The engine's second value is parsed as the JSON of the login URLs;
                            // null or unreadable text ends in the error answer, which carries the
                            // engine's error message.
                            GetLoginUrlData data = om.readValue(loginUrls, GetLoginUrlData.class);
                            callback.result(new GetLoginUrlResponse(id, StatusCode.STATUS_SUCCESS, null, data));
                        } catch (Exception e) {
                            callback.result(new GetLoginUrlResponse(id, StatusCode.STATUS_ERROR, errorMessage, null));
                        }
                    }
                });
            }

            @Override
            public void failed(String message) {
                callback.result(new GetLoginUrlResponse(id, StatusCode.STATUS_ERROR, message, null));
            }
        });
    }

    @Override
    public void getConsent(final PdvApiCallback<ConsentServiceResponse> pdvApiResultCallback) {
        PdvUtility.logApiStart(TAG, Api.GET_CONSENT.getApi());
        // Answered on whatever thread SwanApi calls back on, with no thread started here.
        swanApi.getConsent(forward(pdvApiResultCallback));
    }

    @Override
    public void setConsent(ConsentUpdateRequest consentUpdateRequest, final PdvApiCallback<ConsentServiceResponse> pdvApiResultCallback) {
        PdvUtility.logApiStart(TAG, Api.SET_CONSENT.getApi());
        swanApi.setConsent(consentUpdateRequest, forward(pdvApiResultCallback));
    }

    /**
     * runNext's reporting contract: institutionDone once per institution, or twice if handling the
     * first report throws, then allComplete once at the end; allComplete alone when the lock is
     * refused.
     */
    private interface InstitutionRunCallback {
        void institutionDone(String instId, String status, String errorType, String message);

        void allComplete(String status);
    }

    /**
     * startEngine calls exactly one of these, on its own thread.
     */
    private interface EngineStartCallback {
        void started(AcaEngine engine);

        void failed(String message);
    }

    /**
     * Adapts a PdvApi callback to a SwanApi callback and passes the response through unchanged.
     */
    private static <T> SwanApiCallback<T> forward(final PdvApiCallback<T> callback) {
        return new SwanApiCallback<T>() {
            @Override
            public void result(Response<T> response) {
                callback.result(response);
            }
        };
    }

    /**
     * SUCCESS or PARTIAL means the run stored data that can be read back; every other status is
     * treated as a failure.
     */
    private static boolean isStored(String status) {
        return StatusCode.STATUS_SUCCESS.equals(status) || StatusCode.STATUS_PARTIAL.equals(status);
    }

    /**
     * Runs the institutions one after another; false when a run is already going.
     */
    private boolean runInstitutions(final String goal, List<String> instIds, final List<PromptEntry> prompts,
                                    final InstitutionRunCallback callback) {
        // The lock is the process name ACA_PROCESS; addRunningProcess returns false when it is
        // already held, and then nothing runs.
        if (!ConcurrentProcessDatabase.getInstance().addRunningProcess(ACA_PROCESS)) {
            callback.allComplete(StatusCode.STATUS_CONCURRENT_ERROR);
            return false;
        }
        // Iterates over a copy, so later changes to the caller's list do not affect the run; two
        // ids give two institutionDone calls and then allComplete.
        runNext(goal, new ArrayList<>(instIds).iterator(), prompts, callback);
        return true;
    }

    private void runNext(final String goal, final Iterator<String> instIds, final List<PromptEntry> prompts,
                         final InstitutionRunCallback callback) {
        // An empty list, or the end of the list, releases the lock and reports
        // STATUS_ALL_COMPLETE.
        if (!instIds.hasNext()) {
            // This is the only place the lock is released, and runNext reaches it only when every
            // institution has been handled.
            ConcurrentProcessDatabase.getInstance().removeRunningProcess(ACA_PROCESS);
            callback.allComplete(StatusCode.STATUS_ALL_COMPLETE);
            return;
        }
        final String instId = instIds.next();
        startEngine(goal, instId, prompts, new EngineStartCallback() {
            @Override
            public void started(AcaEngine engine) {
                engine.runAcaAsync(new AcaEngine.Callback() {
                    @Override
                    public void done(final String status, final String errorType, final String errorMessage) {
                        // A run waiting for its code goes on after setVerify.
                        final boolean waiting = StatusCode.STATUS_VERIFY.equals(status);
                        // A new thread keeps the reporting, which can block in shareTransactions,
                        // and the next institution's engine start off the engine's callback
                        // thread.
                        new Thread(new Runnable() {
                            public void run() {
                                try {
                                    // errorType is cleared for stored statuses, so SUCCESS and
                                    // PARTIAL answers never carry one.
                                    callback.institutionDone(instId, status, isStored(status) ? null : errorType, errorMessage);
                                } catch (Exception e) {
                                    // If building or sending the answer throws, the same
                                    // institution is reported again as STATUS_ERROR, so the caller
                                    // can get two answers for it.
                                    logError(goal, e);
                                    callback.institutionDone(instId, StatusCode.STATUS_ERROR, StatusCode.STATUS_ERROR, e.getMessage());
                                }
                                // A run waiting for verification does not move on; any other
                                // status goes to the next institution.
                                if (!waiting) {
                                    runNext(goal, instIds, prompts, callback);
                                }
                            }
                        }).start();
                    }
                });
            }

            @Override
            public void failed(String message) {
                // A failed engine start counts as that institution's error, and the run still
                // moves on to the next one.
                callback.institutionDone(instId, StatusCode.STATUS_ERROR, StatusCode.STATUS_ERROR, message);
                runNext(goal, instIds, prompts, callback);
            }
        });
    }

    /**
     * Builds the engine for the institution's script on a thread of its own, with a credentials
     * map of each prompt's key and value: the given prompts, else the stored credential.
     */
    private void startEngine(final String goal, final String instId, final List<PromptEntry> prompts,
                             final EngineStartCallback callback) {
        new Thread(new Runnable() {
            public void run() {
                AcaEngine engine;
                try {
                    Aca aca = getAca(String.valueOf(InstCodeUtil.toInstCode(instId)));
                    List<PromptEntry> entries = prompts;
                    // Prompts given by the caller win; otherwise the stored credential is used;
                    // with neither, the engine gets an empty credentials map.
                    if (entries == null) {
                        Credential credential = CredentialHelper.getBy(userDataCrypto, userId, instId);
                        entries = credential != null ? credential.getCredentialPromptEntries() : new ArrayList<PromptEntry>();
                    }
                    Map<String, String> credentialsMap = new LinkedHashMap<>();
                    for (PromptEntry entry : entries) {
                        // Entries keep their order, and a repeated key keeps the last value given
                        // for it.
                        credentialsMap.put(entry.getKey(), entry.getValue());
                    }
                    // The engine gets this user's crypto and the configured WebView; a build
                    // failure ends in failed, and acaEngine is left unchanged.
                    engine = new AcaEngine.AcaEngineBuilder(context, goal, webView, aca.getScriptContent())
                            .userId(userId)
                            .instId(instId)
                            .credentialsMap(credentialsMap)
                            .userDataCrypto(userDataCrypto)
                            .build();
                } catch (Exception e) {
                    logError(goal, e);
                    callback.failed(e.getMessage());
                    return;
                }
                // Set before started is called, so a setVerify or setTransferPrompts during this
                // run reaches this engine.
                acaEngine = engine;
                callback.started(engine);
            }
        }).start();
    }

    /**
     * Blocking; an unknown institution code is an error.
     */
    private Aca getAca(String instCode) {
        Aca aca = swanApi.getAca(instCode);
        // A null ACA or one without an institution code both become IllegalArgumentException,
        // which each caller turns into an error answer.
        if (aca == null || aca.getInstCode() == null) {
            throw new IllegalArgumentException(String.format("%s is not a valid instCode", instCode));
        }
        return aca;
    }

    /**
     * Posts the institution's unsent transactions, account by account, and marks those the service
     * took as sent; answers them as the institution's transactions.
     */
    private ApiTransactionResponse shareTransactions(String instId, String accNumHash) {
        ApiTransactionResponse response = new ApiTransactionResponse();
        response.setInstId(instId);
        for (AccountRecord account : AccountRecordHelper.getRecordsBy(userDataCrypto, userId, instId)) {
            String accountHash = account.getAccountHash();
            // A null accNumHash takes every account of the institution; otherwise only the
            // matching account is used.
            if (accNumHash != null && !accNumHash.equals(accountHash)) {
                continue;
            }
            final List<TransactionRecord> unsent = TransactionRecordHelper.getUnsentTransactions(userId, instId, accountHash);
            // The entry is added before the post, so the answer lists these transactions whether
            // or not the service accepts them.
            response.getAccountTransactions().add(new AccountTransactionEntry(accountHash, toTransactions(unsent)));
            // An account with nothing unsent still appears in the answer with an empty list, but
            // nothing is posted.
            if (unsent.isEmpty()) {
                continue;
            }
            List<DataSharingTransaction> shared = new ArrayList<>();
            for (TransactionRecord record : unsent) {
                shared.add(new DataSharingTransaction(record.getTransactionFingerprint(), record.getReportedTimestamp(), record.getInfo()));
            }
            // Blocks this worker thread until the service answers or the timeout passes, so
            // accounts are posted one after another.
            final CountDownLatch sent = new CountDownLatch(1);
            swanApi.sendTransactions(new TransactionPostRequest(userId, new WpfmInstitution(instId), new WpfmAccount(accountHash), shared),
                    new SwanApiCallback<TransactionsResponse>() {
                        @Override
                        public void result(Response<TransactionsResponse> result) {
                            // Records are marked sent only when both the outer response and the
                            // data inside it report success; otherwise they stay unsent for the
                            // next run.
                            if (StatusCode.STATUS_SUCCESS.equals(result.getStatus()) && result.getData() != null
                                    && StatusCode.STATUS_SUCCESS.equals(result.getData().getStatus())) {
                                TransactionRecordHelper.updateTransactionSendTimestamp(unsent);
                            }
                            sent.countDown();
                        }
                    });
            try {
                // The result of the wait is not checked, so a timeout simply moves on to the next
                // account.
                sent.await(SEND_TIMEOUT_SECONDS, TimeUnit.SECONDS);
            } catch (InterruptedException e) {
                // Restores the interrupt flag; every later await in this loop then throws at once,
                // so the remaining accounts are posted without waiting.
                Thread.currentThread().interrupt();
            }
        }
        return response;
    }

    /**
     * Rebuilds each stored transaction from its info and date.
     */
    private List<Transaction> toTransactions(List<TransactionRecord> records) {
        List<Transaction> transactions = new ArrayList<>();
        for (TransactionRecord record : records) {
            try {
                // Each record's info is read as a Transaction JSON and its date is replaced by the
                // record's reported timestamp.
                Transaction transaction = om.readValue(record.getInfo(), Transaction.class);
                transaction.setDate(record.getReportedTimestamp());
                transactions.add(transaction);
            } catch (Exception e) {
                // An unreadable record is logged and skipped, so the list can be shorter than the
                // records.
                logError("toTransactions", e);
            }
        }
        return transactions;
    }

    private static void logError(String apiCall, Exception e) {
        // The text includes the exception's toString, its class and message, and goes both to the
        // Android log and to DebugHelper's error log.
        String msg = String.format("%s failed: %s", apiCall, e);
        Log.e(TAG, msg);
        DebugHelper.printData("seagull.log", RemoteLogger.LogType.ERROR, TAG, msg);
    }
}
