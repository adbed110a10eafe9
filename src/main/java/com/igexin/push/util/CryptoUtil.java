/*
 * Converts between bytes and hex text, creates 128-bit secret keys, encrypts text with a built-in
 * public key, and keeps one generated key both in memory and in shared preferences.
 * generateAndStoreKey puts the raw key in CoreConstants.storedKey and saves a hex form through
 * SharedPrefs. loadStoredKey returns that in-memory copy, or rebuilds it from the saved hex with
 * hexToBytes and CryptoUtils.decrypt when the process starts without one. hexToBytes relies on
 * charToHexValue for each digit, and toHexString is the hex step for every method that produces
 * text.
 */
package com.igexin.push.util;

import android.content.Context;
import android.text.TextUtils;
import android.util.Base64;

import apkmanager.stringen.v1.StringDecoder;

import com.igexin.base.core.crypto.CryptoUtils;
import com.igexin.push.core.CoreConstants;

import java.io.IOException;
import java.io.RandomAccessFile;
import java.io.UnsupportedEncodingException;
import java.security.InvalidKeyException;
import java.security.KeyFactory;
import java.security.NoSuchAlgorithmException;
import java.security.interfaces.RSAPublicKey;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.KeyGenerator;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKey;

public final class CryptoUtil {

    public static final String EMPTY_VALUE = "";
    private static final String EMPTY_KEY = "";

    /**
     * Returns the index of c within a fixed lookup string, cast to a byte; a character not in that
     * string yields -1, which hexToBytes then ORs into its result unchanged.
     */
    private static byte charToHexValue(char c) {
        return (byte) StringDecoder._se_v1("").intern().indexOf(c);
    }

    /**
     * Builds a fresh 128-bit key with the configured algorithm and returns its encoded bytes as
     * lowercase hex, so 16 key bytes give 32 characters.
     */
    private static String generateKeyHex() throws NoSuchAlgorithmException {
        String algorithm = StringDecoder._se_v1("").intern();
        KeyGenerator keyGen = KeyGenerator.getInstance(algorithm);
        keyGen.init(128);
        SecretKey key = keyGen.generateKey();
        return toHexString(key.getEncoded());
    }

    /**
     * Null or empty input returns null, not an empty string. Each byte is masked with 255 so
     * negatives become 0 to 255, then padded to two digits: byte -1 gives "ff", and byte 10 gives
     * "a", padded to "0a".
     */
    public static String toHexString(byte[] data) {
        StringBuilder sb = new StringBuilder(EMPTY_KEY);
        if (data == null || data.length <= 0) {
            return null;
        }
        for (int i = 0; i < data.length; i++) {
            String hex = Integer.toHexString(data[i] & 255);
            if (hex.length() < 2) {
                sb.append(0);
            }
            sb.append(hex);
        }
        return sb.toString();
    }

    /**
     * Cuts the file down to the largest multiple of 16 bytes, so a 37-byte file becomes 32 bytes;
     * a length already divisible by 16, including 0, is left as it is.
     */
    private static void trimToBlockSize(RandomAccessFile file) throws IOException {
        int blockSize = 16;

        long fileLen = file.length();
        if (fileLen % blockSize < blockSize && fileLen % blockSize > 0) {
            long remainder = fileLen % blockSize;
            file.setLength(fileLen - remainder);
        }
    }

