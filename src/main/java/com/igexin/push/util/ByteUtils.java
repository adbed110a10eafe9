package com.igexin.push.util;

import com.igexin.base.core.crypto.CryptoUtils;
import com.igexin.base.core.io.ByteCodec;
import com.igexin.push.core.CoreConstants;

// Byte helpers of the push client: the local ciphers over CoreConstants' keys, the signing calls
// of SecurityHelper, and big-endian writes.
public final class ByteUtils {
    private ByteUtils() {
    }

    // sealed with the device key seed (CryptoUtil reads it back with the same seed)
    public static byte[] encode(byte[] data) {
        return CryptoUtils.encrypt(data, CoreConstants.keySeed);
    }

    // sealed with the store's key (PushConfigStore reads it back with CryptoUtils and encryptionKey)
    public static byte[] encrypt(byte[] data) {
        return CryptoUtils.encrypt(data, CoreConstants.encryptionKey);
    }

    public static boolean isAvailable() {
        return isReady();
    }

    public static boolean isReady() {
        return SecurityHelper.isReady();
    }

    public static byte[] getKeyBytes() {
        return SecurityHelper.getKeyInfo();
    }

    public static String getClientId() {
        return CoreConstants.clientId;
    }

    // signature of a text with the bytes it covers
    public static String sign(String text, byte[] data) {
        return SecurityHelper.encodeConcat(text, data == null ? new byte[0] : data);
    }

    // the key of a request or reply: the secret it names
    public static byte[] deriveKey(byte[] secret) {
        return secret;
    }

    public static byte[] encrypt(byte[] data, byte[] secret) {
        return SecurityHelper.encryptWithSecret(data, secret);
    }

    public static byte[] decrypt(byte[] data, byte[] secret) {
        return SecurityHelper.decryptWithSecret(data, secret);
    }

    public static int copy(byte[] src, int srcPos, byte[] dst, int dstPos, int len) {
        return ByteCodec.copy(src, srcPos, dst, dstPos, len);
    }

    public static int putInt(int value, byte[] dst, int pos) {
        return ByteCodec.writeInt(value, dst, pos);
    }

    public static int putShort(short value, byte[] dst, int pos) {
        return ByteCodec.writeShort(value, dst, pos);
    }
}
