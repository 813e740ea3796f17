/*
 * Establishes this device's lasting identity: an id string and an RSA key pair, both kept in the
 * metadata store through MetadataHelper so later runs can reuse them. The static init builds a
 * short-lived instance. That instance's own init marks the device new when no registration flag is
 * stored and resolves the id: the stored value, else a Google Play Services instance id, else a
 * UUID built from telephony and Android ids. It then loads or creates the key pair. Results go
 * into the caller's DeviceIdentityHolder and DeviceKeyHolder, and the whole pair is returned.
 */
package com.sellavel.android.pdv.api.security;

import android.content.Context;
import android.os.AsyncTask;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.sellavel.android.pdv.api.security.util.ByteEncoding;
import com.sellavel.android.pdv.db.MetadataHelper;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.iid.InstanceID;
import com.google.common.io.BaseEncoding;
import com.rogansoft.remotelogger.DebugHelper;
import com.rogansoft.remotelogger.RemoteLogger;

import java.security.KeyFactory;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.NoSuchAlgorithmException;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.PKCS8EncodedKeySpec;
import java.security.spec.X509EncodedKeySpec;
import java.util.UUID;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

public class DeviceIdentity {
    private static final String TAG = DeviceIdentity.class.getName();
    private static final String PK_ALGO = "RSA";
    /**
     * Bit length given to the key pair generator; keys loaded from storage keep whatever size they
     * were created with.
     */
    private static final int RSA_KEY_SIZE = 2048;

    public static final String META_KEY_DEVICE_ID = "deviceId";
    /**
     * Stores the public key as X.509 bytes turned into text by byteEncoding; the private key below
     * is stored the same way in PKCS#8 form.
     */
    private static final String META_KEY_DEVICE_PUB_KEY = "devicePublicKey";
    private static final String META_KEY_DEVICE_PRIV_KEY = "deviceKey";
    /**
     * Only read here: if no value is stored under it, the holder is marked new.
     */
    public static final String IS_REGISTERED = "is_registered";

    /**
     * Both holders belong to the caller and are filled in by init; this class never reads them
     * back.
     */
    private final DeviceIdentityHolder deviceIdentityHolder;
    private final DeviceKeyHolder deviceKeyHolder;
    private final Context context;

    private DeviceIdentity(Context context,
                           DeviceIdentityHolder deviceIdentityHolder,
                           DeviceKeyHolder deviceKeyHolder) {
        this.context = context;
        this.deviceIdentityHolder = deviceIdentityHolder;
        this.deviceKeyHolder = deviceKeyHolder;
    }

    /**
     * Blocking call that reads, and may write, the metadata store and can wait about five seconds
     * for Play Services, so the holders are set once it returns.
     */
    public static KeyPair init(Context context,
                               DeviceIdentityHolder deviceIdentityHolder,
                               DeviceKeyHolder deviceKeyHolder) {
        return new DeviceIdentity(context, deviceIdentityHolder, deviceKeyHolder).init();
    }

    private KeyPair init() {
        String deviceId = MetadataHelper.getValue(META_KEY_DEVICE_ID);
        String isRegistered = MetadataHelper.getValue(IS_REGISTERED);
        // Only ever sets true; when a value is stored, the flag keeps whatever the holder already
        // had, which is false for a fresh holder.
        if (isRegistered == null)
            deviceIdentityHolder.setIsNew(true);

        deviceId = deviceId();
        deviceIdentityHolder.set(deviceId);
        KeyPair deviceKeys = deviceKeys();
        deviceKeyHolder.set(deviceKeys.getPrivate());
        return deviceKeys;
    }

    /**
     * A stored id always wins, so once an id has been saved, later runs skip the Play Services and
     * telephony lookups.
     */
    private String deviceId() {
        String deviceId = MetadataHelper.getValue(META_KEY_DEVICE_ID);

        if (deviceId == null) {
            deviceId = generateDeviceId();
        }

        return deviceId;
    }

