package com.vivo.push.security;

import android.content.Context;
import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/** The session cipher for what the client hands the push service; the key travels beside it. */
public final class CryptoManager {
    private static CryptoManager instance;
    private final KeyCipher cipher = new KeyCipher();

    private CryptoManager() {
    }

    public static synchronized CryptoManager getInstance(Context context) {
        if (instance == null) {
            instance = new CryptoManager();
        }
        return instance;
    }

    public KeyCipher getCipher() {
        return cipher;
    }

    /** AES-256/CBC with a random key made once per process; text encrypts to Base64 of IV and cipher text. */
    public static final class KeyCipher {
        private final byte[] key = new byte[32];
        private final SecureRandom random = new SecureRandom();

        KeyCipher() {
            random.nextBytes(key);
        }

        public byte[] getKey() {
            return key.clone();
        }

        public String encrypt(String text) throws Exception {
            byte[] iv = new byte[16];
            random.nextBytes(iv);
            Cipher aes = Cipher.getInstance("AES/CBC/PKCS5Padding");
            aes.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key, "AES"), new IvParameterSpec(iv));
            byte[] body = aes.doFinal(text.getBytes(StandardCharsets.UTF_8));
            byte[] out = new byte[iv.length + body.length];
            System.arraycopy(iv, 0, out, 0, iv.length);
            System.arraycopy(body, 0, out, iv.length, body.length);
            return Base64.encodeToString(out, Base64.NO_WRAP);
        }
    }
}
