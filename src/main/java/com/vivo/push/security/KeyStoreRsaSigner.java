/*
 * Signs text with a private key kept in a platform key store and checks signatures against a
 * caller-supplied public key. The constructor loads the store and, if the fixed alias has no
 * entry, generates a self-signed key pair under it. The private and public keys are read back from
 * that entry on first use and cached in static fields shared by all instances. Failures are
 * printed and logged, and the public methods then return null or false instead of throwing.
 */
package com.vivo.push.security;

import android.content.Context;
import android.os.Build;
import android.security.KeyPairGeneratorSpec;
import android.text.TextUtils;
import android.util.Base64;

import apkmanager.stringen.v1.H9fdfa14b;

import com.vivo.push.util.Logger2;

import java.math.BigInteger;
import java.security.KeyPairGenerator;
import java.security.KeyStore;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.Signature;
import java.util.Calendar;

import javax.security.auth.x500.X500Principal;

public final class KeyStoreRsaSigner
        implements Signer {
    /**
     * Static caches: once set, every instance returns these without reading the store again.
     */
    private static PrivateKey privateKey;
    private static PublicKey publicKey;
    private static KeyStore keyStore;
    /**
     * Subject name for the generated certificate; initKeyStore sets it, so it must run before
     * createKeyPair.
     */
    private static X500Principal subject;
    private Context context;

    public KeyStoreRsaSigner(Context paramContext) {
        context = paramContext;
        try {
            initKeyStore();
            // Runs after initKeyStore so containsAlias and the builder see the loaded store and
            // subject.
            createKeyPair(paramContext);
        } catch (Exception ex) {
            ex.printStackTrace();
            Logger2.error(H9fdfa14b._se_v1("").intern(), H9fdfa14b._se_v1("").intern() + ex.getMessage());
        }
    }

    private static void createKeyPair(Context paramContext) {
        String alias = H9fdfa14b._se_v1("").intern();
        String tag = H9fdfa14b._se_v1("").intern();
        try {
            // Without a context the spec builder cannot be made, so nothing is generated.
            if (paramContext == null) {
                Logger2.debug(tag, "");
                return;
            }
            boolean contains = containsAlias(alias);
            if (!contains) {
                Calendar start = Calendar.getInstance();
                Calendar end = Calendar.getInstance();
                // Validity runs from now to 999 years ahead, e.g. a pair made in year N stays
                // valid until year N+999.
                end.add(Calendar.YEAR, 999);
                // Below API 18 no pair is created, so later getEntry calls find nothing and the
                // getters return null.
                if (Build.VERSION.SDK_INT >= 18) {

                    KeyPairGeneratorSpec.Builder builder = new KeyPairGeneratorSpec.Builder(paramContext.getApplicationContext())
                            .setAlias(alias)
                            .setSubject(subject)
                            .setSerialNumber(BigInteger.valueOf(1337L))
                            .setStartDate(start.getTime())
                            .setEndDate(end.getTime());
                    KeyPairGenerator gen = KeyPairGenerator.getInstance(H9fdfa14b._se_v1("").intern(), H9fdfa14b._se_v1("").intern());
                    KeyPairGeneratorSpec spec = builder.build();
                    gen.initialize(spec);
                    // The returned pair is not kept; the store holds it under the alias, and the
                    // getters read it back from there.
                    gen.generateKeyPair();
                }
            }else {
                Logger2.debug(tag, "");
            }
        } catch (Exception e) {
            e.printStackTrace();
            Logger2.error(tag, H9fdfa14b._se_v1("").intern() + e.getMessage());
        }
    }

    private static PrivateKey getPrivateKey2(Context paramContext) {
        String alias = H9fdfa14b._se_v1("").intern();
        String tag = H9fdfa14b._se_v1("").intern();
        try {
            if (privateKey != null) {
                return privateKey;
            }
            if (paramContext == null) {
                Logger2.debug(tag, H9fdfa14b._se_v1("").intern());
                return null;
            }
            // Creates the pair on demand if the constructor could not.
            if (!containsAlias(alias)) {
                createKeyPair(paramContext);
            }
            KeyStore.Entry entry = keyStore.getEntry(alias, null);
            // Any other entry type, or no entry, falls through to return null without caching.
            if (entry instanceof KeyStore.PrivateKeyEntry) {
                privateKey = ((KeyStore.PrivateKeyEntry) entry).getPrivateKey();
                return privateKey;
            }
        } catch (Exception e) {
            e.printStackTrace();
            Logger2.error(tag, H9fdfa14b._se_v1("").intern() + e.getMessage());
        }
        return null;
    }

    private static void initKeyStore() {
        try {
            keyStore = KeyStore.getInstance(H9fdfa14b._se_v1("").intern());
            keyStore.load(null);
            subject = new X500Principal(H9fdfa14b._se_v1("").intern());
        } catch (Exception e) {
            e.printStackTrace();
            Logger2.error(H9fdfa14b._se_v1("").intern(), H9fdfa14b._se_v1("").intern() + e.getMessage());
        }
    }

    private static boolean containsAlias(String alias) {
        // A null or empty alias counts as absent.
        if (TextUtils.isEmpty(alias)) {
            return false;
        }
        boolean contains = false;
        try {
            if (keyStore == null) {
                // Lazy load, as in the getters, for calls made before the constructor has set up
                // the store.
                initKeyStore();
            }
            contains = keyStore.containsAlias(alias);
        } catch (Exception e) {
            e.printStackTrace();
            Logger2.error(H9fdfa14b._se_v1("").intern(), H9fdfa14b._se_v1("").intern() + e.getMessage());
        }
        return contains;
    }

    @Override
    public final String sign(String paramString) {
        String string = H9fdfa14b._se_v1("").intern();
        try {
            // Empty or null input gives null, as do a missing key and any exception.
            if (!TextUtils.isEmpty(paramString)) {
                PrivateKey privateKey = getPrivateKey2(context);
                if (privateKey != null) {
                    byte[] bytes = paramString.getBytes(H9fdfa14b._se_v1("").intern());
                    // This second lookup returns the static key cached by the first call.
                    PrivateKey privateKey2 = getPrivateKey2(context);
                    Signature sig = Signature.getInstance(H9fdfa14b._se_v1("").intern());
                    sig.initSign(privateKey2);
                    sig.update(bytes);

                    // Flag 2 is Base64.NO_WRAP, so the encoded signature has no line breaks.
                    String sexpr = Base64.encodeToString(sig.sign(), 2);


                    // Logs only the input's hash code beside the signature, not the input text.
                    Logger2.debug(string, paramString.hashCode() + H9fdfa14b._se_v1("").intern() + sexpr);
                    return sexpr;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            Logger2.error(string, H9fdfa14b._se_v1("").intern() + e.getMessage());
        }
        return null;
    }

    @Override
    public final PublicKey getPublicKey2() {
        String alias = H9fdfa14b._se_v1("").intern();
        try {
            if (publicKey != null) {
                return publicKey;
            }
            if (!containsAlias(alias)) {
                createKeyPair(context);
            }
            KeyStore.Entry entry = keyStore.getEntry(alias, null);
            if (entry instanceof KeyStore.PrivateKeyEntry) {

                // The public key comes from the certificate stored with the private-key entry.
                PublicKey key = ((KeyStore.PrivateKeyEntry) entry).getCertificate().getPublicKey();
                publicKey = key;
                return publicKey;
            }
        } catch (Exception e) {
            e.printStackTrace();
            Logger2.error(H9fdfa14b._se_v1("").intern(), H9fdfa14b._se_v1("").intern() + e.getMessage());
        }
        return null;
    }

    @Override
    public final boolean verify(byte[] data, PublicKey publicKey, byte[] signature) {
        try {
            // Uses only the given public key, not this object's store, so it can check signatures
            // made by any signer using the same algorithm.
            Signature sig = Signature.getInstance(H9fdfa14b._se_v1("").intern());
            sig.initVerify(publicKey);
            sig.update(data);
            // A mismatch returns false; a bad key or any other error is caught and also gives
            // false.
            boolean verify = sig.verify(signature);
            return verify;
        } catch (Exception e) {
            e.printStackTrace();
            Logger2.error(H9fdfa14b._se_v1("").intern(), H9fdfa14b._se_v1("").intern() + e.getMessage());
        }
        return false;
    }
}
