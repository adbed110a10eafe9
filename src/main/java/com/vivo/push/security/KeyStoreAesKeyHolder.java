/*
 * Keeps one secret key for encryption and decryption, held in a platform key store and cached in
 * this object. The constructor loads the key store, then either generates the key under a fixed
 * alias or reads the existing entry, so later runs reuse the same stored key. Each failure is
 * printed and logged and leaves the field null rather than throwing.
 */
package com.vivo.push.security;

import android.os.Build;
import android.security.keystore.KeyGenParameterSpec;
import android.security.keystore.KeyProperties;

import apkmanager.stringen.v1.H9fdfa14b;

import com.vivo.push.util.Logger2;

import java.security.KeyStore;

import javax.crypto.KeyGenerator;
import javax.crypto.SecretKey;

public final class KeyStoreAesKeyHolder
        implements KeyHolder {
    /**
     * Set by initKeyStore; stays null if getting or loading the store threw.
     */
    private KeyStore keyStore;
    /**
     * Cached key; null until getSecretKey succeeds.
     */
    private SecretKey secretKey;

    public KeyStoreAesKeyHolder() {
        initKeyStore();
        // Order matters: getSecretKey reads keyStore through hasKeyAlias and loadSecretKey, so the
        // store is loaded first.
        getSecretKey();
    }

    private void initKeyStore() {
        try {
            keyStore = KeyStore.getInstance(H9fdfa14b._se_v1("").intern());
            keyStore.load(null);
        } catch (Exception ex) {
            ex.printStackTrace();
            Logger2.error(H9fdfa14b._se_v1("").intern(), H9fdfa14b._se_v1("").intern() + ex.getMessage());
        }
    }

    private SecretKey getSecretKey() {
        try {
            boolean bool = Build.VERSION.SDK_INT >= 23;
            if (secretKey != null) {
                return secretKey;
            }
            // First run finds no entry under the alias and generates a new key; later runs find
            // the alias and read the stored entry instead.
            if (!hasKeyAlias()) {
                KeyGenerator mKeyGenerator = KeyGenerator.getInstance(H9fdfa14b._se_v1("").intern(), H9fdfa14b._se_v1("").intern());
                // On API 23 and up the generator gets a spec naming the alias, encrypt and decrypt
                // purposes, a block mode, a padding and a 256-bit size.
                if (bool) {
                    KeyGenParameterSpec spec = new KeyGenParameterSpec.Builder(
                            H9fdfa14b._se_v1("").intern(),
                            KeyProperties.PURPOSE_ENCRYPT | KeyProperties.PURPOSE_DECRYPT)
                            .setBlockModes(H9fdfa14b._se_v1("").intern())
                            .setEncryptionPaddings(H9fdfa14b._se_v1("").intern())
                            .setKeySize(256)
                            .build();
                    mKeyGenerator.init(spec);
                }
                secretKey = mKeyGenerator.generateKey();
            } else {
                secretKey = loadSecretKey();
            }
            return secretKey;
        } catch (Exception ex) {
            ex.printStackTrace();
            Logger2.error(H9fdfa14b._se_v1("").intern(), H9fdfa14b._se_v1("").intern() + ex.getMessage());
        }
        return null;
    }

    private boolean hasKeyAlias() {
        try {
            // Reloads the store lazily if construction left it null; if it still cannot be read,
            // the catch returns false.
            if (keyStore == null) {
                initKeyStore();
            }
            boolean containsAlias = keyStore.containsAlias(H9fdfa14b._se_v1("").intern());
            return containsAlias;
        } catch (Exception ex) {
            ex.printStackTrace();
            Logger2.error(H9fdfa14b._se_v1("").intern(), H9fdfa14b._se_v1("").intern() + ex.getMessage());
        }
        return false;
    }

    private SecretKey loadSecretKey() {
        try {
            // The cast expects a secret-key entry; another entry type or a missing entry throws,
            // and the method returns null.
            SecretKey key = ((KeyStore.SecretKeyEntry) keyStore.getEntry(H9fdfa14b._se_v1("").intern(), null)).getSecretKey();
            return key;
        } catch (Exception ex) {
            ex.printStackTrace();
            Logger2.error(H9fdfa14b._se_v1("").intern(), H9fdfa14b._se_v1("").intern() + ex.getMessage());
        }
        return null;
    }
}
