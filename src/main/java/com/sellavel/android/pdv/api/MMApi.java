/*
 * Talks to the money-management service over HTTP: each request URL is the mmHost prefix plus a
 * fixed path, sent with the OkHttp client that RequestProcessor supplies. Login runs in two steps.
 * retrieveLoginSession sends a HEAD request to read the CSRF param and token headers, and login
 * posts the credentials with that pair added as one form field. acquireUserToken fetches a session
 * token for a user id and keeps it for getSessionToken. Every request sent carries the map set
 * through setAdditionalHeaders. retrieveLoginSession, login and getUserDetail block the calling
 * thread; the other requests are enqueued and report to their callback on an OkHttp thread, with a
 * Response whose status is "success" or "error".
 */
package com.sellavel.android.pdv.api;

import android.content.Context;
import android.util.Log;

import com.sellavel.android.pdv.api.callbacks.MMApiCallback;
import com.sellavel.android.pdv.api.model.AccountType;
import com.sellavel.android.pdv.api.model.Currency;
import com.sellavel.android.pdv.api.model.LDAPUser;
import com.sellavel.android.pdv.api.model.SessionToken;
import com.sellavel.android.pdv.api.model.UserSession;
import com.sellavel.android.pdv.api.util.HeadersUtil;
import com.sellavel.android.pdv.api.util.RequestProcessor;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.rogansoft.remotelogger.DebugHelper;
import com.rogansoft.remotelogger.RemoteLogger;

import java.io.IOException;
import java.lang.reflect.Type;
import java.net.URL;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Represents API for Money Management
 */
class MMApi {
    /**
     * Log tag passed to both Log and DebugHelper.printData.
     */
    public static final String TAG = MMApi.class.getName();
    private static final int MY_SOCKET_TIMEOUT_MS = 15000;
    private static final int MAX_RETRIES = 5;
    /**
     * Shared Gson instance: it parses the JSON envelopes of the token, session and register
     * responses, and it encodes the email string in sendEmail.
     */
    final Gson gson = new Gson();
    final ObjectMapper om = new ObjectMapper();
    /**
     * Joined to each path by plain string concatenation, so it must end with a slash. For example,
     * a host value ending in "/" plus "controller/wmm/security/token" gives a valid path, while a
     * value without the slash runs the two together.
     */
    public String mmHost;
    /**
     * Asked for a client on every call rather than once, so each request uses whatever client it
     * returns at that moment.
     */
    private final RequestProcessor requestProcessor;
    private final Context context;
    private String userId;
    /**
     * Null until acquireUserToken first succeeds. Each later success replaces it, and a failure
     * leaves the previous token in place.
     */
    private SessionToken sessionToken;
    /**
     * LinkedHashMap keeps the insertion order of the caller's entries when they are turned into
     * request headers.
     */
    private Map<String, String> headers = new LinkedHashMap<>();

    /**
     * Creates instance of MMApi
     *
     * @param context Context
     * @param mmHost  URL to MM Service
     */
    public MMApi(Context context, String mmHost, RequestProcessor requestProcessor) {
        this.requestProcessor = requestProcessor;
        this.context = context;
        this.mmHost = mmHost;
    }

    /**
     * Set headers, which will be added in every request.
     *
     * @param headers Map, the key is the header's key and the value is the header's value
     */
    public void setAdditionalHeaders(Map<String, String> headers) {
        // The map is replaced, not merged. Entries are copied into this object's own map, so later
        // changes to the caller's map have no effect. Passing null makes putAll throw after clear
        // has already emptied the map.
        this.headers.clear();
        this.headers.putAll(headers);
    }


