/*
 * Wraps the SecurityUtils module with key loading, digests, frame hashing and encrypt, decrypt and
 * sign calls. The static initializer loads the public and private key material when
 * SecurityUtils.loadSuccess is set. It sets ready only if every check returns non-null, and
 * records failures in errorMessage, which DeviceReporter appends to its record. initialize repeats
 * the load without touching errorMessage. Most other methods pass the stored publicKey or
 * privateKey to SecurityUtils, so they depend on a successful load.
 */
package com.igexin.push.util;

import android.text.TextUtils;
import android.util.Base64;

import apkmanager.stringen.v1.StringDecoder;

import com.igexin.push.util.ByteUtils;
import com.igexin.base.core.crypto.CryptoUtils;
import com.igexin.log.DebugLog;
import com.igexin.push.message.Frame;
import com.igexin.push.core.CoreConstants;
import com.igexin.push.extension.mod.SecurityUtils;

import java.security.MessageDigest;

public class SecurityHelper {
    private static final String logTag = "";
    private static final int BLOCK_SIZE = 200;
    /**
     * Post-incremented by nextCounter: the first call returns 0, and after Integer.MAX_VALUE the
     * value wraps to negative.
     */
    private static int counter = 0;
    /**
     * Stays false unless the load below passes every check.
     */
    private static boolean ready = false;
    private static byte[] publicKey;
    private static byte[] privateKey;
    /**
     * Public and reassigned during static initialization; DeviceReporter reads it into the device
     * record.
     */
    public static String errorMessage = "";

    static {
        try {
            // When loading did not succeed, both keys stay null and ready stays false without any
            // exception.
            if (SecurityUtils.loadSuccess) {
                publicKey = SecurityUtils.e();
                privateKey = SecurityUtils.a();

                // The && operator short-circuits, so readCertificate, which logs the certificate,
                // runs only when every earlier check returned non-null.
                ready = publicKey != null
                        && privateKey != null
                        && SecurityUtils.h(publicKey) != null
                        && SecurityUtils.d(privateKey) != null
                        && SecurityUtils.j() != null
                        && readCertificate() != null;
            }
        } catch (Throwable t) {
            DebugLog.log(logTag + StringDecoder.decode("").intern() + t.toString());
            ready = false;
            errorMessage = t.getMessage();
        }

        // An exception message takes precedence; SecurityUtils.errorMsg is used only when no
        // exception message was recorded.
        if (TextUtils.isEmpty(errorMessage)) {
            errorMessage = SecurityUtils.errorMsg;
        }

        if (!ready) {
            DebugLog.log(logTag + StringDecoder.decode(
                    "").intern());
            // The decoded fallback text is used only if no message came from an exception or from
            // SecurityUtils.
            if (TextUtils.isEmpty(errorMessage)) {
                errorMessage = StringDecoder.decode("").intern();
            }
        } else {
            DebugLog.log(logTag + StringDecoder.decode(
                    "").intern());
        }
    }

    /**
     * The static block has always run before this can be called, so this re-reads the keys and
     * overwrites ready. Failures here are logged but never change errorMessage.
     */
    public static boolean initialize() {
        try {
            if (SecurityUtils.loadSuccess) {
                publicKey = SecurityUtils.e();
                privateKey = SecurityUtils.a();

                ready = publicKey != null
                        && privateKey != null
                        && SecurityUtils.h(publicKey) != null
                        && SecurityUtils.d(privateKey) != null
                        && SecurityUtils.j() != null
                        && readCertificate() != null;
            }
        } catch (Throwable t) {
            DebugLog.log(logTag + StringDecoder.decode("").intern() + t.toString());
            ready = false;
        }

        if (!ready) {
            DebugLog.log(logTag + StringDecoder.decode("").intern());
        } else {
            DebugLog.log(logTag + StringDecoder.decode("").intern());
        }

        return ready;
    }

    public static boolean isReady() {
        return ready;
    }

    public static String encodeConcat(String text, byte[] extra) {
        // The text is encoded with the platform default charset, so the digest depends on the
        // device charset for non-ASCII text.
        byte[] textBytes = text.getBytes();
        byte[] combined = new byte[textBytes.length + extra.length];
        // The return value of copy is used as the offset for the second part, so this relies on
        // copy returning the number of bytes copied. For example, text "ab" and 3 extra bytes give
        // a 5-byte buffer with extra at offsets 2 to 4.
        int offset = ByteUtils.copy(textBytes, 0, combined, 0, textBytes.length);
        if (extra.length > 0) {
            ByteUtils.copy(extra, 0, combined, offset, extra.length);
        }
        byte[] digest = digestBytes(combined);
        return Base64.encodeToString(digest, Base64.NO_WRAP);
    }

    public static String buildInfoToken() {
        // The result is the identifier bytes followed by the key data, Base64-encoded with no line
        // breaks; unlike encodeConcat, nothing is hashed.
        byte[] keyData = SecurityUtils.d(privateKey);
        byte[] combined = com.igexin.push.core.AppContext.getIdentifier(CoreConstants.appContext).getBytes();
        byte[] result = new byte[combined.length + keyData.length];
        int offset = ByteUtils.copy(combined, 0, result, 0, combined.length);
        ByteUtils.copy(keyData, 0, result, offset, keyData.length);
        return Base64.encodeToString(result, Base64.NO_WRAP);
    }

