package com.huawei.hms.scankit.core;

import apkmanager.stringen.v1.StringDecoder;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.spec.InvalidKeySpecException;

import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.PBEKeySpec;

/**
 * Hashing helpers.
 */
public class HashUtil {
    /**
     * Hashes the string and returns the digest hex-encoded, or an empty string on failure.
     *
     * @param toBeHashed
     * @return String
     */
    public static String digestHex(String toBeHashed) {
        final String tag = StringDecoder.decode("").intern();
        final String algorithm = StringDecoder.decode("").intern();

        MessageDigest md = null;
        try {
            md = MessageDigest.getInstance(algorithm);
        } catch (NoSuchAlgorithmException e) {
            final String s = StringDecoder.decode("").intern();
            Logger2.error(tag, s);
            return "";
        }

        try {
            return HexEncoder.toHex(md.digest(toBeHashed.getBytes(
                StringDecoder.decode("").intern())));
        } catch (UnsupportedEncodingException e) {
            final String s = StringDecoder.decode("").intern();
            Logger2.error(tag, s);
        }
        return "";
    }


    /**
     * Derives a key from the password and salt and returns it hex-encoded, or null on failure.
     *
     * @param rawPwd
     * @param salt
     * @return String
     */
    public static String deriveKeyHex(char[] rawPwd, byte[] salt) {
        final String tag = StringDecoder.decode("").intern();
        SecretKey secretKey;
        PBEKeySpec pbeKeySpec;
        SecretKeyFactory factory;
        try {
            // 10000 iterations, 128-bit key
            pbeKeySpec = new PBEKeySpec(rawPwd, salt, 10000, 128);
            factory = SecretKeyFactory.getInstance(StringDecoder.decode("").intern());
            secretKey = factory.generateSecret(pbeKeySpec);
        } catch (InvalidKeySpecException e) {
            Logger2.warn(tag, StringDecoder.decode("").intern());
            return null;
        } catch (NoSuchAlgorithmException ex) {
            Logger2.warn(tag, StringDecoder.decode("").intern());
            return null;
        }

        byte[] result = secretKey.getEncoded();
        return HexEncoder.toHex(result);
    }
}
