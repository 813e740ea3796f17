/*
 * Builds one OkHttpClient per instance with an in-memory cookie jar, the TLS context from SSLUtil,
 * the platform hostname check, retries on connection failure and 15-second connect, read and write
 * timeouts. client() hands out that client, or null if building the TLS context failed, so callers
 * must check before use.
 */
package com.sellavel.android.pdv.api.util;

import android.content.Context;

import com.sellavel.android.pdv.api.exception.SSLUtilException;

import java.net.CookieManager;
import java.net.CookiePolicy;
import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSession;
import javax.net.ssl.SSLSocketFactory;

import okhttp3.JavaNetCookieJar;
import okhttp3.OkHttpClient;

public class RequestProcessor {

    private static final int MY_SOCKET_TIMEOUT_MS = 120000;
    private static final int MAX_RETRIES = 5;
    private static final String TAG = RequestProcessor.class.getName();

    private final Context context;

    private OkHttpClient okHttpClient;

    public RequestProcessor(Context context) {
        this.context = context;
         /* generate CookieJar */
        CookieManager cookieManager = new CookieManager();
        // ACCEPT_ALL stores cookies regardless of which host set them.
        cookieManager.setCookiePolicy(CookiePolicy.ACCEPT_ALL);

        try {
            okHttpClient = new OkHttpClient.Builder()
                    .hostnameVerifier(new CheckHostNameVerifier())
                    .sslSocketFactory(SSLUtil.generateSSLContext().getSocketFactory())
                    .retryOnConnectionFailure(true)
                    .cookieJar(new JavaNetCookieJar(cookieManager))
                    .connectTimeout(15, TimeUnit.SECONDS)
                    .readTimeout(15, TimeUnit.SECONDS)
                    .writeTimeout(15, TimeUnit.SECONDS)
                    .build();
        } catch (SSLUtilException e) {
            e.printStackTrace();
            // A null client marks the failed TLS setup; client() returns it as is.
            okHttpClient = null;
        }
    }

    public OkHttpClient client() {
        return this.okHttpClient;
    }

    private SSLSocketFactory getSslSocketFactory() throws NoSuchAlgorithmException {
        SSLContext sc = SSLContext.getInstance("TLSv1.2");
        try {
            // Null key and trust managers make the context use the platform defaults.
            sc.init(null, null, new SecureRandom());
        } catch (KeyManagementException e) {
            e.printStackTrace();
        }

        return sc.getSocketFactory();
    }

    public class CheckHostNameVerifier implements HostnameVerifier {
        @Override
        public boolean verify(String s, SSLSession sslSession) {
            // Delegates each check to the platform default hostname verifier, so names match as
            // they would for HttpsURLConnection.
            HostnameVerifier hv =
                    HttpsURLConnection.getDefaultHostnameVerifier();
            return hv.verify(s, sslSession);
        }
    }

}