    public static byte[] encryptWithSecret(byte[] data, byte[] secret) {
        return SecurityUtils.b(privateKey, data, secret);
    }

    public static byte[] decryptWithSecret(byte[] data, byte[] secret) {
        return SecurityUtils.c(privateKey, data, secret);
    }

    // Layout: 4-byte seqNum, 4-byte type, 2-byte length, 1-byte frame type, payload
    public static byte[] buildFrame(Frame frame, int seqNum, int type) {
        // The buffer is an 11-byte header plus the payload: a 5-byte payload gives 16 bytes with
        // the payload at offsets 11 to 15. The method returns the digest of this buffer, not the
        // buffer itself.
        byte[] buf = new byte[frame.length + 11];
        ByteUtils.putInt(seqNum, buf, 0);
        ByteUtils.putInt(type, buf, 4);
        // The length is cast to short, so payloads longer than 32767 bytes store a negative or
        // wrapped value in the header.
        ByteUtils.putShort((short) frame.length, buf, 8);
        // Only the low 8 bits of the frame type are kept.
        buf[10] = (byte) frame.type;
        ByteUtils.copy(frame.payload, 0, buf, 11, frame.length);
        return digestBytes(buf);
    }

    public static byte[] signWithNonce(byte[] data, byte[] nonce) {
        return SecurityUtils.g(publicKey, data, nonce);
    }

    public static byte[] verifyWithPublic(byte[] data, byte[] signature) {
        return SecurityUtils.f(publicKey, data, signature);
    }

    public static byte[] unwrap(byte[] data, byte[] key) {
        return SecurityUtils.m(data, key);
    }

    public static byte[] encodeWithKey(byte[] data) {
        return CryptoUtils.encrypt(data, CoreConstants.encryptionKey);
    }

    public static byte[] hash(byte[] data) {
        return digest(data);
    }

    public static byte[] digest(byte[] data) {
        // Any exception, such as an unavailable algorithm, makes this return null, so callers must
        // handle a null digest.
        try {
            MessageDigest md = MessageDigest.getInstance(StringDecoder.decode(
                    "").intern());
            md.update(data);
            return md.digest();
        } catch (Exception e) {
        }
        return null;
    }

    public static byte[] getEncodedPublicKey() {
        return SecurityUtils.h(publicKey);
    }

    public static byte[] getKeyInfo() {
        return SecurityUtils.j();
    }

    public static int nextCounter() {
        return counter++;
    }

    // Larger inputs are encrypted in 200-byte blocks, each yielding 256 bytes
    private static byte[] encryptChunked(byte[] data) {
        // An input of up to 214 bytes is encrypted in one call. A longer input is split into
        // 200-byte blocks, and the output is sized assuming each block encrypts to exactly 256
        // bytes: 450 bytes become blocks of 200, 200 and 50, giving a 768-byte result.
        int dataLen = data.length;
        if (dataLen <= 214) {
            return SecurityUtils.i(data);
        }

        int blockSize = 200;
        int numBlocks;
        // This is ceiling division: 400 bytes give 2 blocks, and 401 bytes give 3.
        if (dataLen % blockSize == 0) {
            numBlocks = dataLen / blockSize;
        } else {
            numBlocks = dataLen / blockSize + 1;
        }

        byte[] result = new byte[numBlocks * 256];
        int written = 0;

        for (int i = 0; i < numBlocks; i++) {
            int blockLen;
            if (i < numBlocks - 1) {
                blockLen = blockSize;
            } else {
                // The last block takes the remainder, which is a full 200 bytes when the length is
                // an exact multiple.
                blockLen = dataLen - i * blockSize;
            }

            byte[] chunk = new byte[blockLen];
            ByteUtils.copy(data, i * blockSize, chunk, 0, blockLen);

            byte[] encrypted = SecurityUtils.i(chunk);
            // Outputs are packed back to back, so each block's ciphertext starts where the
            // previous one ended.
            written += ByteUtils.copy(encrypted, 0, result, written, encrypted.length);
        }

        return result;
    }

    private static byte[] unwrapPrivate(byte[] data, byte[] key) {
        return SecurityUtils.l(data, key);
    }

    private static byte[] digestBytes(byte[] data) {
        // A one-shot digest that returns null on failure; buildFrame and encodeConcat pass that
        // null on unchanged.
        try {
            MessageDigest md = MessageDigest.getInstance(StringDecoder.decode(
                    "").intern());
            return md.digest(data);
        } catch (Exception e) {
            return null;
        }
    }

    private static byte[] readKeyA() {
        return SecurityUtils.a();
    }

    private static byte[] readKeyE() {
        return SecurityUtils.e();
    }

    private static byte[] readKeyD() {
        return SecurityUtils.d(privateKey);
    }

    private static String readCertificate() {
        // This is the final readiness check. It logs the certificate as text and returns it, or
        // returns null when SecurityUtils.k gives nothing, which leaves ready false.
        byte[] cert = SecurityUtils.k();
        if (cert != null) {
            String certStr = new String(cert);
            DebugLog.log(logTag + StringDecoder.decode("").intern() + certStr);
            return certStr;
        }
        return null;
    }
}
