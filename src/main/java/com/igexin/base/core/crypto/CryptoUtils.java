/*
 * encrypt and decrypt share run, which hashes the key text with MD5 and uses the 16 bytes as an
 * AES key with PKCS5 padding; null data or any cipher error gives null.
 */
package com.igexin.base.core.crypto;

import java.security.MessageDigest;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

// The symmetric cipher with a text key: AES-128 keyed by the MD5 of the key text.
public final class CryptoUtils {
    private CryptoUtils() {
    }

    private static byte[] run(int mode, byte[] data, String key) {
        if (data == null) {
            return null;
        }
        try {
            // MD5 always yields 16 bytes, which selects AES-128, and a null key is hashed as the
            // empty text.
            byte[] raw = MessageDigest.getInstance("MD5").digest((key == null ? "" : key).getBytes("UTF-8"));
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            cipher.init(mode, new SecretKeySpec(raw, "AES"));
            return cipher.doFinal(data);
        } catch (Exception e) {
            return null;
        }
    }

    public static byte[] encrypt(byte[] data, String key) {
        return run(Cipher.ENCRYPT_MODE, data, key);
    }

    public static byte[] decrypt(byte[] data, String key) {
        return run(Cipher.DECRYPT_MODE, data, key);
    }
}
