/*
 * Encrypts and decrypts with AES in CBC mode with PKCS5 padding, both through run. The IV is not
 * stored with the data; it is taken from the first 16 bytes of the key, so decrypt needs the same
 * key to succeed.
 */
package com.xiaomi.push;

import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/** AES/CBC of the cached records; the key's first 16 bytes are the IV. */
public final class DataCipher {
    private DataCipher() {
    }

    private static byte[] run(int mode, byte[] key, byte[] data) throws InvalidAlgorithmParameterException,
            NoSuchAlgorithmException, InvalidKeyException, NoSuchPaddingException, BadPaddingException, IllegalBlockSizeException {
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        byte[] iv = new byte[16];
        // A 16-byte key is used whole as both key and IV; for a 24- or 32-byte key only its first
        // 16 bytes form the IV. A key of any length AES does not accept makes init throw
        // InvalidKeyException.
        System.arraycopy(key, 0, iv, 0, Math.min(16, key.length));
        cipher.init(mode, new SecretKeySpec(key, "AES"), new IvParameterSpec(iv));
        // encrypt pads up to the next multiple of 16 bytes: 20 bytes in give 32 out, and 16 in
        // also give 32. decrypt usually throws BadPaddingException on a wrong key or altered data.
        return cipher.doFinal(data);
    }

    public static byte[] encrypt(byte[] key, byte[] data) throws InvalidAlgorithmParameterException,
            NoSuchAlgorithmException, InvalidKeyException, NoSuchPaddingException, BadPaddingException, IllegalBlockSizeException {
        return run(Cipher.ENCRYPT_MODE, key, data);
    }

    public static byte[] decrypt(byte[] key, byte[] data) throws InvalidAlgorithmParameterException,
            NoSuchAlgorithmException, InvalidKeyException, NoSuchPaddingException, BadPaddingException, IllegalBlockSizeException {
        return run(Cipher.DECRYPT_MODE, key, data);
    }
}
