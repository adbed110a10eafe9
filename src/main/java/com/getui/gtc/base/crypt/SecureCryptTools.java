package com.getui.gtc.base.crypt;

import android.content.SharedPreferences;
import android.util.Base64;

import com.getui.gtc.base.GtcProvider;
import com.getui.gtc.base.http.crypt.GtRASCryptoInterceptor;

import java.security.GeneralSecurityException;
import java.security.SecureRandom;

import javax.crypto.SecretKey;

/** AES with a key made once per install and kept in private preferences; the IV leads each output. */
public final class SecureCryptTools {
    private static volatile SecureCryptTools instance;
    private final SecretKey key;

    private SecureCryptTools() {
        SharedPreferences sp = GtcProvider.context().getSharedPreferences("gtc_secure", 0);
        String stored = sp.getString("key", null);
        byte[] raw;
        if (stored == null) {
            raw = new byte[16];
            new SecureRandom().nextBytes(raw);
            sp.edit().putString("key", Base64.encodeToString(raw, Base64.NO_WRAP)).apply();
        } else {
            raw = Base64.decode(stored, Base64.NO_WRAP);
        }
        key = CryptTools.wrapperKey("AES", raw);
    }

    public static SecureCryptTools getInstance() {
        if (instance == null) {
            synchronized (SecureCryptTools.class) {
                if (instance == null) {
                    instance = new SecureCryptTools();
                }
            }
        }
        return instance;
    }

    public byte[] encrypt(byte[] data) throws GeneralSecurityException {
        return GtRASCryptoInterceptor.seal(key, data);
    }

    public byte[] decrypt(byte[] data) throws GeneralSecurityException {
        if (data == null) {
            throw new GeneralSecurityException("short input");
        }
        return GtRASCryptoInterceptor.open(key, data);
    }
}