    /**
     * Decodes a built-in Base64 X.509 public key, builds the key through KeyFactory and encrypts
     * the input's bytes, taken in the configured charset, in one doFinal call; mode 1 passed to
     * init is Cipher.ENCRYPT_MODE, and the raw cipher bytes are returned.
     */
    private static byte[] rsaEncrypt(String input) throws UnsupportedEncodingException, InvalidKeyException, NoSuchAlgorithmException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        String publicKeyB64 = StringDecoder._se_v1("").intern();
        byte[] keyBytes = Base64.decode(publicKeyB64, Base64.DEFAULT);
        X509EncodedKeySpec keySpec = new X509EncodedKeySpec(keyBytes);
        String rsaAlgo = StringDecoder._se_v1("").intern();
        KeyFactory keyFactory = KeyFactory.getInstance(rsaAlgo);
        RSAPublicKey pubKey = (RSAPublicKey) keyFactory.generatePublic(keySpec);
        String cipherTransform = StringDecoder._se_v1("").intern();
        Cipher cipher = Cipher.getInstance(cipherTransform);
        cipher.init(1, pubKey);
        String charset = StringDecoder._se_v1("").intern();
        byte[] inputBytes = input.getBytes(charset);
        byte[] output = cipher.doFinal(inputBytes);
        toHexString(output);
        return output;
    }

    /**
     * Uses the same key-building steps as rsaEncrypt, but on a caller-supplied Base64 X.509 key;
     * malformed content surfaces as InvalidKeySpecException, and a key that is not an RSAPublicKey
     * fails the cast.
     */
    private static RSAPublicKey parsePublicKey(String keyContent) throws NoSuchAlgorithmException, InvalidKeySpecException {
        byte[] asn1Key = Base64.decode(keyContent, Base64.DEFAULT);
        X509EncodedKeySpec x509Spec = new X509EncodedKeySpec(asn1Key);
        String rsaType = StringDecoder._se_v1("").intern();
        KeyFactory rsaFactory = KeyFactory.getInstance(rsaType);
        return (RSAPublicKey) rsaFactory.generatePublic(x509Spec);
    }

    /**
     * Keeps the raw key bytes in CoreConstants.storedKey so loadStoredKey can return them
     * directly, but persists the hex of ByteUtils.encode applied to those bytes under a fixed
     * preference key, using CoreConstants.appContext.
     */
    private static void generateAndStoreKey() throws NoSuchAlgorithmException {
        String aesType = StringDecoder._se_v1("").intern();
        KeyGenerator gen = KeyGenerator.getInstance(aesType);
        gen.init(128);
        CoreConstants.storedKey = gen.generateKey().getEncoded();
        Context ctx = CoreConstants.appContext;
        String keyHex = toHexString(ByteUtils.encode(CoreConstants.storedKey));
        String prefKey = StringDecoder._se_v1("").intern();
        SharedPrefs.put(ctx, prefKey, keyHex);
        SharedPrefs.get(CoreConstants.appContext, prefKey, EMPTY_KEY);
    }

    /**
     * Returns the in-memory key when present; otherwise converts the saved hex back to bytes,
     * decrypts them with CoreConstants.keySeed and caches the result, so later calls skip the
     * preference read. Returns null when nothing was saved.
     */
    private static byte[] loadStoredKey() {
        if (CoreConstants.storedKey == null) {
            String savedHex = (String) SharedPrefs.get(CoreConstants.appContext, StringDecoder._se_v1("").intern(), EMPTY_KEY);
            if (!TextUtils.isEmpty(savedHex)) {
                byte[] encrypted = hexToBytes(savedHex);
                CoreConstants.storedKey = CryptoUtils.decrypt(encrypted, CoreConstants.keySeed);
            } else {
                return null;
            }
        }
        return CoreConstants.storedKey;
    }

    private static byte[] hexToBytes(String hex) {
        if (hex == null || hex.equals(EMPTY_KEY)) {
            return null;
        }
        // Input is uppercased before lookup, so mixed-case input is matched against one case; an
        // odd-length string drops its last character because byteLen is length / 2, so "ABC"
        // yields one byte.
        hex = hex.toUpperCase();
        int byteLen = hex.length() / 2;
        char[] chars = hex.toCharArray();
        byte[] result = new byte[byteLen];
        for (int i = 0; i < byteLen; i++) {
            // The high digit is shifted left by 4 and ORed with the low one: if the two characters
            // sit at positions 3 and 15 of the lookup string, the byte is 3 << 4 | 15 = 63.
            int firstVal = charToHexValue(chars[i * 2]) << 4;
            int secondVal = charToHexValue(chars[i * 2 + 1]);
            result[i] = (byte) (firstVal | secondVal);
        }
        return result;
    }
}
