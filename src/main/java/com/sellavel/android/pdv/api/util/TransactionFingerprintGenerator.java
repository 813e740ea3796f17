package com.sellavel.android.pdv.api.util;

import com.fasterxml.jackson.databind.ObjectMapper;

import java.security.MessageDigest;
import java.util.HashMap;
import java.util.Map;

/**
 * Builds a SHA-256 fingerprint from user, institution, account, timestamp and the currency, amount
 * and description found in the transaction info.
 */
public class TransactionFingerprintGenerator {
    private static final String ENCODING = "UTF-8";
    private static final String DIGEST = "SHA-256";
    private static final String PADDING = ":";

    public static String generateFingerprint(String userId, String instCode, String accNo, TransactionDataInput tx) {
        return createFingerPrint(toTransaction(userId, instCode, accNo, tx));
    }

    public void setTransactionFingerprints(String userId, String instCode, Iterable<TransactionDataInput> txs) {
        if (txs != null) {
            // Identical fingerprints get their occurrence count appended to stay unique
            Map<String, Integer> keys = new HashMap<>();
            // Each transaction is fingerprinted with its own account number, not one shared value.
            for (TransactionDataInput tx : txs) {
                String key = generateFingerprint(userId, instCode, tx.getAccountNumber(), tx);

                // The first occurrence keeps the bare hash; the second gets "2" appended, the
                // third "3", so a batch of identical transactions still yields distinct
                // fingerprints. Counts are per call only.
                Integer occurrence = keys.containsKey(key) ? keys.get(key) + 1 : 1;
                keys.put(key, occurrence);

                tx.setFingerprint(occurrence > 1 ? key + occurrence : key);
            }
        }
    }

    private static String toTransaction(String userId, String instCode, String accNo, TransactionDataInput tx) {
        StringBuilder builder = new StringBuilder();
        ObjectMapper objectMapper = new ObjectMapper();

        builder.append(userId);
        builder.append(PADDING);
        builder.append(instCode);
        builder.append(PADDING);
        builder.append(accNo);
        builder.append(PADDING);
        builder.append(tx.getTimestamp());

        // Converting info to a map lets optional fields be tested by key; absent keys add no
        // segment, so the field order currency, amount, description must stay fixed for
        // fingerprints to match.
        // No info counts as empty info, and a null value is written as "null".
        Map<String, Object> info = objectMapper.convertValue(tx.getInfo(), Map.class);
        if (info == null) {
            info = new HashMap<>();
        }

        if (info.containsKey("currency")) {
            builder.append(PADDING);
            builder.append(String.valueOf(info.get("currency")));
        }

        if (info.containsKey("amount")) {
            builder.append(PADDING);
            builder.append(String.valueOf(info.get("amount")));
        }

        if (info.containsKey("description")) {
            builder.append(PADDING);
            builder.append(String.valueOf(info.get("description")));
        }

        // Removes the inputed char for each occurance as it does not matter the place at the string
        String finalStr = sanitizeString(builder.toString(), "\"'");

        return finalStr;
    }

    private static String sanitizeString(String orig, String invalidChars) {
        String finalStr = orig;

        if (invalidChars != null && invalidChars.length() > 0) {
            for (int i = 0; i < invalidChars.length(); i++) {
                finalStr = finalStr.replace(Character.toString(invalidChars.charAt(i)), "");
            }
        }

        return finalStr;
    }

    private static String createFingerPrint(String str) {
        StringBuilder sb = new StringBuilder();

        try {
            MessageDigest md = MessageDigest.getInstance(DIGEST);
            byte[] bs = md.digest(str.getBytes(ENCODING));

            for (byte b : bs) {
                // Masking with 0xFF avoids sign extension; a byte of -1 becomes "ff", not
                // "ffffffff".
                String bt = Integer.toHexString(0xFF & b);
                // Single hex digits get a leading zero, so the result is always 64 characters when
                // hashing succeeds.
                if (bt.length() == 1) {
                    sb.append(0);
                }
                sb.append(bt);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return sb.toString();
    }
}
