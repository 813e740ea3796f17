/*
 * Fetches key holders over HTTP with OkHttp, in blocking and enqueued forms. Each request is a GET
 * to swanHost plus a path, carrying X-PDV id, timestamp, session and signature headers merged with
 * the caller-set extra headers. The signature comes from Signatures.sign with the device private
 * key over the device id, session id, method, URI, a null body and the timestamp. Every method
 * needs a session verification result from the security component; without one it logs and yields
 * null. The public-key holder is cached in one field shared by three of the methods, and failures
 * are printed and turned into null.
 */
package com.sellavel.android.pdv.api.security.user;

import android.util.Log;

import com.sellavel.android.pdv.api.security.SwanSecurityComponent;
import com.sellavel.android.pdv.api.security.util.Signatures;
import com.sellavel.android.pdv.api.util.HeadersUtil;
import com.sellavel.android.pdv.api.util.RequestProcessor;
import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.google.gson.Gson;
import com.rogansoft.remotelogger.DebugHelper;
import com.rogansoft.remotelogger.RemoteLogger;

import java.io.IOException;
import java.net.URI;
import java.net.URISyntaxException;
import java.security.InvalidKeyException;
import java.security.SignatureException;
import java.util.LinkedHashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Headers;
import okhttp3.Request;
import okhttp3.Response;

public class UserStorageKeysServiceImpl implements UserStorageKeysService {

    private static final String TAG = UserStorageKeysServiceImpl.class.getName();

    private static final String MEDIA_TYPE = "application/json";

    private final RequestProcessor requestProcessor;
    /**
     * Paths are appended with no separator, so this must already end with one for the URLs to be
     * well formed.
     */
    private final String swanHost;
    private final SwanSecurityComponent ssc;

    Gson gson = new Gson();
    /**
     * Parses every response body into a holder, including on OkHttp callback threads.
     */
    ObjectMapper om = new ObjectMapper();
    private static final String VERIFY_DEVICE_ID_MSG = "sessionVerificationResult null, verify device id first";
    /**
     * Single cached public-key holder shared by getPublicKey, getPublicKeyByUser and
     * getPublicKeyByUserAsync; it is never cleared and holds no user id.
     */
    private UserStorageKeyHolder publicKeyUserStorageKey;

    /**
     * Insertion order is kept, so extra headers are added in the order the caller supplied them.
     */
    private Map<String, String> headers = new LinkedHashMap<>();

    public UserStorageKeysServiceImpl(RequestProcessor requestProcessor, String swanHost, SwanSecurityComponent swanSecurityComponent, String userId) {
        this.swanHost = swanHost;
        this.requestProcessor = requestProcessor;
        ssc = swanSecurityComponent;
    }

    public void setAdditionalHeaders(Map<String, String> headers) {
        // Replaces rather than merges: earlier extra headers are dropped, and the entries are
        // copied, so later changes to the caller's map have no effect.
        this.headers.clear();
        this.headers.putAll(headers);
    }

