/*
 * Signs and verifies requests with SHA256withRSA over a canonical text built from device id,
 * session, HTTP method, URI, body and timestamp. Both sign and verify build that text through the
 * same private method, so a signature checks out only when every one of those inputs matches on
 * both sides. Signatures travel as standard Base64 through the shared ByteEncoding instance. A
 * missing algorithm is logged locally and to the remote debug log, then raised as an
 * AssertionError.
 */
package com.sellavel.android.pdv.api.security.util;

import android.util.Log;

import com.google.common.io.BaseEncoding;
import com.rogansoft.remotelogger.DebugHelper;
import com.rogansoft.remotelogger.RemoteLogger;

import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.Signature;
import java.security.SignatureException;

public final class Signatures {
    private static final String TAG = Signatures.class.getName();
    private static final String SIG_ALGO = "SHA256withRSA";

    /**
     * Returns the Base64 form of the signature over the UTF-8 bytes of the base string.
     */
    public static String sign(PrivateKey privateKey, String deviceId, String sessionId, String method, URI uri,
                              Object entity, long requestTimestamp) throws InvalidKeyException, SignatureException {
        try {
            final Signature signer = Signature.getInstance(SIG_ALGO);
            signer.initSign(privateKey);
            final String baseString = baseString(deviceId, sessionId, method, uri, entity, requestTimestamp);
            signer.update(baseString.getBytes(StandardCharsets.UTF_8));
            return byteEncoding().encode(signer.sign());
        } catch (NoSuchAlgorithmException ex) {
            String exceptionMessage = SIG_ALGO + " not supported" + ex.getMessage();
            Log.e(TAG, exceptionMessage);
            DebugHelper.printData("seagull.log", RemoteLogger.LogType.ERROR, TAG, exceptionMessage);
            // AssertionError is unchecked, so callers only handle the key and signature exceptions
            // declared on the method.
            throw new AssertionError(SIG_ALGO);
        }
    }

    public static boolean verify(PublicKey publicKey, String signature, String deviceId, String sessionId, String method,
                                 URI uri, Object entity, long requestTimestamp) throws InvalidKeyException,
            SignatureException {
        // A null signature yields false before any algorithm or key work, so the public key is not
        // used at all in that case.
        if (signature == null) {
            return false;
        }

        try {
            final Signature signer = Signature.getInstance(SIG_ALGO);
            signer.initVerify(publicKey);
            final String baseString = baseString(deviceId, sessionId, method, uri, entity, requestTimestamp);
            signer.update(baseString.getBytes(StandardCharsets.UTF_8));
            // Malformed Base64 makes the decode throw IllegalArgumentException instead of
            // returning false.
            return signer.verify(byteEncoding().decode(signature));
        } catch (NoSuchAlgorithmException ex) {
            String exceptionMessage = SIG_ALGO + " not supported" + ex.getMessage();
            Log.e(TAG, exceptionMessage);
            DebugHelper.printData("seagull.log", RemoteLogger.LogType.ERROR, TAG, exceptionMessage);
            throw new AssertionError(SIG_ALGO);
        }
    }

    private static String baseString(String deviceId, String sessionId, String method, URI uri, Object entity, long requestTimestamp) {
        final StringBuilder baseString = new StringBuilder();
        baseString.append(deviceId).append('&');

        if (sessionId != null) {
            baseString.append("session=").append(sessionId).append('&');
        } else {
            baseString.append("ANONYMOUS").append('&');
        }
        baseString.append(method).append('&');

        // toASCIIString percent-encodes any non-ASCII characters so the signed URI text is pure
        // ASCII; a null uri throws NullPointerException.
        baseString.append(uri.toASCIIString()).append('&');

        if (entity != null) {
            // The body contributes through its toString, so signer and verifier must render it the
            // same way.
            baseString.append(entity).append('&');
        } else {
            baseString.append("EMPTY").append('&');
        }
        baseString.append(requestTimestamp);

        return baseString.toString();
    }

    private static BaseEncoding byteEncoding() {
        return ByteEncoding.getEncoding();
    }

    private Signatures() {
        // no instances
    }
}