    /**
     * Asks the MM Service for the param and token for the given session.
     *
     * @param callback Either the error message or a success message.
     */
    public void retrieveLoginSession(final MMApiCallback<Map<String, String>> callback) {
        Log.d(TAG, "retrieveLoginSession");
        DebugHelper.printData("seagull.log", RemoteLogger.LogType.INFO, TAG, "retrieveLoginSession");

        try {
            // A malformed host makes the URL constructor throw MalformedURLException, which is an
            // IOException, so it lands in the catch below as an error result.
            URL url = new URL(mmHost + "j_spring_security_check");
            // HEAD is enough because only the response headers are read; no body is needed.
            Request request = new Request.Builder()
                    .headers(HeadersUtil.toHeaders(headers))
                    .head()
                    .url(url)
                    .build();
            OkHttpClient client = requestProcessor.client();
            // execute blocks until the response arrives, so this method has to run off the Android
            // main thread.
            Response response = client.newCall(request).execute();
            String param = response.header("X-CSRF-PARAM");
            if (param == null) {
                // A missing param is treated as failure, but a missing token is not checked and
                // may be passed on as null, which login sends as "null".
                callback.result(new com.sellavel.android.pdv.api.model.Response<Map<String, String>>("error", "X-CSRF-PARAM is null", null));
            } else {
                String token = response.header("X-CSRF-TOKEN");
                // The keys "param" and "token" are what the caller reads back to supply login's
                // param and token arguments.
                Map<String, String> map = new HashMap<>();
                map.put("param", param);
                map.put("token", token);

                callback.result(new com.sellavel.android.pdv.api.model.Response<>("success", map));
            }
        } catch (IOException e) {
            // Any network or URL failure becomes an error result carrying the exception message,
            // with null data.
            e.printStackTrace();
            callback.result(new com.sellavel.android.pdv.api.model.Response<Map<String, String>>("error", e.getMessage(), null));
        }
    }

    /**
     * Logon with the given session.
     *
     * @param username the username
     * @param password the password
     * @param param    The param for the session to login.
     * @param token    The token for the session to login.
     * @param callback the callback
     */
    public void login(String username, String password, String param, String token, final MMApiCallback callback) {
        // This path has the "moneymanager/" prefix, which retrieveLoginSession's path does not.
        String url = mmHost + "moneymanager/j_spring_security_check";
        try {
            // The CSRF param name becomes the field name. FormBody.Builder.add rejects a null name
            // or value, so a null param, username or password throws NullPointerException here,
            // and the catch below does not handle it.
            RequestBody requestBody = new FormBody.Builder()
                    .add("j_username", username)
                    .add("j_password", password)
                    .add(param, String.valueOf(token))
                    .build();
            Request req = new Request.Builder()
                    .headers(HeadersUtil.toHeaders(headers))
                    .url(url)
                    .post(requestBody)
                    .build();
            Response res = requestProcessor.client().newCall(req).execute();
            String info = res.body().string();
            // Success is decided by the body text, not the status code. A 200 reply whose page
            // lacks the word "dashboard" is still reported as an error carrying "200", and on
            // success the data is the status code as a string.
            if (info.contains("dashboard")) {
                callback.result(new com.sellavel.android.pdv.api.model.Response("success", String.valueOf(res.code())));
            } else {
                callback.result(new com.sellavel.android.pdv.api.model.Response("error", String.valueOf(res.code()), String.valueOf(res.code())));
            }
        } catch (IOException e) {
            e.printStackTrace();
            callback.result(new com.sellavel.android.pdv.api.model.Response("error", e.getMessage(), e.getMessage()));
        }
    }

    /**
     * Acquire user session token
     *
     * @param userId   id of user
     * @param callback the callback
     * @see com.sellavel.android.pdv.api.model.Response
     * @see SessionToken
     */
    public void acquireUserToken(String userId, final MMApiCallback callback) {
        // Stored before the request is sent, so it holds the last id requested even if the request
        // fails.
        this.userId = userId;
        String url = mmHost + "controller/wmm/security/token";
        Request req = new Request.Builder()
                .get()
                .url(url)
                .headers(HeadersUtil.join(HeadersUtil.toHeaders("X-sellaVel-User", userId), HeadersUtil.toHeaders(headers)))
                .build();
        // enqueue returns at once; both callback methods run on an OkHttp worker thread, not the
        // caller's.
        requestProcessor.client().newCall(req).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Log.e(TAG, "acquireUserToken error: " + e.getMessage());
                callback.result(new com.sellavel.android.pdv.api.model.Response("error", e.getMessage(), e.getMessage()));
            }