    /**
     * Try GooglePlayServices (GMS), otherwise fallback to telephony method.
     */
    @NonNull
    public String generateDeviceId() {
        // Any null from Play Services sends control to the telephony path, which returns a UUID
        // string rather than null; a null can come from missing classes, an unavailable service, a
        // failure or a timeout.
        String deviceId = generateDeviceIdFromPlayServices();
        if (deviceId == null) {
            String msg = "Will get from telephony instead.";
            Log.w(TAG, msg);
            DebugHelper.printData("seagull.log", RemoteLogger.LogType.WARN, TAG, msg);
            deviceId = generateDeviceIdViaTelephony();
        }
        return deviceId;
    }

    /**
     * Use the Google Play Services InstanceID to generate a device id.
     */
    private String generateDeviceIdFromPlayServices() {
        // Check if the GooglePlayServicesUtil and InstanceID classes are available at runtime before try
        // to use them.
        try {
            Class.forName("com.google.android.gms.common.GooglePlayServicesUtil");
            Class.forName("com.google.android.gms.iid.InstanceID");
        } catch (ClassNotFoundException e) {
            String msg = "Could not find gms class Returning null : " + e.getMessage();
            Log.w(TAG, msg);
            DebugHelper.printData("seagull.log", RemoteLogger.LogType.WARN, TAG, msg);
            return null;
        }

        // Any status other than SUCCESS returns null and so triggers the telephony fallback.
        int answer = GooglePlayServicesUtil.isGooglePlayServicesAvailable(context);
        if (answer != ConnectionResult.SUCCESS) {
            String msg = "Google Play Services is NOT available. Status Code is " + answer;
            Log.w(TAG, msg);
            DebugHelper.printData("seagull.log", RemoteLogger.LogType.WARN, TAG, msg);
            return null;
        }

        // The worker thread hands its result back through the AtomicReference and signals
        // completion with the latch, which starts at one.
        final AtomicReference<String> container = new AtomicReference<>();
        final CountDownLatch latch = new CountDownLatch(1);
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // get blocks the worker, not the caller, for at most five seconds; a timeout
                    // or failure is caught below and leaves the container empty.
                    String advertisingId = new AsyncTask<Void, Void, String>() {
                        @Override
                        protected String doInBackground(Void[] params) {
                            String result = null;
                            try {
                                InstanceID instanceID = InstanceID.getInstance(context);
                                result = instanceID.getId();

                            } catch (Exception exception) {
                                String exmsg = "Unable to generate Advertising id info due to " + exception.getMessage();
                                Log.w(TAG, exmsg);
                                DebugHelper.printData("seagull.log", RemoteLogger.LogType.WARN, TAG, exmsg);
                                exception.printStackTrace();
                            }
                            return result;
                        }
                    }.execute().get(5, TimeUnit.SECONDS);

                    container.set(advertisingId);
                } catch (Exception exception) {
                    String exmsg = "Unable to perform asynctask to generate Advertising id info due to " + exception.getMessage();
                    Log.w(TAG, exmsg);
                    DebugHelper.printData("seagull.log", RemoteLogger.LogType.WARN, TAG, exmsg);
                    exception.printStackTrace();
                }
                // Counted down after both the success and failure paths, so the waiting caller is
                // released as soon as the worker finishes either way.
                latch.countDown();
            }
        }).start();

        try {
            // The worker starts its own five-second wait slightly after this one begins, so a
            // lookup that takes nearly the full time can outlast this wait and the method returns
            // null.
            latch.await(5, TimeUnit.SECONDS);
        } catch (InterruptedException exception) {
            String msg = "Unable to wait for asynctask to finish generating Advertising id info due to " + exception.getMessage();
            Log.w(TAG, msg);
            DebugHelper.printData("seagull.log", RemoteLogger.LogType.WARN, TAG, msg);

        }
        return container.get();
    }

    private String generateDeviceIdViaTelephony() {
        final TelephonyManager tm = (TelephonyManager) context
                .getSystemService(Context.TELEPHONY_SERVICE);

        final String tmDevice, tmSerial, androidId;
        // String concatenation turns a null from these calls into the text "null", so hashCode
        // below never sees null.
        tmDevice = "" + tm.getDeviceId();
        tmSerial = "" + tm.getSimSerialNumber();

        androidId = ""
                + android.provider.Settings.Secure.getString(
                context.getContentResolver(),
                android.provider.Settings.Secure.ANDROID_ID);

        // The Android id hash fills the high 64 bits. The low 64 bits hold the device id hash
        // shifted up 32 and ORed with the SIM serial hash, taken unsigned so that it fills only the
        // lower 32 bits.
        UUID deviceUuid = new UUID(androidId.hashCode(),
                ((long) tmDevice.hashCode() << 32) | (tmSerial.hashCode() & 0xFFFFFFFFL));
        // For example, a device-id hash of 1 and a SIM serial hash of -1 give low bits
        // 0x00000001FFFFFFFF; without the mask, the sign-extended -1 would set all 64 bits and
        // hide the device-id hash.
        String deviceId = deviceUuid.toString();
        // Stored so that deviceId() returns this same value on later runs.
        MetadataHelper.upsert(META_KEY_DEVICE_ID, deviceId);
        String msg = "Generated device id via telephony";
        Log.i(TAG, msg);
        DebugHelper.printData("seagull.log", RemoteLogger.LogType.INFO, TAG, msg);

        return deviceId;
    }

    /**
     * Reuses the stored pair only when both halves are present; if either is missing, or the bytes
     * do not form a valid key spec, a new pair replaces both stored entries.
     */
    private KeyPair deviceKeys() {
        String existingPub = MetadataHelper.getValue(META_KEY_DEVICE_PUB_KEY);
        String existingPriv = MetadataHelper.getValue(META_KEY_DEVICE_PRIV_KEY);
        if ((existingPub != null) && (existingPriv != null)) {
            byte[] bytes = byteEncoding().decode(existingPub);
            X509EncodedKeySpec pubKeySpec = new X509EncodedKeySpec(bytes);

            bytes = byteEncoding().decode(existingPriv);
            PKCS8EncodedKeySpec privKeySpec = new PKCS8EncodedKeySpec(bytes);
            try {
                KeyFactory keyFactory = keyFactory();
                return new KeyPair(keyFactory.generatePublic(pubKeySpec),
                        keyFactory.generatePrivate(privKeySpec));
            } catch (InvalidKeySpecException e) {
                String exMsg = "Existing key is invalid. Regenerating." + e.getMessage();
                Log.e(TAG, exMsg);
                DebugHelper.printData("seagull.log", RemoteLogger.LogType.ERROR, TAG, exMsg);
            }
        }
        return generateDeviceKeys();
    }

    private KeyPair generateDeviceKeys() {
        KeyPairGenerator keyGen = keyPairGenerator();
        KeyPair rsaKeys = keyGen.generateKeyPair();
        // getEncoded yields X.509 for the public key and PKCS#8 for the private key, the formats
        // deviceKeys expects when reading them back.
        MetadataHelper.upsert(META_KEY_DEVICE_PUB_KEY, byteEncoding().encode(
                rsaKeys.getPublic().getEncoded()));
        MetadataHelper.upsert(META_KEY_DEVICE_PRIV_KEY, byteEncoding().encode(
                rsaKeys.getPrivate().getEncoded()));
        return rsaKeys;
    }

    /**
     * RSA is required, so a missing provider ends in an AssertionError rather than a checked
     * exception that callers would have to handle.
     */
    private static KeyFactory keyFactory() {
        try {
            return KeyFactory.getInstance(PK_ALGO);
        } catch (NoSuchAlgorithmException e) {
            String exMsg = "RSA not supported by your Java Runtime";
            Log.e(TAG, exMsg);
            DebugHelper.printData("seagull.log", RemoteLogger.LogType.ERROR, TAG, exMsg);
            throw new AssertionError("RSA not supported", e);
        }
    }

    private static KeyPairGenerator keyPairGenerator() {
        try {
            KeyPairGenerator keyGen = KeyPairGenerator.getInstance(PK_ALGO);
            keyGen.initialize(RSA_KEY_SIZE);
            return keyGen;
        } catch (NoSuchAlgorithmException e) {
            String exMsg = "RSA not supported by your Java Runtime";
            Log.e(TAG, exMsg);
            DebugHelper.printData("seagull.log", RemoteLogger.LogType.ERROR, TAG, exMsg);
            throw new AssertionError("RSA not supported", e);
        }
    }

    /**
     * One shared BaseEncoding serves both writing and reading keys, so the stored text round-trips
     * to the same bytes.
     */
    private static BaseEncoding byteEncoding() {
        return ByteEncoding.getEncoding();
    }
}
