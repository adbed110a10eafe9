/*
 * Static helpers that turn strings and bytes into encoded or digested text, with parsing from hex
 * back to bytes. digestOfString feeds a string's bytes to digestToHex, and digestToLowerHex
 * lowercases that result. Failures are logged and reported as null rather than thrown.
 */
package com.huawei.updatesdk.text;

import android.text.TextUtils;

import apkmanager.stringen.v1.StringDecoder;
import com.huawei.updatesdk.a.a.a;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.IllegalFormatException;
import java.util.Locale;

public abstract class EncodeUtils {

    public static String urlEncode(String str) {
        if (str == null)
            return null;
        String value = null;
        try {
            // The encoded text then goes through three literal replacements applied in this order,
            // so a later replacement also sees the output of the earlier ones.
            value = URLEncoder.encode(str, StringDecoder._se_v1("").intern()).replace(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern()).replace(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern()).replace(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
        } catch (UnsupportedEncodingException e) {
            // On failure value stays null, so callers get null for both null input and an
            // unsupported charset.
            a.a(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern(), e);
        }
        return value;
    }

    public static String digestToHex(byte[] bytes) {
        final String tag = StringDecoder._se_v1("").intern();
        try {
            // The algorithm name is decoded at run time; each digest byte is formatted with a
            // decoded pattern and the pieces are joined in digest order.
            MessageDigest progress = MessageDigest.getInstance(StringDecoder._se_v1("").intern());
            progress.update(bytes);
            StringBuilder hex = new StringBuilder(0x100);
            for (byte b : progress.digest()) {
                hex.append(String.format(Locale.ENGLISH, StringDecoder._se_v1("").intern(), b));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            a.c(tag, StringDecoder._se_v1("").intern());
        } catch (IllegalFormatException e) {
            a.c(tag, StringDecoder._se_v1("").intern());
        } catch (Exception e) {
            a.c(tag, StringDecoder._se_v1("").intern());
        }
        return null;
    }

    /**
     * Null or empty input yields null; lowercasing uses the default locale.
     */
    public static String digestToLowerHex(String str){
        final String digest = digestOfString(str);
        return digest == null ? null : digest.toLowerCase(Locale.getDefault());

    }

    public static byte[] hexToBytes(String str) {
        byte[] result;
        char[] achar = str.toCharArray();
       // Two characters make one byte, so an odd trailing character is ignored.
       result = new byte[achar.length / 2];
        for (int i = 0; i < result.length; i++) {
            int b = (Character.digit(achar[i * 2], 16) << 4 | Character.digit(achar[i * 2 + 1], 16));
            // Folds the 0..255 nibble pair into signed byte range before parsing: "FF" gives 255,
            // then -1, while "7F" stays 127.
            if (b > 127) {
                b -= 256;
            }
            result[i] = Byte.valueOf(String.valueOf(b));
        }
        return result;
    }

    public static boolean isEnclosed(String str){
        if(str == null){
            return false;
        }
        // Both checks run on the trimmed string, so surrounding whitespace does not matter.
        return str.trim().startsWith(StringDecoder._se_v1("").intern()) && str.trim().endsWith(StringDecoder._se_v1("").intern());
    }

    public static String digestOfString(String str){
        // Null and empty input both return null before any encoding work.
        if(TextUtils.isEmpty(str)){
            return null;
        }
        byte[] combVar;
        try{
            // The charset is decoded at run time; if it is unsupported the failure is logged and
            // no digest is attempted.
            combVar = str.getBytes(StringDecoder._se_v1("").intern());
        }catch(UnsupportedEncodingException e){
            a.c(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
            return null;
        }
        return digestToHex(combVar);
    }
}
