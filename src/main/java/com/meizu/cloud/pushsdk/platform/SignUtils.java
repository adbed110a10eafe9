/*
 * Builds a request signature: the parameters are joined as key=value in key order with no
 * separator, the secret is appended, and the MD5 digest of that UTF-8 text is returned as
 * lowercase hex.
 */
package com.meizu.cloud.pushsdk.platform;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Map;
import java.util.TreeMap;

/** Request signature: MD5 (hex) of the parameters as key=value sorted by key, followed by the secret. */
public class SignUtils {
    public static String getSignature(Map<String, String> params, String secret) {
        StringBuilder text = new StringBuilder();
        // Copying into a TreeMap sorts by key, so map order does not matter; e.g. {b=2, a=1} with
        // secret s hashes the text a=1b=2s.
        for (Map.Entry<String, String> entry : new TreeMap<String, String>(params).entrySet()) {
            text.append(entry.getKey()).append('=').append(entry.getValue());
        }
        text.append(secret);
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(text.toString().getBytes("UTF-8"))) {
                // b & 0xff drops the sign, so each byte gives exactly two hex digits, e.g. -1
                // gives ff.
                hex.append(String.format("%02x", b & 0xff));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException | java.io.UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }
}
