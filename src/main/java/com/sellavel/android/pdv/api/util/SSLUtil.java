/*
 * Builds a TLSv1.2 SSLContext whose trust manager wraps the platform default: a server chain is
 * first checked normally, and only if that fails is it accepted when every certificate's issuer DN
 * appears in the list from AppConfig. Client checks and accepted issuers pass straight through to
 * the default manager. Failures to create the factory or context surface as SSLUtilException.
 */
package com.sellavel.android.pdv.api.util;

import com.sellavel.android.pdv.api.AppConfig;
import com.sellavel.android.pdv.api.exception.SSLUtilException;

import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.util.LinkedList;
import java.util.List;

import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

public class SSLUtil {

    public static SSLContext generateSSLContext() {
        X509TrustManager x509Tm = getDefaultTrustManager();
        X509TrustManager customTm = generateCustomTrustManager(x509Tm);
        SSLContext sslContext = null;
        try {
            sslContext = SSLContext.getInstance("TLSv1.2");
            // Null key managers leave key selection to provider defaults; the one wrapped trust
            // manager decides server trust.
            sslContext.init(null, new TrustManager[]{customTm}, new SecureRandom());
        } catch (NoSuchAlgorithmException | KeyManagementException e) {
            throw new SSLUtilException("This shouldn't happen", e);
        }

        return sslContext;
    }

    // Generate custom trust manager, we feed it to sslContext.init , which in turn gets fed to okhttp client.
    private static X509TrustManager generateCustomTrustManager(final X509TrustManager x509Tm) {
        return new X509TrustManager() {
            @Override
            public void checkClientTrusted(X509Certificate[] chain, String authType) throws CertificateException {
                x509Tm.checkClientTrusted(chain, authType);
            }

            @Override
            public void checkServerTrusted(X509Certificate[] chain, String authType) throws CertificateException {
                // The default check runs first, so chains the platform trusts pass without
                // consulting the issuer list.
                try {
                    x509Tm.checkServerTrusted(chain, authType);
                } catch (CertificateException e) {
                    // If verifySSL returns without throwing, the original exception is dropped and
                    // the chain is accepted.
                    verifySSL(chain, e, AppConfig.getListOfAcceptedIssuersDN());
                }
            }

            @Override
            public X509Certificate[] getAcceptedIssuers() {
                return x509Tm.getAcceptedIssuers();
            }
        };
    }

    private static X509TrustManager getDefaultTrustManager() throws SSLUtilException {
        TrustManagerFactory tmf = null;
        try {
            tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            // A null KeyStore initialises the factory with the system's trusted CA certificates.
            tmf.init((KeyStore) null);
        } catch (KeyStoreException | NoSuchAlgorithmException e) {
            throw new SSLUtilException("This shouldn't happen", e);
        }

        X509TrustManager x509TrustManager = null;
        // Takes the first X509 manager the factory offers; if none exists the method returns null.
        for (TrustManager tm : tmf.getTrustManagers()) {
            if (tm instanceof X509TrustManager) {
                x509TrustManager = (X509TrustManager) tm;
                break;
            }
        }
        return x509TrustManager;
    }

    private static void verifySSL(X509Certificate[] chain, CertificateException cause, List<String> acceptedIssuerDN)
            throws CertificateException {
        StringBuilder actualChain = new StringBuilder();
        List<String> actualChainList = new LinkedList<>();
        // Gathers each certificate's issuer DN both as a list for matching and as bulleted text
        // for error messages.
        if (chain != null) {
            for (X509Certificate chainEntry : chain) {
                actualChainList.add(chainEntry.getIssuerDN().toString());
                actualChain.append(" * ").append(chainEntry.getIssuerDN().toString()).append("\n");
            }
        }
        // With no issuer list, no chain or an empty chain, rejects with the default check's
        // message attached.
        if (acceptedIssuerDN == null || chain == null || actualChainList.isEmpty()) {
            String message = String.format("Empty aca-specified IssuerDN. Whole chain is \n%s Original message : %s", actualChain, cause.getMessage());
            throw new CertificateException(message, cause.getCause());
        }
        // Every issuer DN in the chain must be listed; issuers CN=A and CN=B pass against CN=A,
        // CN=B, CN=C but fail against CN=A alone. Thrown exceptions carry the original exception's
        // cause, not that exception itself.
        if (!acceptedIssuerDN.containsAll(actualChainList)) {
            String message = String.format("Mismatch on IssuerDN. One of these %s IssuerDN is not included in the white list of accepted IssuerDN.", actualChain);
            throw new CertificateException(message, cause.getCause());
        }
    }
}