    @Override
    public UserStorageKeyHolder getPublicKey() {
        // A cache hit skips the session check and the network entirely.
        if (publicKeyUserStorageKey != null) return publicKeyUserStorageKey;
        if (ssc.getSessionVerificationResult() == null) {
            Log.e(TAG, VERIFY_DEVICE_ID_MSG);
            DebugHelper.printData("seagull.log", RemoteLogger.LogType.ERROR, TAG, VERIFY_DEVICE_ID_MSG);
            return null;
        }
        String url = this.swanHost + "userStorageKeys";
        try {
            // The same timestamp goes into both the header and the signature input, so the two
            // always agree.
            long timestamp = System.currentTimeMillis();
            Headers signatureHeaders = new Headers.Builder()
                    .add("X-PDV-Id", ssc.getDeviceIdentityHolder().get())
                    .add("X-PDV-Timestamp", timestamp+"")
                    .add("X-PDV-Session", ssc.getSessionVerificationResult().getSessionId())
                    .add("X-PDV-Signature",
                            Signatures.sign(
                                    ssc.getDeviceKeys().getPrivate(),
                                    ssc.getDeviceIdentityHolder().get(),
                                    ssc.getSessionVerificationResult().getSessionId(),
                                    "GET",
                                    new URI(url),
                                    null, // body is null
                                    timestamp
                            )).build();

            Request request = new Request.Builder()
                    .get()
                    .url(url)
                    .headers(HeadersUtil.join(signatureHeaders, HeadersUtil.toHeaders(headers)))
                    .build();
            // Blocks the calling thread until the response arrives.
            Response response = requestProcessor.client().newCall(request).execute();
            // An error status is neither parsed nor cached.
            if (!response.isSuccessful()) {
                response.close();
                return null;
            }
            // Only a successful body is parsed and cached; string() reads the body fully, and a
            // parse failure lands in the IOException handler.
            UserStorageKeyHolder userStorageKeyHolder = om.readValue(response.body().string(), new TypeReference<UserStorageKeyHolder>() {});
            publicKeyUserStorageKey = userStorageKeyHolder;
            return userStorageKeyHolder;
        } catch (InvalidKeyException e) {
            e.printStackTrace();
        } catch (SignatureException e) {
            e.printStackTrace();
        } catch (URISyntaxException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

        return null;
    }

    @Override
    public UserStorageKeyHolder getPrivateKey(String keyId) {
        if (ssc.getSessionVerificationResult() == null) {
            Log.e(TAG, VERIFY_DEVICE_ID_MSG);
            DebugHelper.printData("seagull.log", RemoteLogger.LogType.ERROR, TAG, VERIFY_DEVICE_ID_MSG);
            return null;
        }
        // The key id is appended unescaped; characters illegal in a URI make new URI throw, and
        // the method returns null.
        String url = this.swanHost + "userStorageKeys/" + keyId;
        try {
            long timestamp = System.currentTimeMillis();
            Headers signatureHeaders = new Headers.Builder()
                    .add("X-PDV-Id", ssc.getDeviceIdentityHolder().get())
                    .add("X-PDV-Timestamp", timestamp+"")
                    .add("X-PDV-Session", ssc.getSessionVerificationResult().getSessionId())
                    .add("X-PDV-Signature",
                            Signatures.sign(
                                    ssc.getDeviceKeys().getPrivate(),
                                    ssc.getDeviceIdentityHolder().get(),
                                    ssc.getSessionVerificationResult().getSessionId(),
                                    "GET",
                                    new URI(url),
                                    null, // body is null
                                    timestamp
                            )).build();
            Request request = new Request.Builder()
                    .get()
                    .url(url)
                    .headers(HeadersUtil.join(signatureHeaders, HeadersUtil.toHeaders(headers)))
                    .build();
            Response response = requestProcessor.client().newCall(request).execute();
            // The body is parsed without checking the status; a body that does not map to a holder
            // raises IOException, caught below, giving null.
            return om.readValue(response.body().string(), new TypeReference<UserStorageKeyHolder>() {});

        } catch (InvalidKeyException e) {
            e.printStackTrace();
        } catch (SignatureException e) {
            e.printStackTrace();
        } catch (URISyntaxException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

        return null;
    }

    @Override
    public void getPrivateKeyAsync(String keyId, final UserStorageKeyHolderCallback callback) {
        // A missing session is reported by calling back with null.
        if (ssc.getSessionVerificationResult() == null) {
            Log.e(TAG, VERIFY_DEVICE_ID_MSG);
            DebugHelper.printData("seagull.log", RemoteLogger.LogType.ERROR, TAG, VERIFY_DEVICE_ID_MSG);
            callback.result(null);
            return;
        }
        String url = this.swanHost + "userStorageKeys/" + keyId;
        try {
            long timestamp = System.currentTimeMillis();
            Headers signatureHeaders = new Headers.Builder()
                    .add("X-PDV-Id", ssc.getDeviceIdentityHolder().get())
                    .add("X-PDV-Timestamp", timestamp+"")
                    .add("X-PDV-Session", ssc.getSessionVerificationResult().getSessionId())
                    .add("X-PDV-Signature",
                            Signatures.sign(
                                    ssc.getDeviceKeys().getPrivate(),
                                    ssc.getDeviceIdentityHolder().get(),
                                    ssc.getSessionVerificationResult().getSessionId(),
                                    "GET",
                                    new URI(url),
                                    null, // body is null
                                    timestamp
                            )).build();
            Request request = new Request.Builder()
                    .get()
                    .url(url)
                    .headers(HeadersUtil.join(signatureHeaders, HeadersUtil.toHeaders(headers)))
                    .build();
            // Returns at once; the outcome arrives in onFailure or onResponse.
            requestProcessor.client().newCall(request).enqueue(new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    // Transport failures give the callback null.
                    e.printStackTrace();
                    callback.result(null);
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    // A body that fails to parse gives the callback null.
                    UserStorageKeyHolder userStorageKeyHolder = null;
                    try {
                        userStorageKeyHolder = om.readValue(response.body().string(), new TypeReference<UserStorageKeyHolder>() {});
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    callback.result(userStorageKeyHolder);
                }
            });

        } catch (InvalidKeyException e) {
            e.printStackTrace();
            callback.result(null);
        } catch (SignatureException e) {
            e.printStackTrace();
            callback.result(null);
        } catch (URISyntaxException e) {
            e.printStackTrace();
            callback.result(null);
        }
    }

    @Override
    public UserStorageKeyHolder getPublicKeyByUser(String userId) {
        if (publicKeyUserStorageKey != null) return publicKeyUserStorageKey;
        if (ssc.getSessionVerificationResult() == null) {
            Log.e(TAG, VERIFY_DEVICE_ID_MSG);
            DebugHelper.printData("seagull.log", RemoteLogger.LogType.ERROR, TAG, VERIFY_DEVICE_ID_MSG);
            return null;
        }
        String url = this.swanHost + "userStorageKeys/";
        try {
            long timestamp = System.currentTimeMillis();
            Headers signatureHeaders = new Headers.Builder()
                    .add("X-PDV-Id", ssc.getDeviceIdentityHolder().get())
                    .add("X-PDV-Timestamp", timestamp+"")
                    .add("X-PDV-Session", ssc.getSessionVerificationResult().getSessionId())
                    .add("X-PDV-Signature",
                            Signatures.sign(
                                    ssc.getDeviceKeys().getPrivate(),
                                    ssc.getDeviceIdentityHolder().get(),
                                    ssc.getSessionVerificationResult().getSessionId(),
                                    "GET",
                                    new URI(url),
                                    null, // body is null
                                    timestamp
                            )).build();
            Request request = new Request.Builder()
                    .get()
                    .url(url)
                    .headers(HeadersUtil.join(signatureHeaders, HeadersUtil.toHeaders(headers)))
                    .build();
            Response response = requestProcessor.client().newCall(request).execute();
            // An error status is closed and not cached, so the next call tries the network again.
            if (!response.isSuccessful()) {
                response.close();
                return null;
            }
            UserStorageKeyHolder userStorageKeyHolder = om.readValue(response.body().string(), new TypeReference<UserStorageKeyHolder>() {});
            publicKeyUserStorageKey = userStorageKeyHolder;
            return userStorageKeyHolder;
        } catch (InvalidKeyException e) {
            e.printStackTrace();
        } catch (SignatureException e) {
            e.printStackTrace();
        } catch (URISyntaxException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    public void getPublicKeyByUserAsync(String userId, final UserStorageKeyHolderCallback callback) {
        // A cache hit calls back at once on the caller's thread.
        if (publicKeyUserStorageKey != null) {
            callback.result(publicKeyUserStorageKey);
            return;
        }
        // Without a verified session the callback gets null.
        if (ssc.getSessionVerificationResult() == null) {
            Log.e(TAG, VERIFY_DEVICE_ID_MSG);
            DebugHelper.printData("seagull.log", RemoteLogger.LogType.ERROR, TAG, VERIFY_DEVICE_ID_MSG);
            callback.result(null);
            return;
        }
        String url = this.swanHost + "userStorageKeys/";
        try {
            long timestamp = System.currentTimeMillis();
            Headers signatureHeaders = new Headers.Builder()
                    .add("X-PDV-Id", ssc.getDeviceIdentityHolder().get())
                    .add("X-PDV-Timestamp", timestamp+"")
                    .add("X-PDV-Session", ssc.getSessionVerificationResult().getSessionId())
                    .add("X-PDV-Signature",
                            Signatures.sign(
                                    ssc.getDeviceKeys().getPrivate(),
                                    ssc.getDeviceIdentityHolder().get(),
                                    ssc.getSessionVerificationResult().getSessionId(),
                                    "GET",
                                    new URI(url),
                                    null, // body is null
                                    timestamp
                            )).build();
            Request request = new Request.Builder()
                    .get()
                    .url(url)
                    .headers(HeadersUtil.join(signatureHeaders, HeadersUtil.toHeaders(headers)))
                    .build();
            requestProcessor.client().newCall(request).enqueue(new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    e.printStackTrace();
                    callback.result(null);
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    UserStorageKeyHolder userStorageKeyHolder = null;
                    try {
                        // Only success bodies are parsed, so an error response gives null without
                        // attempting to parse it.
                        if (response.isSuccessful()) {
                            userStorageKeyHolder = om.readValue(response.body().string(), new TypeReference<UserStorageKeyHolder>() {});
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    // Releases the connection even when the body was left unread on an error
                    // status.
                    response.close();
                    // The cache is written from the HTTP client thread with no synchronization.
                    // An error status, or a body that fails to parse, leaves it empty and gives
                    // the callback null.
                    publicKeyUserStorageKey = userStorageKeyHolder;
                    callback.result(userStorageKeyHolder);
                }
            });

        } catch (InvalidKeyException e) {
            e.printStackTrace();
            callback.result(null);
        } catch (SignatureException e) {
            e.printStackTrace();
            callback.result(null);
        } catch (URISyntaxException e) {
            e.printStackTrace();
            callback.result(null);
        }

    }

    /**
     * Receives a holder, or null on any failure these methods handle.
     */
    public interface UserStorageKeyHolderCallback {

        void result(UserStorageKeyHolder userStorageKeyHolder);
    }



}
