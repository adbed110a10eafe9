package com.igexin.push.extension.mod;

import java.security.KeyFactory;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.MessageDigest;
import java.security.PublicKey;
import java.security.SecureRandom;
import java.security.spec.X509EncodedKeySpec;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.Mac;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

// Stand-in for the push client's native crypto library (a JNI module on devices): the same
// calls in plain Java. One RSA key pair per process; AES-CBC with keys derived by SHA-256;
// signatures are HMAC-SHA256.
public final class SecurityUtils {
    public static boolean loadSuccess;
    public static String errorMsg = "";
    private static KeyPair keyPair;
    private static final byte[] SESSION = new byte[16];

    static {
        try {
            KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
            generator.initialize(1024);
            keyPair = generator.generateKeyPair();
            new SecureRandom().nextBytes(SESSION);
            loadSuccess = true;
        } catch (Exception e) {
            errorMsg = e.toString();
        }
    }

    private SecurityUtils() {
    }

    private static byte[] sha256(byte[]... parts) throws Exception {
        MessageDigest md = MessageDigest.getInstance("SHA-256");
        for (byte[] part : parts) {
            md.update(part);
        }
        return md.digest();
    }

    private static byte[] aes(int mode, byte[] keyMaterial, byte[] data) {
        try {
            byte[] key = Arrays.copyOf(sha256(keyMaterial), 16);
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            cipher.init(mode, new SecretKeySpec(key, "AES"), new IvParameterSpec(Arrays.copyOfRange(sha256(key), 0, 16)));
            return cipher.doFinal(data);
        } catch (Exception e) {
            return null;
        }
    }

    private static byte[] hmac(byte[] key, byte[] data) {
        try {
            Mac mac = Mac.getInstance("HmacSHA256");
            mac.init(new SecretKeySpec(key.length == 0 ? new byte[1] : key, "HmacSHA256"));
            return mac.doFinal(data);
        } catch (Exception e) {
            return null;
        }
    }

    // private key
    public static byte[] a() {
        return keyPair.getPrivate().getEncoded();
    }

    // public key
    public static byte[] e() {
        return keyPair.getPublic().getEncoded();
    }

    // the session secret
    public static byte[] j() {
        return SESSION.clone();
    }

    // the certificate: the public key
    public static byte[] k() {
        return e();
    }

    // key data of a private key: its digest
    public static byte[] d(byte[] privateKey) {
        try {
            return sha256(privateKey);
        } catch (Exception e) {
            return null;
        }
    }

    // a public key as given, when it parses
    public static byte[] h(byte[] publicKey) {
        try {
            PublicKey key = KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(publicKey));
            return key.getEncoded();
        } catch (Exception e) {
            return null;
        }
    }

    // RSA encryption with the process's public key
    public static byte[] i(byte[] data) {
        try {
            Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            cipher.init(Cipher.ENCRYPT_MODE, keyPair.getPublic());
            return cipher.doFinal(data);
        } catch (Exception e) {
            return null;
        }
    }

    public static byte[] b(byte[] privateKey, byte[] data, byte[] secret) {
        return aes(Cipher.ENCRYPT_MODE, concat(privateKey, secret), data);
    }

    public static byte[] c(byte[] privateKey, byte[] data, byte[] secret) {
        return aes(Cipher.DECRYPT_MODE, concat(privateKey, secret), data);
    }

    // signature of data with a nonce
    public static byte[] g(byte[] publicKey, byte[] data, byte[] nonce) {
        return hmac(concat(publicKey, nonce), data);
    }

    // the data when the signature matches, else null
    public static byte[] f(byte[] publicKey, byte[] data, byte[] signature) {
        byte[] expected = hmac(publicKey, data);
        return expected != null && MessageDigest.isEqual(expected, signature) ? data : null;
    }

    public static byte[] l(byte[] data, byte[] key) {
        return aes(Cipher.ENCRYPT_MODE, key, data);
    }

    public static byte[] m(byte[] data, byte[] key) {
        return aes(Cipher.DECRYPT_MODE, key, data);
    }

    private static byte[] concat(byte[] a, byte[] b) {
        byte[] out = Arrays.copyOf(a, a.length + b.length);
        System.arraycopy(b, 0, out, a.length, b.length);
        return out;
    }
}
