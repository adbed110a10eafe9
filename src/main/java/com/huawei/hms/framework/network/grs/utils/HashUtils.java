/*
 * Offers two string helpers. One hashes a string with a decoded algorithm name and returns
 * lowercase hex, or null on failure. The other masks every second character that matches a
 * pattern, leaving non-matching characters unchanged. The hash path runs hashString, then digest3,
 * then bytesToHex.
 */
package com.huawei.hms.framework.network.grs.utils;

import android.text.TextUtils;

import apkmanager.stringen.v1.StringDecoder;

import com.huawei.hms.framework.common.Logger;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class HashUtils {

    // Log Tag
    private static final String empty = "";
    // Characters matching this pattern are masked alternately
    private static final Pattern maskPattern = Pattern.compile(StringDecoder.decode("").intern());

    /**
     * hash string
     */
    public static String hashString(String BaseURLs) {

        // The algorithm name is fixed here, so every hashString result uses the same digest.
        return digest3(BaseURLs, StringDecoder.decode("").intern());
    }

    /**
     * Hashes the input with the given algorithm and returns it as hex, or null on failure
     */
    private static String digest3(String hashInput, String algorithmName) {
        // Returns null either when the encoding is unsupported or when the algorithm is
        // unavailable, so callers must handle null.
        byte[] fileDigestBytes;
        try {
            fileDigestBytes = hashInput.getBytes(StringDecoder.decode("").intern());
        } catch (UnsupportedEncodingException unsupportedEncodingException) {
            Logger.w(empty, StringDecoder.decode("").intern());
            return null;
        }

        try {
            MessageDigest digest = MessageDigest.getInstance(algorithmName);
            byte[] hashBytes = digest.digest(fileDigestBytes);
            return bytesToHex(hashBytes);
        } catch (NoSuchAlgorithmException noSuchAlgorithmException) {
            Logger.w(empty, StringDecoder.decode("").intern());
            return null;
        }
    }

    /**
     * Converts bytes to a hex string, two digits per byte
     */
    private static String bytesToHex(byte[] hashBytes) {
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < hashBytes.length; i++) {
            // Masking with 0xFF turns a signed byte into 0–255, so -1 becomes "ff". A value below
            // 16, such as 10, gives "a" alone and gets a fixed prefix added to keep two characters
            // per byte.
            String hexString = Integer.toHexString(hashBytes[i] & 0xFF);
            if (hexString.length() == 1) {
                sb.append(StringDecoder.decode("").intern());
            }
            sb.append(hexString);
        }
        return sb.toString();
    }
    /**
     * String replace even number of chars a string
     */
    public static String maskAlternateChars(String originalString) {
        // Null and empty input are returned unchanged.
        if (TextUtils.isEmpty(originalString)) {
            return originalString;
        }
        // A single character is replaced entirely by a fixed string, whether it matches the
        // pattern or not.
        if (originalString.length() == 1) {
            return StringDecoder.decode("").intern();
        }
        StringBuffer maskedStringBuffer = new StringBuffer();
        // maskCount advances only on matching characters and starts at 1, so the 2nd, 4th and
        // later matches are replaced. For example, three matching characters keep the first,
        // replace the second and keep the third.
        int maskCount = 1;
        for (int keyStringIndex = 0; keyStringIndex < originalString.length(); keyStringIndex++) {
            String str = originalString.charAt(keyStringIndex) + empty;
            Matcher matcher = maskPattern.matcher(str);
            if (matcher.matches()) {
                if (maskCount % 2 == 0) {
                    str = StringDecoder.decode("").intern();
                }
                maskCount++;
            }
            maskedStringBuffer.append(str);
        }
        return maskedStringBuffer.toString();
    }
}
