/*
 * Wraps the signed HTTP endpoints under SWAN_HOST for an Android client: ACA and institution
 * lookup, device registration and session verification, user provider registration, listing and
 * deletion, consents, transactions and error reports. Each request follows the same steps. It
 * takes one millisecond timestamp and signs the method, URI, body object, device id, session value
 * and timestamp with the device private key from the SwanSecurityComponent. It puts these into
 * X-PDV headers, merges them with the caller's extra headers and sends the request through the
 * RequestProcessor's OkHttp client. Calls that need no session use the constructor's SessionToken.
 * Provider, consent, transaction and error-report calls use the session id that verifyDeviceId
 * stores in the security component, so verifyDeviceId must finish first. Results come back either
 * as return values of blocking execute() calls or through callbacks run on OkHttp's worker thread
 * after enqueue().
 */
package com.sellavel.android.pdv.api;

import android.content.Context;
import android.content.ContextWrapper;
import android.util.Base64;
import android.util.Log;

import com.sellavel.android.pdv.api.callbacks.PdvApiCallback;
import com.sellavel.android.pdv.api.callbacks.SwanApiCallback;
import com.sellavel.android.pdv.api.exception.SessionVerificationNotFoundException;
import com.sellavel.android.pdv.api.model.Aca;
import com.sellavel.android.pdv.api.model.DeleteUserProviderRequest;
import com.sellavel.android.pdv.api.model.ErrorReport;
import com.sellavel.android.pdv.api.model.ErrorReportData;
import com.sellavel.android.pdv.api.model.ServiceResponse;
import com.sellavel.android.pdv.api.model.SessionToken;
import com.sellavel.android.pdv.api.model.SessionVerificationResult;
import com.sellavel.android.pdv.api.model.TransactionPostRequest;
import com.sellavel.android.pdv.api.model.VerifyObject;
import com.sellavel.android.pdv.api.model.consent.ConsentAppVO;
import com.sellavel.android.pdv.api.model.consent.ConsentServiceResponse;
import com.sellavel.android.pdv.api.model.consent.ConsentSvcVO;
import com.sellavel.android.pdv.api.model.consent.ConsentUpdateRequest;
import com.sellavel.android.pdv.api.model.provider.AaInstitution;
import com.sellavel.android.pdv.api.model.provider.Providers;
import com.sellavel.android.pdv.api.model.provider.UserProvider;
import com.sellavel.android.pdv.api.model.provider.UserProviders;
import com.sellavel.android.pdv.api.model.response.TransactionsResponse;
import com.sellavel.android.pdv.api.security.DeviceRegistration;
import com.sellavel.android.pdv.api.security.SwanSecurityComponent;
import com.sellavel.android.pdv.api.security.util.Signatures;
import com.sellavel.android.pdv.api.util.HeadersUtil;
import com.sellavel.android.pdv.api.util.RequestProcessor;
import com.sellavel.android.pdv.db.Metadata;
import com.sellavel.android.pdv.db.MetadataHelper;
import com.sellavel.android.pdv.util.AppFolders;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.rogansoft.remotelogger.DebugHelper;
import com.rogansoft.remotelogger.RemoteLogger;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Type;
import java.net.URI;
import java.net.URISyntaxException;
import java.security.InvalidKeyException;
import java.security.SignatureException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Headers;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.apache.commons.io.FileUtils;

/**
 * One instance holds a fixed user id, session token, security component and request processor,
 * plus two pieces of mutable state: the ACA cache, shared by getAca and getAcaAsync, and the
 * extra-headers map, read by every request except sendCustomerInfo.
 */
@SuppressWarnings("ALL")
class SwanApi {

    /**
     * The fully qualified class name serves as the logcat tag for every Log call in this class.
     */
    private static final String TAG = SwanApi.class.getName();
    private final Context context;
    /**
     * Base URL prefix. Each endpoint path is appended by plain string concatenation, so the value
     * must end with a slash; for example, a host ending in "/api/" plus "sessions" gives
     * ".../api/sessions". The field is public and not final, so changing it redirects later
     * requests, while acaCacheMap keeps entries fetched from the earlier host.
     */
    public String SWAN_HOST;
    /**
     * Token given at construction. Its string goes into X-PDV-Session and into the signature for
     * calls made without a verified session, and verifyDeviceId posts the whole object inside its
     * body.
     */
    private final SessionToken sessionToken;
    /**
     * Source of the device id holder, the device key pair and the session verification result.
     * verifyDeviceId and registerDeviceId write into it, and the other calls read from it, so the
     * order of those calls matters.
     */
    private final SwanSecurityComponent ssc;
    /**
     * Put into provider registration and delete requests, and stamped onto the consents returned
     * by getConsent and setConsent. In sendCustomerInfo a parameter with the same name hides this
     * field.
     */
    private final String userId;
    /**
     * client() is asked for anew on each request rather than being kept here, so each request uses
     * whatever client the processor returns at that moment.
     */
    RequestProcessor requestProcessor;
    /**
     * Gson parses most responses, while Jackson (om) writes every request body and parses the
     * session verification result. Signatures.sign receives the request object itself, not the
     * bytes om produced.
     */
    final Gson gson = new Gson();
    final ObjectMapper om = new ObjectMapper();
    private static final Type STRING_OBJECT_TYPE = new TypeToken<Map<String, Object>>() {
    }.getType();
    private static final Type STRING_STRING_TYPE = new TypeToken<Map<String, String>>() {
    }.getType();
    /**
     * ACA objects keyed by institution code. getAca and getAcaAsync fill it after a request
     * succeeds, and no entry is ever removed. A hit is tested with get(...) != null, so a stored
     * null counts as a miss and triggers a new fetch. The map is synchronized because the async
     * path writes it from OkHttp threads.
     */
    private Map<String, Aca> acaCacheMap = Collections.synchronizedMap(new HashMap<String, Aca>());
    /**
     * Extra headers sent together with the signed ones. A LinkedHashMap keeps them in the order
     * the caller supplied.
     */
    private Map<String, String> headers = new LinkedHashMap<>();
    private static final String VERIFY_DEVICE_ID_MSG = "sessionVerificationResult null, verify device id first";

    /**
     * Only stores the collaborators. Nothing is checked or fetched here, so a null token or
     * security component surfaces only when a request is later signed.
     */
    public SwanApi(Context context, String host, SessionToken sessionToken, String userId , SwanSecurityComponent swanSecurityComponent
            , RequestProcessor rp) {
        this.context = context;
        this.SWAN_HOST = host;
        this.userId = userId;
        this.sessionToken = sessionToken;
        this.ssc = swanSecurityComponent;
        this.requestProcessor = rp;
    }

    /**
     * Replaces rather than merges: earlier extra headers are dropped before the new map is copied
     * in, so an empty map clears them. A null map makes putAll throw after the old headers have
     * already been cleared.
     */
    public void setAdditionalHeaders(Map<String, String> additionalHeaders) {
        headers.clear();
        headers.putAll(additionalHeaders);
    }

