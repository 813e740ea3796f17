/*
 * Holds application-wide constants and a few static settings: service ids, a session cookie name,
 * account types allowed to carry consent and their numeric codes, a card-masking flag, accepted
 * certificate issuer names and the masking character. All values are static and shared across the
 * process.
 */
package com.sellavel.android.pdv.api;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class AppConfig {

    public static final String DEFAULT_SWAN_URI = "http://localhost:7926/api/";

    public static final String DEFAULT_WMM_SERVICES = "WMM_SVC_0002";
    /**
     * Read once at class load; a comma-separated environment value such as "A,B" gives two
     * entries, and without it the default yields one.
     */
    public static final String[] WMM_SERVICES = System.getenv("DEFAULT_WMM_SERVICES") != null
            ? System.getenv("DEFAULT_WMM_SERVICES").split(",")
            : DEFAULT_WMM_SERVICES.split(",");

    public static final String SESSION_COOKIE_NAME = "seagull";

    public static final List<String> AA_ACCOUNT_TYPES_THAT_CAN_HAVE_CONSENT = Arrays.asList(new String[] {
            "CASH", "CREDIT", "OVERDRAFT"
    });

    /**
     * Maps numeric account type codes to names: 1 to CASH, 2 to OVERDRAFT, 4 to CREDIT; the map
     * cannot be modified after class load.
     */
    public static final Map<Integer, String> AA_WPFM_ACCOUNT_TYPE_MAPPING;
    static {
        Map<Integer, String> aMap = new HashMap<>();
        aMap.put(1, "CASH");
        aMap.put(4, "CREDIT");
        aMap.put(2, "OVERDRAFT");

        AA_WPFM_ACCOUNT_TYPE_MAPPING = Collections.unmodifiableMap(aMap);
    }

    public static final String SVC_CASHFLOW_ID = "WMM_SVC_0002";

    public static final String DEFAULT_CONSENT_APPID = "WMM";

    private static boolean enableFeatureCreditCardNumberMasking = false;

    /**
     * Package-private, so only code in this package can switch masking on.
     */
    static void setEnableFeatureCreditCardNumberMasking(boolean b) {
        enableFeatureCreditCardNumberMasking = b;
    }

    public static boolean isEnableFeatureCreditCardNumberMasking() {
        return enableFeatureCreditCardNumberMasking;
    }

    private static List<String> listOfAcceptedIssuersDN = new LinkedList<>();

    /**
     * Returns the live list, so changes made through it affect every later reader.
     */
    public static List<String> getListOfAcceptedIssuersDN() {
        return listOfAcceptedIssuersDN;
    }

    public static void setListOfAcceptedIssuersDN(List<String> listOfAcceptedIssuersDN) {
        AppConfig.listOfAcceptedIssuersDN = listOfAcceptedIssuersDN;
    }

    public static char getMaskCharacter() {
        return '*';
    }
}