            @Override
            public void onResponse(Call call, okhttp3.Response response) throws IOException {
                // An anonymous TypeToken subclass keeps the generic argument, so Gson reads the
                // data field as a String.
                Type type = new TypeToken<com.sellavel.android.pdv.api.model.Response<String>>() {
                }.getType();
                try {
                    // Gson returns null for an empty body, which is why the null check below
                    // exists.
                    com.sellavel.android.pdv.api.model.Response<String> resp = gson.fromJson(response.body().string(), type);
                    if (null != resp) {
                        if ("success".equals(resp.getStatus())) {
                            sessionToken = new SessionToken();
                            sessionToken.setToken(resp.getData());
                            // The data of a success result is the SessionToken object, not the raw
                            // string.
                            callback.result(new com.sellavel.android.pdv.api.model.Response("success", sessionToken));
                        } else {
                            callback.result(new com.sellavel.android.pdv.api.model.Response("error", resp.getMessage(), resp.getMessage()));
                        }
                    } else {
                        callback.result(new com.sellavel.android.pdv.api.model.Response("error", "SessionTokenResponse is null", "SessionTokenResponse is null"));
                    }
                } catch (JsonSyntaxException e) {
                    // A body that is not valid JSON for the envelope is reported with the parser's
                    // message.
                    callback.result(new com.sellavel.android.pdv.api.model.Response("error", e.getMessage(), e.getMessage()));
                }
            }
        });
    }

    /**
     * Get user detail
     *
     * @return User session info
     */
    public UserSession getUserDetail() {
        // Synchronous, returning null for every failure. A 404, an error status, a parse failure
        // and an IO failure all look the same to the caller.
        String url = mmHost + "controller/wmm/security/session";
        try {
            Request req = new Request.Builder().headers(HeadersUtil.toHeaders(headers)).get().url(url).build();
            okhttp3.Response res = requestProcessor.client().newCall(req).execute();
            Type type = new TypeToken<com.sellavel.android.pdv.api.model.Response<UserSession>>() {
            }.getType();
            try {
                if (res.code() == 404) {
                    // The body is never read on this branch, so the response is closed explicitly
                    // to release the connection.
                    res.close();
                    return null;
                }
                // string() reads the whole body and closes the response.
                String info = res.body().string();

                com.sellavel.android.pdv.api.model.Response<UserSession> resp = gson.fromJson(info, type);
                // Any status other than "success", or a body that parses to null, yields null.
                if (resp != null && "success".equals(resp.getStatus())) {
                    return resp.getData();
                } else {
                    return null;
                }
            } catch (JsonSyntaxException e) {
                e.printStackTrace();
                return null;
            }
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Requests a new confirmation ticket for the given email address.
     *
     * @param email    the address to send the email to
     * @param callback either success or error
     */
    public void sendEmail(String email, final MMApiCallback callback) {
        Log.d(TAG, "sending Email");
        DebugHelper.printData("seagull.log", RemoteLogger.LogType.INFO, TAG, "sending Email");

        String url = mmHost + "controller/wmm/security/confirmuser/newticket";
        // gson.toJson quotes and escapes the address, so an address containing a double quote
        // still gives valid JSON. A null email is encoded as the JSON literal null.
        RequestBody requestBody = RequestBody.create(MediaType.parse("application/json"), "{ \"e\": " + gson.toJson(email) + " }");
        Request req = new Request.Builder()
                .headers(HeadersUtil.toHeaders(headers))
                .post(requestBody)
                .url(url)
                .build();

        requestProcessor.client().newCall(req).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                callback.result(new com.sellavel.android.pdv.api.model.Response("error", e.getMessage(), e.getMessage()));
            }

            @Override
            public void onResponse(Call call, okhttp3.Response response) throws IOException {
                // A 4xx or 5xx response is reported as an error, any other as success, with the
                // status message.
                response.close();
                // Closing first does not affect these checks: the code and message come from the
                // status line, not the body. For example, 404 gives an error and 302 gives a
                // success.
                if (response.code() >= 400) {
                    callback.result(new com.sellavel.android.pdv.api.model.Response("error", response.message(), response.message()));
                    return;
                }
                callback.result(new com.sellavel.android.pdv.api.model.Response("success", response.message()));
            }
        });
    }

    /**
     * Register function
     *
     * @param username the username
     * @param password the password
     * @param email    email address
     * @param callback either success or error
     */
    public void register(String username, String password, String email, final MMApiCallback callback) {
        String url = mmHost + "controller/wmm/security/register";
        // String.valueOf turns a null argument into the text "null" instead of letting
        // FormBody.Builder.add throw.
        RequestBody requestBody = new FormBody.Builder()
                .add("username", String.valueOf(username))
                .add("password", String.valueOf(password))
                .add("email", String.valueOf(email))
                .build();
        Request req = new Request.Builder()
                .headers(HeadersUtil.toHeaders(headers))
                .post(requestBody)
                .url(url)
                .build();

        requestProcessor.client().newCall(req).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Log.e(TAG, e.getMessage());
                callback.result(new com.sellavel.android.pdv.api.model.Response("error", e.getMessage(), e.getMessage()));
            }

            @Override
            public void onResponse(Call call, okhttp3.Response response) throws IOException {
                // The data is typed as LDAPUser, but only the status and message are used below.
                Type type = new TypeToken<com.sellavel.android.pdv.api.model.Response<LDAPUser>>() {
                }.getType();
                com.sellavel.android.pdv.api.model.Response<LDAPUser> resp;
                try {
                    resp = gson.fromJson(response.body().string(), type);
                } catch (JsonSyntaxException e) {
                    callback.result(new com.sellavel.android.pdv.api.model.Response("error", e.getMessage(), e.getMessage()));
                    return;
                }
                // A body that parses to null, or a null status, is an error.
                if (resp == null || resp.getStatus() == null) {
                    callback.result(new com.sellavel.android.pdv.api.model.Response("error", "RegisterResponse is null", "RegisterResponse is null"));
                } else if (resp.getStatus().equals("error")) {
                    callback.result(new com.sellavel.android.pdv.api.model.Response("error", resp.getMessage(), resp.getMessage()));
                } else {
                    // Success carries the server's message as data, not the LDAPUser.
                    callback.result(new com.sellavel.android.pdv.api.model.Response("success", resp.getMessage()));
                }
            }
        });

    }

    public List<AccountType> loadAccountTypeMapping() {
        Log.d(TAG, "loadAccountTypeMapping");
        DebugHelper.printData("seagull.log", RemoteLogger.LogType.INFO, TAG, "loadAccountTypeMapping");

        String url = mmHost + "controller/sysparam/accountTypeMap";
        return null;
    }

    public List<Currency> loadCurrencyRatesMapping() {
        Log.d(TAG, "loadCurrencyRatesMapping");
        DebugHelper.printData("seagull.log", RemoteLogger.LogType.INFO, TAG, "loadCurrencyRatesMapping");

        String url = mmHost + "controller/sysparam/currencyList";
        return null;
    }

    public void loadCurrencyRatesMappingAsync(final MMApiCallback callback) {
        Log.d(TAG, "loadCurrencyRatesMapping");
        DebugHelper.printData("seagull.log", RemoteLogger.LogType.INFO, TAG, "loadCurrencyRatesMapping");

        String url = mmHost + "controller/sysparam/currencyList";
    }

    /**
     * Returns the token from the last successful acquireUserToken, or null if none has succeeded
     * yet.
     */
    public SessionToken getSessionToken() {
        return sessionToken;
    }

    /**
     * Asks the MM Service whether the user has registered.
     * The response body is passed to the callback as an error result.
     *
     * @param username the username
     * @param callback receives the service's response
     */
    public void confirmUserHasRegistered(String username, final MMApiCallback callback) {
        // HttpUrl.parse returns null when the base is not an http or https URL, so newBuilder
        // would throw here. addQueryParameter percent-encodes the username.
        String url = HttpUrl.parse(mmHost + "controller/wmm/security/confirmuser/register").newBuilder()
                .addQueryParameter("u", username)
                .build()
                .toString();

        Request req = new Request.Builder().headers(HeadersUtil.toHeaders(headers)).get().url(url).build();
        requestProcessor.client().newCall(req).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                e.printStackTrace();
                callback.result(new com.sellavel.android.pdv.api.model.Response("error", e.getMessage(), e.getMessage()));
            }

            @Override
            public void onResponse(Call call, okhttp3.Response response) throws IOException {
                String s = response.body().string();
                // The body is wrapped this way whatever the HTTP status code, including 2xx
                // replies.
                callback.result(new com.sellavel.android.pdv.api.model.Response("error", s, s));
            }
        });
    }
}