    /**
     * Blocking lookup of the ACA for an institution code. A cached entry is returned at once;
     * otherwise the method sends a signed GET to aca?instCode=.... It returns null on a non-2xx
     * status or on a signing, URI or I/O failure, and only parsed results are cached. Because
     * execute() blocks on the network, this must not run on the Android main thread.
     */
    public Aca getAca(String instCode) {
        Log.d(TAG, String.format("getAca instCode:[%s]", instCode));

        // get is called twice, but entries are never removed, so a non-null first read stays
        // non-null for the second.
        if (acaCacheMap.get(instCode) != null) {
            return acaCacheMap.get(instCode);
        }

        // instCode is appended without escaping. The same string is used for the signed URI and
        // the request URL, so the two match. A character that is illegal in a URI makes new
        // URI(...) throw URISyntaxException, and the method returns null.
        String getAcaUrl = SWAN_HOST + "aca?instCode=" + instCode;
        try {
            // The one timestamp feeds both the X-PDV-Timestamp header and the signature, so the
            // two always agree.
            long ts = System.currentTimeMillis();
            // A GET has no body, so null is signed in place of one. The session string in the
            // header is the same one passed to the signer.
            Headers signHeaders = new Headers.Builder()
                    .add("X-PDV-Id", ssc.getDeviceIdentityHolder().get())
                    .add("X-PDV-Timestamp", "" + ts)
                    .add("X-PDV-Session", sessionToken.getToken())
                    .add("X-PDV-Signature", Signatures.sign(ssc.getDeviceKeys().getPrivate()
                            , ssc.getDeviceIdentityHolder().get()
                            , sessionToken.getToken()
                            , "GET"
                            , new URI(getAcaUrl)
                            , null
                            , ts)
                    ).build();
            // HeadersUtil.join merges the signed headers with the extras from
            // setAdditionalHeaders. The URL set here is the exact string that was signed.
            Request request = new Request.Builder()
                    .get()
                    .url(getAcaUrl)
                    .headers(HeadersUtil.join(signHeaders, HeadersUtil.toHeaders(headers)))
                    .build();

            // An error status is not parsed or cached, so the lookup is retried on the next call.
            Response response = requestProcessor.client().newCall(request).execute();
            if (!response.isSuccessful()) {
                // Closing releases the connection, because this path never reads the body.
                response.close();
                return null;
            }

            Type type = new TypeToken<Aca>() {
            }.getType();
            // string() reads and closes the body. A malformed body throws JsonSyntaxException,
            // which none of the catches below handle, so it reaches the caller. An empty body
            // makes Gson return null, which is cached but still treated as a miss.
            Aca aca = gson.fromJson(response.body().string(), type);
            acaCacheMap.put(instCode, aca);
            return aca;

        } catch (InvalidKeyException e) {
            e.printStackTrace();
        } catch (SignatureException e) {
            e.printStackTrace();
        } catch (URISyntaxException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        // Reached only after one of the catches. Every failure is printed and turned into null, so
        // a caller cannot tell a network error from a signing error.
        return null;
    }

    /**
     * Non-blocking form of getAca that shares its cache. Outcomes: "success" with the Aca; "error"
     * with the status code or exception message; or "error" with "invalid" when the body is not
     * valid JSON for Aca. A cache hit calls back on the caller's thread before this method
     * returns, while a miss calls back later on an OkHttp thread, so callers must handle both
     * threads.
     */
    public void getAcaAsync(final String instCode, final SwanApiCallback<Aca> callback) {
        String logMsg = String.format("getAca instId:[%s]", instCode);
        Log.d(TAG, logMsg);
        // Besides logcat, the message is handed to the remote logger's printData under the log
        // name given as the first argument.
        DebugHelper.printData("seagull.log", RemoteLogger.LogType.INFO, TAG, logMsg);

        if (acaCacheMap.get(instCode) != null) {
            callback.result(new com.sellavel.android.pdv.api.model.Response<Aca>("success", acaCacheMap.get(instCode)));
            return;
        }

        // Same URL rule as getAca: the unescaped code forms both the signed URI and the request
        // URL.
        String getAcaUrl = SWAN_HOST + "aca?instCode=" + instCode;
        try {
            long ts = System.currentTimeMillis();
            // Signing happens on the caller's thread, so key and URI errors reach the outer catch
            // below rather than onFailure.
            Headers signHeaders = new Headers.Builder()
                    .add("X-PDV-Id", ssc.getDeviceIdentityHolder().get())
                    .add("X-PDV-Timestamp", "" + ts)
                    .add("X-PDV-Session", sessionToken.getToken())
                    .add("X-PDV-Signature", Signatures.sign(ssc.getDeviceKeys().getPrivate()
                            , ssc.getDeviceIdentityHolder().get()
                            , sessionToken.getToken()
                            , "GET"
                            , new URI(getAcaUrl)
                            , null
                            , ts))
                    .build();
            // Built the same way as the blocking request, so a cached and a fetched result come
            // from the same endpoint and headers.
            Request request = new Request.Builder()
                    .get()
                    .url(getAcaUrl)
                    .headers(HeadersUtil.join(signHeaders, HeadersUtil.toHeaders(headers)))
                    .build();


            // enqueue returns at once. Only transport failures arrive in onFailure; HTTP error
            // statuses arrive in onResponse.
            requestProcessor.client().newCall(request).enqueue(new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    e.printStackTrace();
                    // The error carries the exception message and a null payload. Nothing is
                    // cached, so the next call tries again.
                    callback.result(new com.sellavel.android.pdv.api.model.Response<Aca>("error", e.getMessage(), null));
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    Type type = new TypeToken<Aca>() {
                    }.getType();
                    Aca aca;
                    // Reading response.code() after close() is allowed, because close releases
                    // only the body, not the status line.
                    if (!response.isSuccessful()) {
                        response.close();
                        callback.result(new com.sellavel.android.pdv.api.model.Response<Aca>("error", "response code: " + response.code(), null));
                        return;
                    }
                    // A parse failure is reported as the "invalid" case with a message naming the
                    // code, for example "XYZ is not a valid instCode", and nothing is cached.
                    try {
                        String acaString = response.body().string();
                        aca = gson.fromJson(acaString, type);
                    } catch (JsonSyntaxException e) {
                        String message = String.format("%s is not a valid instCode", instCode);
                        callback.result(new com.sellavel.android.pdv.api.model.Response<Aca>("error", "invalid", message, null));
                        return;
                    }
                    // acaCacheMap is synchronized, as it is written here from the network thread
                    // while getAca may read it from others.
                    acaCacheMap.put(instCode, aca);
                    // Reported only after the cache write, so a call made from inside this
                    // callback already finds the entry.
                    callback.result(new com.sellavel.android.pdv.api.model.Response<Aca>("success", aca));
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
            callback.result(new com.sellavel.android.pdv.api.model.Response<Aca>("error", e.getMessage(), null));
        }
    }

    /**
     * Starts a verified session. It posts the SessionToken together with a default consent request
     * to sessions, and on status 200 it stores the parsed SessionVerificationResult in ssc; later
     * calls read their session id from there. Any other status, a parse error or a network failure
     * reports "error" and leaves the stored result as it was.
     */
    public void verifyDeviceId(final SwanApiCallback<String> callback) {
        Log.d(TAG, "verifyDeviceId");
        DebugHelper.printData("seagull.log", RemoteLogger.LogType.INFO, TAG, "verifyDeviceId");

        String sessionUrl = SWAN_HOST + "sessions";
        ConsentUpdateRequest consentUpdateRequest = new ConsentUpdateRequest();
        // Every service entry and the app entry carry this empty consent value together with the
        // flag true.
        String consentVal = "";
        String[] wmm_dflt_services = AppConfig.WMM_SERVICES;
        List<ConsentAppVO> consentAppVOs = new ArrayList<>();
        List<ConsentSvcVO> consentSvcVOs = new ArrayList<>();

        // One service entry per name in AppConfig.WMM_SERVICES, all under app "WMM". For example,
        // two configured names produce one ConsentAppVO holding two ConsentSvcVOs; an empty array
        // produces an app entry with an empty service list.
        for (String svc : wmm_dflt_services) {
            ConsentSvcVO consentSvcVO = new ConsentSvcVO(null, "WMM", svc, consentVal, true, null);
            consentSvcVOs.add(consentSvcVO);
        }
        // The single app entry is the whole consent list sent with the session request.
        ConsentAppVO consentAppVO = new ConsentAppVO(null, null, "WMM", consentVal, true, consentSvcVOs);
        consentAppVOs.add(consentAppVO);

        consentUpdateRequest.setAppVOs(consentAppVOs);
        // Token and consents travel in one body, and this same object is what gets signed below.
        VerifyObject verifyObject = new VerifyObject(sessionToken, consentUpdateRequest);
        try {
            // A Jackson serialization failure throws an IOException subclass, which the outer
            // catch reports as an error.
            RequestBody requestBody = RequestBody.create(MediaType.parse("application/json")
                    , om.writeValueAsBytes(verifyObject));
            long ts = System.currentTimeMillis();
            // Signed with the constructor token, because no verified session exists before this
            // call completes.
            Headers signHeaders = new Headers.Builder()
                    .add("X-PDV-Id", ssc.getDeviceIdentityHolder().get())
                    .add("X-PDV-Timestamp", "" + ts)
                    .add("X-PDV-Session", sessionToken.getToken())
                    .add("X-PDV-Signature", Signatures.sign(ssc.getDeviceKeys().getPrivate()
                            , ssc.getDeviceIdentityHolder().get()
                            , sessionToken.getToken()
                            , "POST"
                            , new URI(sessionUrl)
                            , verifyObject
                            , ts)
                    ).build();

            Request request = new Request.Builder()
                    .post(requestBody)
                    .url(sessionUrl)
                    .headers(HeadersUtil.join(signHeaders, HeadersUtil.toHeaders(headers)))
                    .build();

            // The result arrives on an OkHttp thread, so the session result is stored some time
            // after this method returns.
            requestProcessor.client().newCall(request).enqueue(new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    Log.e(TAG, e.getMessage());
                    callback.result(new com.sellavel.android.pdv.api.model.Response<String>("error", e.getMessage(), e.getMessage()));
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    // Only exactly 200 counts as success, unlike the isSuccessful() check in the
                    // ACA calls, so 201 or 204 are reported as errors here.
                    if (response.code() != 200) {
                        response.close();
                        callback.result(new com.sellavel.android.pdv.api.model.Response<String>("error", "response code: " + response.code(), "response code: " + response.code()));
                    } else {
                        try {
                            String json = response.body().string();
                            // Parsed with Jackson, not Gson. A body that does not map to
                            // SessionVerificationResult throws an IOException subclass, handled
                            // below without storing anything.
                            SessionVerificationResult result = om.readValue(json, SessionVerificationResult.class);
                            // Later session-based calls depend on this write. A caller should wait
                            // for the success callback before making them, because this runs on
                            // the OkHttp thread.
                            ssc.setSessionVerificationResult(result);
                            // Success carries an empty string; the session data itself is
                            // available only through ssc.
                            callback.result(new com.sellavel.android.pdv.api.model.Response<String>("success", ""));
                        } catch (IOException e) {
                            e.printStackTrace();
                            callback.result(new com.sellavel.android.pdv.api.model.Response<String>("error", e.getMessage(), e.getMessage()));
                        }
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            callback.result(new com.sellavel.android.pdv.api.model.Response<String>("error", e.getMessage(), e.getMessage()));
        }
    }

    /**
     * Delegates to the device id holder's isNew flag; the holder decides what makes an id new.
     */
    public boolean isFirstTimeUser() {
        return ssc.getDeviceIdentityHolder().isNew();
    }

    /**
     * Blocking despite its callback. It creates a random UUID as the device id, stores it in
     * metadata and in the identity holder, then posts the id and the encoded public key to
     * devices. The callback is called on the caller's thread before the method returns.
     */
    public void registerDeviceId(final SwanApiCallback<String> callback) {
        // A new id is made on every call, so calling again replaces the previous device id locally
        // before the server has seen the new one.
        String deviceId = UUID.randomUUID().toString();
        // The id is written to metadata before the request, so it stays stored even if
        // registration fails.
        MetadataHelper.upsert(new Metadata("deviceId", deviceId));

        // The holder is updated before signing, so X-PDV-Id and the signature below already use
        // the new id.
        ssc.getDeviceIdentityHolder().set(deviceId);
        // Only the public half of the device key pair is sent, as its encoded bytes. The private
        // half signs this and every later request.
        DeviceRegistration deviceRegistration = new DeviceRegistration(ssc.getDeviceIdentityHolder().get()
                , ssc.getDeviceKeys().getPublic().getEncoded());

        String regUrl = SWAN_HOST + "devices";

        try {
            // The registration object is both serialized as the body and passed to the signer.
            RequestBody requestBody = RequestBody.create(MediaType.parse("application/json")
                    , om.writeValueAsBytes(deviceRegistration));
            long ts = System.currentTimeMillis();
            // X-PDV-Id is taken from the registration object, which holds the same id just set
            // into the holder.
            Headers signHeaders = new Headers.Builder()
                    .add("X-PDV-Id", deviceRegistration.getDeviceId())
                    .add("X-PDV-Timestamp", "" + ts)
                    .add("X-PDV-Session", sessionToken.getToken())
                    .add("X-PDV-Signature", Signatures.sign(ssc.getDeviceKeys().getPrivate()
                            , deviceRegistration.getDeviceId()
                            , sessionToken.getToken()
                            , "POST"
                            , new URI(regUrl)
                            , deviceRegistration
                            , ts)
                    ).build();
            // Sent with the constructor token, like verifyDeviceId, since registration comes
            // before any verified session.
            Request request = new Request.Builder()
                    .post(requestBody)
                    .url(regUrl)
                    .headers(HeadersUtil.join(signHeaders, HeadersUtil.toHeaders(headers)))
                    .build();
            // Blocking network call on the caller's thread.
            Response response = requestProcessor.client().newCall(request).execute();
            // The raw response body is stored as the is_registered metadata value; string() also
            // closes the response.
            MetadataHelper.upsert("is_registered", response.body().string());
            callback.result(new com.sellavel.android.pdv.api.model.Response<String>("success", ""));
        } catch (Exception e) {
            Log.e(TAG, e.getMessage());
            callback.result(new com.sellavel.android.pdv.api.model.Response<String>("error", e.getMessage(), e.getMessage()));
        }
    }

    /**
     * Blocking. It posts a UserProvider (this userId, the given institution id and description,
     * the current device id and a creation time) to user/providers, signed with the verified
     * session id. It returns true only for status 200; any exception gives false.
     */
    public boolean registerProvider(String insId, String instDesc) {
        Log.d(TAG, "registerProvider");

        DebugHelper.printData("seagull.log", RemoteLogger.LogType.INFO, TAG, "registerProvider");
        // This check only logs; the method goes on and reads the session id below.
        if (ssc.getSessionVerificationResult() == null) {
            Log.e(TAG, VERIFY_DEVICE_ID_MSG);
            DebugHelper.printData("seagull.log", RemoteLogger.LogType.ERROR, TAG, VERIFY_DEVICE_ID_MSG);
        }

        // The same ts serves as the provider's created time and as the signing timestamp.
        long ts = System.currentTimeMillis();
        UserProvider userProvider = new UserProvider();
        userProvider.setUserId(userId);
        userProvider.setInstitutionId(insId);
        userProvider.setInstitutionDesc(instDesc);
        userProvider.setDeviceId(ssc.getDeviceIdentityHolder().get());
        userProvider.setCreated(ts);

        String regProviderUrl = SWAN_HOST + "user/providers";
        try {
            // The UserProvider is serialized by Jackson for the body and handed unchanged to the
            // signer.
            RequestBody requestBody = RequestBody.create(MediaType.parse("application/json")
                    , om.writeValueAsBytes(userProvider));
            Headers signHeaders = new Headers.Builder()
                    .add("X-PDV-Id", ssc.getDeviceIdentityHolder().get())
                    .add("X-PDV-Timestamp", "" + ts)
                    .add("X-PDV-Session", ssc.getSessionVerificationResult().getSessionId())
                    .add("X-PDV-Signature", Signatures.sign(ssc.getDeviceKeys().getPrivate()
                            , ssc.getDeviceIdentityHolder().get()
                            , ssc.getSessionVerificationResult().getSessionId()
                            , "POST"
                            , new URI(regProviderUrl)
                            , userProvider
                            , ts)
                    ).build();
            Request request = new Request.Builder()
                    .post(requestBody)
                    .url(regProviderUrl)
                    .headers(HeadersUtil.join(signHeaders, HeadersUtil.toHeaders(headers)))
                    .build();
            // The body is not needed, so the response is closed at once; code() can still be read
            // after close.
            Response response = requestProcessor.client().newCall(request).execute();
            response.close();
            if (response.code() == 200) {
                return true;
            } else {
                return false;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Callback form of registerProvider with the same body and signing. Success means exactly
     * status 200 and carries an empty string; other statuses report "response code: N".
     */
    public void registerProviderAsync(String insId, String instDesc, final SwanApiCallback<String> callback) {
        Log.d(TAG, "registerProviderAsync");

        DebugHelper.printData("seagull.log", RemoteLogger.LogType.INFO, TAG, "registerProviderAsync");
        if (ssc.getSessionVerificationResult() == null) {
            Log.e(TAG, VERIFY_DEVICE_ID_MSG);
            DebugHelper.printData("seagull.log", RemoteLogger.LogType.ERROR, TAG, VERIFY_DEVICE_ID_MSG);
        }

        long ts = System.currentTimeMillis();
        UserProvider userProvider = new UserProvider();
        userProvider.setUserId(userId);
        userProvider.setInstitutionId(insId);
        userProvider.setInstitutionDesc(instDesc);
        userProvider.setDeviceId(ssc.getDeviceIdentityHolder().get());
        userProvider.setCreated(ts);

        String regProviderUrl = SWAN_HOST + "user/providers";
        try {
            // Same body construction as the blocking form, so both variants send identical
            // requests.
            RequestBody requestBody = RequestBody.create(MediaType.parse("application/json")
                    , om.writeValueAsBytes(userProvider));
            Headers signHeaders = new Headers.Builder()
                    .add("X-PDV-Id", ssc.getDeviceIdentityHolder().get())
                    .add("X-PDV-Timestamp", "" + ts)
                    .add("X-PDV-Session", ssc.getSessionVerificationResult().getSessionId())
                    .add("X-PDV-Signature", Signatures.sign(ssc.getDeviceKeys().getPrivate()
                            , ssc.getDeviceIdentityHolder().get()
                            , ssc.getSessionVerificationResult().getSessionId()
                            , "POST"
                            , new URI(regProviderUrl)
                            , userProvider
                            , ts)
                    ).build();
            Request request = new Request.Builder()
                    .post(requestBody)
                    .url(regProviderUrl)
                    .headers(HeadersUtil.join(signHeaders, HeadersUtil.toHeaders(headers)))
                    .build();

            // Signing errors reach the outer catch on the caller's thread; the response is handled
            // on an OkHttp thread.
            requestProcessor.client().newCall(request).enqueue(new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    e.printStackTrace();
                    callback.result(new com.sellavel.android.pdv.api.model.Response<String>("error", e.getMessage(), e.getMessage()));
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    // Closed before the status is read because only the code is used.
                    response.close();
                    if (response.code() == 200) {
                        callback.result(new com.sellavel.android.pdv.api.model.Response<String>("success", ""));
                    } else {
                        callback.result(new com.sellavel.android.pdv.api.model.Response<String>("error", "response code: " + response.code(), "response code: " + response.code()));
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            callback.result(new com.sellavel.android.pdv.api.model.Response<String>("error", e.getMessage(), e.getMessage()));
        }
    }

    /**
     * Blocking list of this user's providers from user/providers. Unlike the other session calls,
     * it throws SessionVerificationNotFoundException when verifyDeviceId has not stored a result.
     * The payload is taken from a ServiceResponse wrapper, and any exception, including a parse
     * failure or an absent wrapper, gives an empty list.
     */
    public List<UserProvider> retrieveUserProviders() throws SessionVerificationNotFoundException {
        Log.d(TAG, "retrieveUserProviders");
        DebugHelper.printData("seagull.log", RemoteLogger.LogType.INFO, TAG, "retrieveUserProviders");
        if (ssc.getSessionVerificationResult() == null) {
            Log.e(TAG, VERIFY_DEVICE_ID_MSG);
            DebugHelper.printData("seagull.log", RemoteLogger.LogType.ERROR, TAG, VERIFY_DEVICE_ID_MSG);
            throw new SessionVerificationNotFoundException("verify device id first");
        }

        // A GET on the same path that registerProvider posts to.
        String metaUrl = SWAN_HOST + "user/providers";

        try {
            long ts = System.currentTimeMillis();
            // Signed with the verified session id, which the check above guarantees is present.
            Headers signHeaders = new Headers.Builder()
                    .add("X-PDV-Id", ssc.getDeviceIdentityHolder().get())
                    .add("X-PDV-Timestamp", "" + ts)
                    .add("X-PDV-Session", ssc.getSessionVerificationResult().getSessionId())
                    .add("X-PDV-Signature", Signatures.sign(ssc.getDeviceKeys().getPrivate()
                            , ssc.getDeviceIdentityHolder().get()
                            , ssc.getSessionVerificationResult().getSessionId()
                            , "GET"
                            , new URI(metaUrl)
                            , null
                            , ts)
                    ).build();
            Request request = new Request.Builder()
                    .get()
                    .url(metaUrl)
                    .headers(HeadersUtil.join(signHeaders, HeadersUtil.toHeaders(headers)))
                    .build();

            // Blocking network call on the caller's thread.
            Response response = requestProcessor.client().newCall(request).execute();

            // TypeToken keeps the nested generic type that erasure would otherwise lose, so Gson
            // builds UserProvider elements rather than maps.
            Type type = new TypeToken<ServiceResponse<List<UserProvider>>>() {
            }.getType();
            // string() reads and closes the body. A malformed body throws JsonSyntaxException,
            // which the catch below turns into an empty list.
            ServiceResponse<List<UserProvider>> serviceResponse = gson.fromJson(response.body().string(), type);
            return serviceResponse.getPayload();
        } catch (Exception e) {
            e.printStackTrace();
            return Collections.emptyList();
        }
    }

    /**
     * Callback form of retrieveUserProviders. It wraps the payload, together with the device id
     * used to sign the request, into a UserProviders object.
     */
    public void retrieveUserProvidersAsync(final SwanApiCallback<UserProviders> callback) {
        Log.d(TAG, "retrieveUserProviders async");
        DebugHelper.printData("seagull.log", RemoteLogger.LogType.INFO, TAG, "retrieveUserProvidersAsync");
        if (ssc.getSessionVerificationResult() == null) {
            Log.e(TAG, VERIFY_DEVICE_ID_MSG);
            DebugHelper.printData("seagull.log", RemoteLogger.LogType.ERROR, TAG, VERIFY_DEVICE_ID_MSG);
        }

        String metaUrl = SWAN_HOST + "user/providers";

        try {
            long ts = System.currentTimeMillis();
            // The device id is read once into a final local, so the header, the signature and the
            // UserProviders result all use the same value even if the holder changes before the
            // response arrives.
            final String devId = ssc.getDeviceIdentityHolder().get();
            Headers signHeaders = new Headers.Builder()
                    .add("X-PDV-Id", devId)
                    .add("X-PDV-Timestamp", "" + ts)
                    .add("X-PDV-Session", ssc.getSessionVerificationResult().getSessionId())
                    .add("X-PDV-Signature", Signatures.sign(ssc.getDeviceKeys().getPrivate()
                            , devId
                            , ssc.getSessionVerificationResult().getSessionId()
                            , "GET"
                            , new URI(metaUrl)
                            , null
                            , ts)
                    ).build();
            Request request = new Request.Builder()
                    .get()
                    .url(metaUrl)
                    .headers(HeadersUtil.join(signHeaders, HeadersUtil.toHeaders(headers)))
                    .build();
            // Transport failures report "error" with a null payload; HTTP error statuses are
            // handled in onResponse.
            requestProcessor.client().newCall(request).enqueue(new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    e.printStackTrace();
                    callback.result(new com.sellavel.android.pdv.api.model.Response<UserProviders>("error", e.getMessage(), null));
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    Type type = new TypeToken<ServiceResponse<List<UserProvider>>>() {
                    }.getType();
                    // The body is read before the status check, so error bodies are consumed too;
                    // string() also closes the response.
                    String json = response.body().string();

                    // An error status, or a body that is no ServiceResponse, is reported as an
                    // error.
                    ServiceResponse<List<UserProvider>> serviceResponse = null;
                    try {
                        // A parse error is swallowed here, leaving serviceResponse null for the
                        // check below to report.
                        serviceResponse = gson.fromJson(json, type);
                    } catch (JsonSyntaxException e) {
                        e.printStackTrace();
                    }
                    if (!response.isSuccessful() || serviceResponse == null) {
                        callback.result(new com.sellavel.android.pdv.api.model.Response<UserProviders>("error", "response code: " + response.code(), null));
                        return;
                    }

                    if (callback != null) {
                        callback.result(
                                new com.sellavel.android.pdv.api.model.Response<UserProviders>("success"
                                        , new UserProviders(serviceResponse.getPayload(), devId))
                        );
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            callback.result(new com.sellavel.android.pdv.api.model.Response<UserProviders>("error", e.getMessage(), null));
        }
    }

    /**
     * Blocking removal of the given institution ids for this user and device, by a POST to
     * user/providers/delete. It returns true only for status 200. As varargs, calling with no ids
     * passes an empty array into the request.
     */
    public boolean deleteUserProviders(String... instIds) {
        Log.d(TAG, "deleteUserProviders");
        DebugHelper.printData("seagull.log", RemoteLogger.LogType.INFO, TAG, "deleteUserProviders");
        if (ssc.getSessionVerificationResult() == null) {
            Log.e(TAG, VERIFY_DEVICE_ID_MSG);
            DebugHelper.printData("seagull.log", RemoteLogger.LogType.ERROR, TAG, VERIFY_DEVICE_ID_MSG);
        }

        // The timestamp is taken before the body is built; only the signature and header use it.
        long ts = System.currentTimeMillis();
        String deleteProviderUrl = SWAN_HOST + "user/providers/delete";

        DeleteUserProviderRequest deleteUserProviderRequest = new DeleteUserProviderRequest();
        deleteUserProviderRequest.setUserId(userId);
        deleteUserProviderRequest.setDeviceId(ssc.getDeviceIdentityHolder().get());
        // Ids are passed as given: duplicates are kept and an empty array is not rejected.
        deleteUserProviderRequest.setInstIdList(instIds);

        try {
            RequestBody requestBody = RequestBody.create(MediaType.parse("application/json")
                    , om.writeValueAsBytes(deleteUserProviderRequest));
            // Setting Accept-Encoding explicitly stops OkHttp from adding its own gzip header and
            // transparent decompression. The header is added after the signature and is not part
            // of what is signed.
            Headers signHeaders = new Headers.Builder()
                    .add("X-PDV-Id", ssc.getDeviceIdentityHolder().get())
                    .add("X-PDV-Timestamp", "" + ts)
                    .add("X-PDV-Session", ssc.getSessionVerificationResult().getSessionId())
                    .add("X-PDV-Signature", Signatures.sign(ssc.getDeviceKeys().getPrivate()
                            , ssc.getDeviceIdentityHolder().get()
                            , ssc.getSessionVerificationResult().getSessionId()
                            , "POST"
                            , new URI(deleteProviderUrl)
                            , deleteUserProviderRequest
                            , ts)
                    ).add("Accept-Encoding", "")
                    .build();
            Request request = new Request.Builder()
                    .post(requestBody)
                    .url(deleteProviderUrl)
                    .headers(HeadersUtil.join(signHeaders, HeadersUtil.toHeaders(headers)))
                    .build();
            // Blocking call; the response is closed at once because only the status matters.
            Response response = requestProcessor.client().newCall(request).execute();
            response.close();

            if (response.code() == 200) {
                return true;
            } else {
                return false;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Callback form of deleteUserProviders. It takes an array instead of varargs and reports
     * "success" with an empty string for status 200, otherwise "response code: N".
     */
    public void deleteUserProvidersAsync(String[] instIds, final SwanApiCallback<String> callback) {
        Log.d(TAG, "deleteUserProviders");
        DebugHelper.printData("seagull.log", RemoteLogger.LogType.INFO, TAG, "deleteUserProviders");
        if (ssc.getSessionVerificationResult() == null) {
            Log.e(TAG, VERIFY_DEVICE_ID_MSG);
            DebugHelper.printData("seagull.log", RemoteLogger.LogType.ERROR, TAG, VERIFY_DEVICE_ID_MSG);
        }

        long ts = System.currentTimeMillis();
        DeleteUserProviderRequest deleteUserProviderRequest = new DeleteUserProviderRequest();
        deleteUserProviderRequest.setUserId(userId);
        deleteUserProviderRequest.setDeviceId(ssc.getDeviceIdentityHolder().get());
        deleteUserProviderRequest.setInstIdList(instIds);

        String deleteProviderUrl = SWAN_HOST + "user/providers/delete";

        try {
            // Serialized by Jackson; the same request object is also handed to the signer.
            RequestBody requestBody = RequestBody.create(MediaType.parse("application/json")
                    , om.writeValueAsBytes(deleteUserProviderRequest));
            // Same empty Accept-Encoding as the blocking form, so both send identical headers.
            Headers signHeaders = new Headers.Builder()
                    .add("X-PDV-Id", ssc.getDeviceIdentityHolder().get())
                    .add("X-PDV-Timestamp", "" + ts)
                    .add("X-PDV-Session", ssc.getSessionVerificationResult().getSessionId())
                    .add("X-PDV-Signature", Signatures.sign(ssc.getDeviceKeys().getPrivate()
                            , ssc.getDeviceIdentityHolder().get()
                            , ssc.getSessionVerificationResult().getSessionId()
                            , "POST"
                            , new URI(deleteProviderUrl)
                            , deleteUserProviderRequest
                            , ts)
                    )
                    .add("Accept-Encoding", "")
                    .build();
            Request request = new Request.Builder()
                    .post(requestBody)
                    .url(deleteProviderUrl)
                    .headers(HeadersUtil.join(signHeaders, HeadersUtil.toHeaders(headers)))
                    .build();

            // Closing before reading the code is enough, since no body is used.
            requestProcessor.client().newCall(request).enqueue(new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    e.printStackTrace();
                    callback.result(new com.sellavel.android.pdv.api.model.Response<String>("error", e.getMessage(), e.getMessage()));
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    response.close();
                    if (response.code() == 200) {
                        callback.result(new com.sellavel.android.pdv.api.model.Response<String>("success", ""));
                    } else {
                        callback.result(new com.sellavel.android.pdv.api.model.Response<String>("error", "response code: " + response.code(), "response code: " + response.code()));
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            callback.result(new com.sellavel.android.pdv.api.model.Response<String>("error", e.getMessage(), e.getMessage()));
        }
    }

    /**
     * Fetches grouped institutions from groupedInstitutions, signed with the constructor token, so
     * it needs no verified session. The status is not checked: any non-empty body is parsed as
     * Providers and reported as success.
     */
    public void getInstitutions(final SwanApiCallback<Providers> callback) {
        Log.d(TAG, "getInstitutions");
        DebugHelper.printData("seagull.log", RemoteLogger.LogType.INFO, TAG, "getInstitutions");

        String instUrl = SWAN_HOST + "groupedInstitutions";
        try {
            long ts = System.currentTimeMillis();
            // Session header and signature use the constructor token, as in getAca.
            Headers signHeaders = new Headers.Builder()
                    .add("X-PDV-Id", ssc.getDeviceIdentityHolder().get())
                    .add("X-PDV-Timestamp", "" + ts)
                    .add("X-PDV-Session", sessionToken.getToken())
                    .add("X-PDV-Signature", Signatures.sign(ssc.getDeviceKeys().getPrivate()
                            , ssc.getDeviceIdentityHolder().get()
                            , sessionToken.getToken()
                            , "GET"
                            , new URI(instUrl)
                            , null
                            , ts)
                    ).build();
            Request request = new Request.Builder()
                    .get()
                    .url(instUrl)
                    .headers(HeadersUtil.join(signHeaders, HeadersUtil.toHeaders(headers)))
                    .build();

            // Transport failures report "error" with a null payload; every other outcome goes
            // through onResponse.
            requestProcessor.client().newCall(request).enqueue(new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    e.printStackTrace();
                    callback.result(new com.sellavel.android.pdv.api.model.Response<Providers>("error", e.getMessage(), null));
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    String json = response.body().string();
                    if (json.length() < 1) {
                        // empty body: the callback is not invoked
                        return;
                    }
                    Type type = new TypeToken<Providers>() {
                    }.getType();
                    // Malformed JSON throws here, before callback.result, so in that case no
                    // callback is sent.
                    Providers providers = gson.fromJson(json, type);
                    callback.result(new com.sellavel.android.pdv.api.model.Response<Providers>("success", providers));
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            callback.result(new com.sellavel.android.pdv.api.model.Response<Providers>("error", e.getMessage(), e.getMessage()));
        }
    }

    /**
     * Fetches the institution list from getInstitutions, signed with the constructor token. Any
     * non-empty body is parsed as a JSON array of AaInstitution and reported as success.
     */
    public void getAaInstitutions(final SwanApiCallback<List<AaInstitution>> callback) {
        Log.d(TAG, "getAaInstitutions");
        DebugHelper.printData("seagull.log", RemoteLogger.LogType.INFO, TAG, "getAaInstitutions");

        String instUrl = SWAN_HOST + "getInstitutions";
        try {
            long ts = System.currentTimeMillis();
            Headers signHeaders = new Headers.Builder()
                    .add("X-PDV-Id", ssc.getDeviceIdentityHolder().get())
                    .add("X-PDV-Timestamp", "" + ts)
                    .add("X-PDV-Session", sessionToken.getToken())
                    .add("X-PDV-Signature", Signatures.sign(ssc.getDeviceKeys().getPrivate()
                            , ssc.getDeviceIdentityHolder().get()
                            , sessionToken.getToken()
                            , "GET"
                            , new URI(instUrl)
                            , null
                            , ts)
                    ).build();
            Request request = new Request.Builder()
                    .get()
                    .url(instUrl)
                    .headers(HeadersUtil.join(signHeaders, HeadersUtil.toHeaders(headers)))
                    .build();

            requestProcessor.client().newCall(request).enqueue(new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    e.printStackTrace();
                    callback.result(new com.sellavel.android.pdv.api.model.Response<List<AaInstitution>>("error", e.getMessage(), null));
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    String json = response.body().string();
                    if (json.length() < 1) {
                        // empty body: the callback is not invoked
                        return;
                    }
                    Type type = new TypeToken<List<AaInstitution>>() {
                    }.getType();
                    // The top-level JSON array becomes a List; TypeToken keeps the element type
                    // for Gson.
                    List<AaInstitution> insts = gson.fromJson(json, type);
                    callback.result(new com.sellavel.android.pdv.api.model.Response<List<AaInstitution>>("success", insts));
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            callback.result(new com.sellavel.android.pdv.api.model.Response<List<AaInstitution>>("error", e.getMessage(), e.getMessage()));
        }
    }

    /**
     * Zips the report for userId, sends it Base64-encoded in the body and reports through the
     * callback. A null report or report type is rejected before any work. Signing and URI failures
     * are only logged and the callback is not called; an I/O failure is reported as an error.
     */
    public void sendCustomerInfo(String userId, ErrorReport errorReport, final PdvApiCallback<String> callback) {
        String errorReportUrl = SWAN_HOST + "errorReport";
        // Validation runs before zipping, so a rejected report creates no file and sends nothing.
        if (null == errorReport || null == errorReport.getType()) {
            callback.result(new com.sellavel.android.pdv.api.model.Response<String>("error", "Error Report must not be empty."));
            return;
        }
        // The zip is written first; getBase64String then reads it back from the app's private zip
        // folder. If that read fails, data is an empty string and is still sent.
        AppFolders.generateZip(userId, errorReport);
        String data = getBase64String();
        Log.i(TAG, data);
        DebugHelper.printData("seagull.log", RemoteLogger.LogType.INFO, TAG, String.format(data));
        try {
            long ts = System.currentTimeMillis();
            // The whole zip travels as one Base64 string in the data field of a JSON body. Base64
            // grows the size by a third; for example, a 30,000-byte zip becomes 40,000 characters.
            ErrorReportData errorReportData = new ErrorReportData();
            errorReportData.setData(data);
            RequestBody requestBody = RequestBody.create(MediaType.parse("application/json")
                    , om.writeValueAsBytes(errorReportData));
            // Requires the verified session id, like the consent and transaction calls.
            Headers signHeaders = new Headers.Builder()
                    .add("X-PDV-Id", ssc.getDeviceIdentityHolder().get())
                    .add("X-PDV-Timestamp", "" + ts)
                    .add("X-PDV-Session", ssc.getSessionVerificationResult().getSessionId())
                    .add("X-PDV-Signature", Signatures.sign(ssc.getDeviceKeys().getPrivate()
                            , ssc.getDeviceIdentityHolder().get()
                            , ssc.getSessionVerificationResult().getSessionId()
                            , "POST"
                            , new URI(errorReportUrl)
                            , errorReportData
                            , ts)
                    ).build();


            // Unlike the other requests, only the signed headers are set; the extras from
            // setAdditionalHeaders are not joined in.
            Request request = new Request.Builder()
                    .post(requestBody)
                    .url(errorReportUrl)
                    .headers(signHeaders)
                    .build();

            // Blocking, so the callback below runs on the caller's thread before the method
            // returns.
            Response response = requestProcessor.client().newCall(request).execute();
            response.close();
            Log.i(TAG, "errorReport response is: " + response.toString());
            DebugHelper.printData("seagull.log", RemoteLogger.LogType.INFO, TAG, "errorReport response is: " + response.toString());
            // Exactly 200 is success. Otherwise the payload is OkHttp's Response.toString(), which
            // includes the protocol, code, message and URL.
            if (response.code() == 200) {
                callback.result(new com.sellavel.android.pdv.api.model.Response<String>("success", "Report successfully submitted."));
            } else {
                callback.result(new com.sellavel.android.pdv.api.model.Response<String>("error", response.toString()));
            }
        } catch (InvalidKeyException e) {
            e.printStackTrace();
        } catch (SignatureException e) {
            e.printStackTrace();
        } catch (URISyntaxException e) {
            e.printStackTrace();
        } catch (IOException e) {
            DebugHelper.printData("seagull.log", RemoteLogger.LogType.ERROR, TAG, String.format(e.toString()));
            // Catches I/O failures, including Jackson serialization errors, and reports only the
            // message.
            callback.result(new com.sellavel.android.pdv.api.model.Response<String>("error", e.getMessage()));
        }
    }

    /**
     * Fetches the app consents for the verified session and stamps each returned consent with this
     * instance's userId before passing it on; the loop is skipped when the list is null.
     */
    public void getConsent(final SwanApiCallback<ConsentServiceResponse> callback) {
        Log.d(TAG, "getConsent");
        DebugHelper.printData("seagull.log", RemoteLogger.LogType.INFO, TAG, "getConstitutions");

        // getConsent and setConsent share the consent/app path: a GET reads consents and a POST
        // updates them.
        String getConsentUrl = SWAN_HOST + "consent/app";
        try {
            long ts = System.currentTimeMillis();
            // Without a prior verifyDeviceId, reading the session id fails inside the try, and the
            // catch below reports it as an error through the callback.
            Headers signHeaders = new Headers.Builder()
                    .add("X-PDV-Id", ssc.getDeviceIdentityHolder().get())
                    .add("X-PDV-Timestamp", "" + ts)
                    .add("X-PDV-Session", ssc.getSessionVerificationResult().getSessionId())
                    .add("X-PDV-Signature", Signatures.sign(ssc.getDeviceKeys().getPrivate()
                            , ssc.getDeviceIdentityHolder().get()
                            , ssc.getSessionVerificationResult().getSessionId()
                            , "GET"
                            , new URI(getConsentUrl)
                            , null
                            , ts)
                    ).build();
            Request request = new Request.Builder()
                    .get()
                    .url(getConsentUrl)
                    .headers(HeadersUtil.join(signHeaders, HeadersUtil.toHeaders(headers)))
                    .build();

            // Transport failures report "error" with a null payload; the body is handled in
            // onResponse.
            requestProcessor.client().newCall(request).enqueue(new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    e.printStackTrace();
                    callback.result(new com.sellavel.android.pdv.api.model.Response<ConsentServiceResponse>("error", e.getMessage(), null));
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    String json = response.body().string();
                    if (json.length() < 1) {
                        // empty body: the callback is not invoked
                        return;
                    }
                    Type type = new TypeToken<ConsentServiceResponse>() {
                    }.getType();
                    // Gson builds the ConsentServiceResponse; malformed JSON throws here, before
                    // any callback.
                    ConsentServiceResponse consentResponse = gson.fromJson(json, type);
                    if(consentResponse.getConsents() != null) {
                        for (ConsentAppVO consentAppVO : consentResponse.getConsents()) {
                            consentAppVO.setUserId(userId);
                        }
                    }
                    callback.result(new com.sellavel.android.pdv.api.model.Response<ConsentServiceResponse>("success", consentResponse));
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            callback.result(new com.sellavel.android.pdv.api.model.Response<ConsentServiceResponse>("error", e.getMessage(), e.getMessage()));
        }
    }

    /**
     * Posts the caller's consent update to consent/app using the verified session, and passes on
     * the server's consent list with each entry stamped with this instance's userId.
     */
    public void setConsent(ConsentUpdateRequest consentUpdateRequest, final SwanApiCallback<ConsentServiceResponse> callback) {
        Log.d(TAG, "setConsent");
        DebugHelper.printData("seagull.log", RemoteLogger.LogType.INFO, TAG, "setConsent");

        String updateConsentUrl = SWAN_HOST + "consent/app";
        try {
            long ts = System.currentTimeMillis();
            // The caller's request object is both serialized by Jackson and signed, so it must not
            // change between these two steps.
            RequestBody requestBody = RequestBody.create(MediaType.parse("application/json")
                    , om.writeValueAsBytes(consentUpdateRequest));
            Headers signHeaders = new Headers.Builder()
                    .add("X-PDV-Id", ssc.getDeviceIdentityHolder().get())
                    .add("X-PDV-Timestamp", "" + ts)
                    .add("X-PDV-Session", ssc.getSessionVerificationResult().getSessionId())
                    .add("X-PDV-Signature", Signatures.sign(ssc.getDeviceKeys().getPrivate()
                            , ssc.getDeviceIdentityHolder().get()
                            , ssc.getSessionVerificationResult().getSessionId()
                            , "POST"
                            , new URI(updateConsentUrl)
                            , consentUpdateRequest
                            , ts)
                    ).build();
            Request request = new Request.Builder()
                    .post(requestBody)
                    .url(updateConsentUrl)
                    .headers(HeadersUtil.join(signHeaders, HeadersUtil.toHeaders(headers)))
                    .build();

            // Sent asynchronously; signing and serialization errors were already caught on the
            // caller's thread.
            requestProcessor.client().newCall(request).enqueue(new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    e.printStackTrace();
                    callback.result(new com.sellavel.android.pdv.api.model.Response<ConsentServiceResponse>("error", e.getMessage(), null));
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    String json = response.body().string();
                    if (json.length() < 1) {
                        // empty body: the callback is not invoked
                        return;
                    }
                    Type type = new TypeToken<ConsentServiceResponse>() {
                    }.getType();
                    ConsentServiceResponse consentResponse = gson.fromJson(json, type);
                    // Same userId stamping as getConsent, done on the OkHttp thread before the
                    // callback.
                    if(consentResponse.getConsents() != null) {
                        for (ConsentAppVO consentAppVO : consentResponse.getConsents()) {
                            consentAppVO.setUserId(userId);
                        }
                    }
                    callback.result(new com.sellavel.android.pdv.api.model.Response<ConsentServiceResponse>("success", consentResponse));
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            callback.result(new com.sellavel.android.pdv.api.model.Response<ConsentServiceResponse>("error", e.getMessage(), e.getMessage()));
        }
    }

    /**
     *
     * @param txRequest              the outbound carrier instance
     * @param callback               the callback of the results
     */
    public void sendTransactions(TransactionPostRequest txRequest, final SwanApiCallback<TransactionsResponse> callback) {
        Log.d(TAG, "sendTransactions request(user, inst, acct, txns )");
        DebugHelper.printData("seagull.log", RemoteLogger.LogType.INFO, TAG, "sendTransactions");

        // Posts the transaction batch to transactions, signed with the verified session. Any
        // non-empty body is parsed as a TransactionsResponse and reported as success, whatever the
        // status.
        String txUrl = SWAN_HOST + "transactions";
        try {
            long ts = System.currentTimeMillis();
            // The TransactionPostRequest is serialized by Jackson and passed unchanged to the
            // signer.
            RequestBody requestBody = RequestBody.create(MediaType.parse("application/json")
                    , om.writeValueAsBytes(txRequest));
            Headers signHeaders = new Headers.Builder()
                    .add("X-PDV-Id", ssc.getDeviceIdentityHolder().get())
                    .add("X-PDV-Timestamp", "" + ts)
                    .add("X-PDV-Session", ssc.getSessionVerificationResult().getSessionId())
                    .add("X-PDV-Signature", Signatures.sign(ssc.getDeviceKeys().getPrivate()
                            , ssc.getDeviceIdentityHolder().get()
                            , ssc.getSessionVerificationResult().getSessionId()
                            , "POST"
                            , new URI(txUrl)
                            , txRequest
                            , ts)
                    ).build();
            Request request = new Request.Builder()
                    .post(requestBody)
                    .url(txUrl)
                    .headers(HeadersUtil.join(signHeaders, HeadersUtil.toHeaders(headers)))
                    .build();

            // Result handling runs on an OkHttp thread; callbacks must move to the UI thread
            // themselves if they touch views.
            requestProcessor.client().newCall(request).enqueue(new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    e.printStackTrace();
                    callback.result(new com.sellavel.android.pdv.api.model.Response<TransactionsResponse>("error", e.getMessage(), null));
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    String json = response.body().string();
                    if (json.length() < 1) {
                        // empty body: the callback is not invoked
                        return;
                    }

                    Type type = new TypeToken<TransactionsResponse>() {
                    }.getType();
                    // Malformed JSON throws here, before callback.result, so that case produces no
                    // callback.
                    TransactionsResponse txResponse = gson.fromJson(json, type);
                    callback.result(new com.sellavel.android.pdv.api.model.Response<TransactionsResponse>("success", txResponse));
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            callback.result(new com.sellavel.android.pdv.api.model.Response<TransactionsResponse>("error", e.getMessage(), e.getMessage()));
        }
    }

    /**
     * Returns the zip written by AppFolders.generateZip, Base64-encoded with NO_WRAP so the result
     * is a single line with no newlines; for example, 3 bytes give 4 characters, and 1 byte gives
     * 4 with two padding characters. A missing or unreadable file is logged and gives an empty
     * string.
     */
    private String getBase64String(){
        // The context comes from DebugHelper's app context, not from a constructor argument.
        ContextWrapper cw = new ContextWrapper(DebugHelper.getAppContext());
        // The zip lies in the folder that getDir makes in the app's private storage.
        File zipFile = new File(cw.getDir(AppFolders.getZipFolderPath(), Context.MODE_PRIVATE), AppFolders.ZIP_FILE_NAME);
        byte[] fileBytesArray;
        String result = "";
        try {
            // The whole file is read into memory at once, so memory use grows with the size of the
            // zip.
            fileBytesArray = FileUtils.readFileToByteArray(zipFile);
            result = Base64.encodeToString(fileBytesArray, Base64.NO_WRAP);
        } catch (IOException e) {
            Log.i(TAG,e.toString());
            DebugHelper.printData("seagull.log", RemoteLogger.LogType.ERROR, TAG, String.format(e.toString()));
        }
        // Empty when the read failed, because result is initialized to "" before the try.
        return result;
    }

}
