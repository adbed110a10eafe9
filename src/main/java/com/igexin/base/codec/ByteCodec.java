/*
 * encode(String) and verify both go through digest, the byte encoders wrap Base64 without line
 * breaks, and compress and decompress gzip in memory; digest, compress and decompress return null
 * on any exception.
 */
package com.igexin.base.codec;

import android.util.Base64;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.util.UUID;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

// Text and byte codecs of the push client: MD5 hex digests, Base64 and gzip.
public final class ByteCodec {
    private ByteCodec() {
    }

    public static String digest(String text) {
        try {
            byte[] md5 = MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"));
            StringBuilder out = new StringBuilder();
            for (byte b : md5) {
                // Masking with 0xFF keeps negative bytes positive, so byte -1 prints as "ff" and
                // every byte gives two lower-case hex digits.
                out.append(String.format("%02x", b & 0xFF));
            }
            return out.toString();
        } catch (Exception e) {
            return null;
        }
    }

    public static String encode(String text) {
        return digest(text);
    }

    // true when sign is the digest of data
    public static boolean verify(String data, String sign) {
        // The comparison ignores case, so an upper-case hex signature also matches, and a null on
        // either side gives false.
        return data != null && sign != null && sign.equalsIgnoreCase(digest(data));
    }

    public static String randomToken() {
        // This is a random UUID with its four dashes removed, which leaves 32 hex characters.
        return UUID.randomUUID().toString().replace("-", "");
    }

    public static byte[] encode(byte[] data) {
        return Base64.encode(data, Base64.NO_WRAP);
    }

    public static byte[] encodeBytes(byte[] data) {
        return encode(data);
    }

    public static String encodeString(String text, String charset) {
        // An unknown or null charset name leaves UTF-8 in place, and the Base64 output is pure
        // ASCII.
        Charset cs = Charset.forName("UTF-8");
        try {
            cs = Charset.forName(charset);
        } catch (Exception e) {
        }
        return new String(encode(text.getBytes(cs)), Charset.forName("US-ASCII"));
    }

    public static byte[] compress(byte[] data) {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            GZIPOutputStream gzip = new GZIPOutputStream(out);
            gzip.write(data);
            // Closing the gzip stream writes its trailer, so the close must come before
            // toByteArray.
            gzip.close();
            return out.toByteArray();
        } catch (Exception e) {
            return null;
        }
    }

    public static byte[] decompress(byte[] data) {
        try {
            GZIPInputStream in = new GZIPInputStream(new ByteArrayInputStream(data));
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int n;
            // Copies 4 KB at a time until the stream reports its end; corrupt input lands in the
            // catch and returns null.
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
            in.close();
            return out.toByteArray();
        } catch (Exception e) {
            return null;
        }
    }
}
