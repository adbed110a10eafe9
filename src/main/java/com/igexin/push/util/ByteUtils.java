package com.igexin.push.util;

import com.igexin.base.core.crypto.CryptoUtils;
import com.igexin.base.core.io.ByteCodec;
import com.igexin.push.core.CoreConstants;

// Byte helpers of the push client: the local ciphers over CoreConstants' keys and big-endian writes.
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
