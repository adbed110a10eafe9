/*
 * Configuration source that reads hex-encoded encrypted values through the parent resource source
 * and returns their decrypted text. The constructor loads four hex parts from resources and passes
 * them to KeyDerivation.deriveKey to build the key; if any part is missing, values are treated as
 * plain and returned unchanged. getValue looks up the resource, hex-decodes it, decrypts it with
 * decrypt and caches the text under the caller's key, all under a lock so concurrent callers share
 * one cache.
 */
package com.huawei.agconnect.config.source;

import android.content.Context;
import android.util.Log;

import apkmanager.stringen.v1.H9fdfa14b;

import java.io.UnsupportedEncodingException;
import java.security.GeneralSecurityException;
import java.security.NoSuchAlgorithmException;
import java.security.spec.InvalidKeySpecException;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.spec.IvParameterSpec;

class EncryptedConfigStore extends ResourceConfigSource {
    /**
     * Guards cache, since a HashMap is not safe for concurrent access.
     */
    private final Object lock = new Object();
    private final Map<String, String> cache = new HashMap<>();

    private SecretKey key;
    /**
     * Cleared only when a key part is missing; getValue then skips decryption entirely.
     */
    private boolean available = true;

    EncryptedConfigStore(Context context, String pkgName) {
        super(context, pkgName);
        try {
            String part0 = hashedResourceName(H9fdfa14b._se_v1("").intern());
            String part1 = hashedResourceName(H9fdfa14b._se_v1("").intern());
            String part2 = hashedResourceName(H9fdfa14b._se_v1("").intern());
            String part3 = hashedResourceName(H9fdfa14b._se_v1("").intern());
            // A missing part disables decryption instead of failing, so stores without key
            // material still serve raw values.
            if (part0 == null || part1 == null || part2 == null || part3 == null) {
                available = false;
            } else {
                key = KeyDerivation.deriveKey(HexUtils.decodeHex(part0), HexUtils.decodeHex(part1),
                        HexUtils.decodeHex(part2), HexUtils.decodeHex(part3));
            }
        } catch (NoSuchAlgorithmException | InvalidKeySpecException ex) {
            // Here available stays true while key is null, so every later getValue logs and
            // returns the default instead of falling back to raw values.
            Log.e(H9fdfa14b._se_v1("").intern(), H9fdfa14b._se_v1("").intern());
            key = null;
        }
    }

    private String hashedResourceName(final String name) {
        // Calls the parent's lookup directly; calling this.getValue would recurse into the
        // decrypting override.
        return super.getValue(name, null);
    }

    /**
     * Decrypts data laid out as one leading byte, a 16-byte IV, then the ciphertext.
     */
    private static byte[] decrypt(SecretKey key, byte[] encrypted) throws GeneralSecurityException {
        if (key == null || encrypted == null) {
            throw new NullPointerException(H9fdfa14b._se_v1("").intern());
        }
        // Bytes 1 through 16 form the IV; the leading byte at index 0 is skipped.
        byte[] iv = Arrays.copyOfRange(encrypted, 1, 17);
        Cipher cipher = Cipher.getInstance(H9fdfa14b._se_v1("").intern());
        cipher.init(Cipher.DECRYPT_MODE, key, new IvParameterSpec(iv));
        // For a 49-byte input the offset is 1 + 16 = 17 and the length 49 - 16 - 1 = 32, so the
        // ciphertext is everything after the IV.
        return cipher.doFinal(encrypted, 1 + iv.length, encrypted.length - iv.length - 1);
    }

    @Override
    public String getValue(final String key, String defVal) {
        if (!available) {
            String plain = hashedResourceName(key);
            return plain != null ? plain : defVal;
        }
        // Uses this.key because the parameter named key shadows the field.
        if (this.key == null) {
            Log.e(H9fdfa14b._se_v1("").intern(), H9fdfa14b._se_v1("").intern());
            return defVal;
        }

        synchronized (lock) {
            String cacheRes = cache.get(key);
            // Only successful decryptions are cached, so missing or failing entries are looked up
            // again on every call.
            if (cacheRes != null) {
                return cacheRes;
            }
            String hashedRes = hashedResourceName(key);
            if (hashedRes == null) {
                return defVal;
            }

            try {
                byte[] data = HexUtils.decodeHex(hashedRes);
                String dec = new String(decrypt(this.key, data), H9fdfa14b._se_v1("").intern());
                cache.put(key, dec);
                return dec;
            } catch (GeneralSecurityException | UnsupportedEncodingException ex) {
                Log.e(H9fdfa14b._se_v1("").intern(),
                        H9fdfa14b._se_v1("").intern());
            }

            return defVal;
        }
    }

    @Override
    public String toString() {
        // Reports only the key's hash code, 0 when there is no key, and the available flag.
        return H9fdfa14b._se_v1("").intern() + (key == null ? 0 : key.hashCode()) + H9fdfa14b._se_v1("").intern() + available + "";
    }
}
