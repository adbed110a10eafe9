/*
 * Keeps a symmetric key for encrypting outgoing data, a copy of that key encrypted with a server
 * public key, and a token, all persisted to shared preferences. init must run before getInstance,
 * and the constructor does all key setup. It first restores stored values. With no stored secret
 * key, it uses the cached public key, or clears the key store and downloads a public key over
 * HTTP, then generates and wraps a new key. With a stored key but no wrapped copy, it only
 * re-wraps it. encrypt uses the secret key, and getEncryptedKey and getToken expose the wrapped
 * key and token.
 */
package com.meizu.cloud.pushsdk.crypto;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Base64;

import apkmanager.stringen.v1.StringDecoder;

import com.meizu.cloud.pushinternal.DebugLogger;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.ProtocolException;
import java.net.URL;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.KeyFactory;
import java.security.NoSuchAlgorithmException;
import java.security.PublicKey;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.KeyGenerator;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import org.json.JSONObject;

/**
 * Holds a symmetric key used to encrypt outgoing data.
 * Keys and the fetched public key are cached in shared preferences.
 */
public class KeyManager {
    /**
     * Preference store for the token, the Base64 secret key and the Base64 wrapped key; clearing
     * it at setup drops all three.
     */
    private final SharedPreferences keyPrefs;
    /**
     * Preference store that caches the downloaded public key as Base64 text; loadPublicKey reads
     * it and fetchPublicKey writes it.
     */
    private final SharedPreferences serverPrefs;

    /** Symmetric key used to encrypt messages */
    private byte[] secretKey;

    /** Secret key encrypted with the public key */
    private byte[] encryptedKey;

    /** Base64 encoded secret key */
    private byte[] secretKeyBase64;

    /**
     * Base64 encoded encrypted secret key
     *
     * The 'encryptedKey' byte sequence, after be encoded to base64 string
     */
    private byte[] encryptedKeyBase64;

    /**
     * Token bytes, filled from preferences or by setToken; stays null until one of them sets it.
     */
    private byte[] token;

    /**
     * Public key used to encrypt the secret key
     */
    private PublicKey publicKey;

    private long timestamp = 0L;

    /**
     * Set once by init; getInstance throws while it is still null.
     */
    private static KeyManager instance;

    private static final Object lock = new Object();



    /**
     * loadStoredKeys must run before the checks below, because they decide between generating,
     * re-wrapping or keeping keys from the fields it fills.
     */
    private KeyManager(Context context) {
        keyPrefs = context.getSharedPreferences(StringDecoder._se_v1("").intern(), 0);
        serverPrefs = context.getSharedPreferences(StringDecoder._se_v1("").intern(), 0);
        // Both values are read but not kept
        Integer.parseInt(keyPrefs.getString(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern()));
        keyPrefs.getLong(StringDecoder._se_v1("").intern(), 0L);
        loadStoredKeys();

        if (secretKey == null || secretKey.length == 0) {
            if ((publicKey = loadPublicKey(context)) != null) {
                initKeys();
            } else {
                // Removes every value in keyPrefs, including any stored token and wrapped key,
                // before a new key is generated.
                keyPrefs.edit().clear().apply();
                try {
                    // fetchPublicKey only writes the key into serverPrefs and does not set the
                    // field, so the key is loaded again afterwards. If the download fails or the
                    // reply status is not 200, no secret key is made and encrypt returns null. An
                    // IOException is printed here, and the instance is still created.
                    fetchPublicKey();
                    if ((publicKey = loadPublicKey(context)) != null) {
                        initKeys();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        } else if (encryptedKey == null || encryptedKey.length == 0) {
            // This branch never goes to the network; without a cached public key the wrapped key
            // simply stays empty.
            if ((publicKey = loadPublicKey(context)) != null) {
                encryptSecretKey();
            }
        }
    }


    /**
     * Throws IllegalStateException if init has not been called yet.
     */
    public static KeyManager getInstance() {
        if (instance == null) {
            throw new IllegalStateException(StringDecoder._se_v1("").intern());
        }
        return instance;
    }

    /**
     * Reads the content of the input stream and return it as a string.
     */
    private String readStream(InputStream stream) {
        // Copies the stream one byte at a time and converts it with the default charset. An
        // IOException yields null, which the caller's isEmpty check treats like an empty reply;
        // the caller closes the stream.
        ByteArrayOutputStream os = new ByteArrayOutputStream();
        try {
            int datum;

            while ((datum = stream.read()) != -1) {
                os.write(datum);
            }
            return os.toString();
        } catch (IOException e) {
            return null;
        } finally {
            try {
                os.close();
            } catch (IOException ignore) {
            }
        }
    }

    /**
     * Creates the singleton. When no public key is cached this performs a blocking
     * network request, so it should not run on the main thread.
     */
    public static void init(Context context) {
        if (instance == null) {
            synchronized (lock) {
                // Checked again under the lock so a caller that waited does not build a second
                // instance; later calls, even with another context, are ignored.
                if (instance == null) {
                    instance = new KeyManager(context);
                }
            }
        }
    }

    private PublicKey loadPublicKey(Context context) {
        logDebug(StringDecoder._se_v1("").intern());
        // Expects Base64 text without line breaks of an X.509-encoded public key, as stored by
        // fetchPublicKey.
        String encodedKey = serverPrefs.getString(StringDecoder._se_v1("").intern(), "");

        if (!TextUtils.isEmpty(encodedKey)) {
            try {
                byte[] decodedKey = Base64.decode(encodedKey, Base64.NO_WRAP);

                KeyFactory keyFactory = KeyFactory.getInstance(StringDecoder._se_v1("").intern());
                X509EncodedKeySpec keySpec = new X509EncodedKeySpec(decodedKey);

                return keyFactory.generatePublic(keySpec);
            } catch (NoSuchAlgorithmException e) {
                e.printStackTrace();
            } catch (InvalidKeySpecException e) {
                e.printStackTrace();
            }
        } else {
            // Null means no key has been cached yet; the constructor then fetches one or skips
            // wrapping.
            return null;
        }

        // Reached when the algorithm is unavailable or the stored bytes are not a valid key spec.
        return null;
    }

    private void logDebug(String info) {
        DebugLogger.d(StringDecoder._se_v1("").intern(), info);
    }

    private void logError(String info) {
        DebugLogger.e(StringDecoder._se_v1("").intern(), info);
    }

    private void fetchPublicKey() throws IOException {
        URL url;

        try {
            url = new URL(StringDecoder._se_v1("").intern());
        } catch (MalformedURLException e) {
            // A bad URL ends the fetch silently, so the caller finds no cached key.
            return;
        }

        HttpURLConnection conn = (HttpURLConnection) url.openConnection();
        conn.setDoInput(true);
        conn.setUseCaches(false);
        try {
            // A ProtocolException is only printed, and the request goes on with the connection's
            // default method.
            conn.setRequestMethod(StringDecoder._se_v1("").intern());
        } catch (ProtocolException e) {
            e.printStackTrace();
        }
        conn.setRequestProperty(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());

        int responseCode;
        InputStream stream = null;

        try {
            // The HTTP code is only logged. For error codes getInputStream throws an IOException,
            // which reaches the constructor after the finally block closes the connection.
            responseCode = conn.getResponseCode();
            logDebug(StringDecoder._se_v1("").intern() + responseCode);
            stream = conn.getInputStream();
            if (stream != null) {
                String response = readStream(stream);
                logDebug(StringDecoder._se_v1("").intern() + response);
                if (!TextUtils.isEmpty(response)) {
                    try {
                        JSONObject json = new JSONObject(response);
                        int statusCode = json.getInt(StringDecoder._se_v1("").intern());
                        // This 200 is the status field inside the JSON body, not the HTTP response
                        // code; the key is saved only when it matches.
                        if (statusCode == 200) {
                            String publicKey = json.getString(StringDecoder._se_v1("").intern());
                            SharedPreferences.Editor editor = serverPrefs.edit();
                            editor.putString(StringDecoder._se_v1("").intern(), publicKey);
                            editor.apply();
                        }
                    } catch (Exception e) {
                        // JSON parse or missing-field errors are logged and leave any cached key
                        // unchanged.
                        logError(StringDecoder._se_v1("").intern() + e.getMessage());
                    }
                }
            }
        } finally {
            if (stream != null) {
                try {
                    stream.close();
                } catch (IOException ignored) {
                }
            }
            conn.disconnect();
        }
    }

    /**
     * Each of the three values is set only when its preference is non-empty, so fields with no
     * stored value stay null, which the constructor's checks rely on.
     */
    private void loadStoredKeys() {
        logDebug(StringDecoder._se_v1("").intern());

        String storedToken = keyPrefs.getString(StringDecoder._se_v1("").intern(), "");
        logDebug(StringDecoder._se_v1("").intern() + storedToken);
        if (!TextUtils.isEmpty(storedToken)) {
            token = storedToken.getBytes();
        }

        String storedEncryptedKey = keyPrefs.getString(StringDecoder._se_v1("").intern(), "");
        logDebug(StringDecoder._se_v1("").intern() + storedEncryptedKey);
        if (!TextUtils.isEmpty(storedEncryptedKey)) {
            encryptedKeyBase64 = storedEncryptedKey.getBytes();
            // The Base64 text is kept as stored for getEncryptedKey, and the raw bytes are decoded
            // beside it.
            encryptedKey = Base64.decode(encryptedKeyBase64, Base64.NO_WRAP);
        }

        String storedSecretKey = keyPrefs.getString(StringDecoder._se_v1("").intern(), "");
        logDebug(StringDecoder._se_v1("").intern());
        if (!TextUtils.isEmpty(storedSecretKey)) {
            secretKeyBase64 = storedSecretKey.getBytes();
            secretKey = Base64.decode(secretKeyBase64, Base64.NO_WRAP);
            logDebug(StringDecoder._se_v1("").intern());
        }
    }

    /**
     * Generation must come first because encryptSecretKey reads secretKey.
     */
    private void initKeys() {
        generateSecretKey();
        encryptSecretKey();
    }

    private void generateSecretKey() {
        try {
            KeyGenerator keyGen = KeyGenerator.getInstance(StringDecoder._se_v1("").intern());
            // 128 bits gives a 16-byte key, which Base64 without wrapping stores as 24 characters.
            keyGen.init(128);
            secretKey = keyGen.generateKey().getEncoded();
            secretKeyBase64 = Base64.encode(secretKey, Base64.NO_WRAP);

            logDebug(StringDecoder._se_v1("").intern());
            SharedPreferences.Editor editor = keyPrefs.edit();
            editor.putString(StringDecoder._se_v1("").intern(), new String(secretKeyBase64));
            editor.apply();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Needs both publicKey and secretKey already set. Any caught failure leaves the earlier
     * wrapped key and preference untouched.
     */
    private void encryptSecretKey() {
        try {
            Cipher keyCipher = Cipher.getInstance(StringDecoder._se_v1("").intern());
            keyCipher.init(Cipher.ENCRYPT_MODE, publicKey);
            encryptedKey = keyCipher.doFinal(secretKey);
            encryptedKeyBase64 = Base64.encode(encryptedKey, Base64.NO_WRAP);
            logDebug(StringDecoder._se_v1("").intern() + new String(encryptedKeyBase64));
            SharedPreferences.Editor editor = keyPrefs.edit();
            editor.putString(StringDecoder._se_v1("").intern(), new String(encryptedKeyBase64));
            // apply writes asynchronously, but the fields are already updated for this process.
            editor.apply();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (NoSuchPaddingException e) {
            e.printStackTrace();
        } catch (BadPaddingException e) {
            e.printStackTrace();
        } catch (IllegalBlockSizeException e) {
            e.printStackTrace();
        } catch (InvalidKeyException e) {
            e.printStackTrace();
        }
    }

    public void setToken(String token) {
        // A null token throws NullPointerException. The token is stored as text and read back with
        // getBytes in loadStoredKeys.
        this.token = token.getBytes();
        SharedPreferences.Editor editor = keyPrefs.edit();
        editor.putString(StringDecoder._se_v1("").intern(), new String(this.token));
        editor.apply();
    }

    /**
     * Returns null when no secret key exists, when the input is null or empty, or when any listed
     * cipher error occurs, so callers must check for null.
     */
    public byte[] encrypt(byte[] asCipher) {
        if (secretKey == null || secretKey.length == 0) {
            logError(StringDecoder._se_v1("").intern());
            return null;
        }

        if (asCipher == null || asCipher.length == 0) {
            logError(StringDecoder._se_v1("").intern());
            return null;
        }

        logDebug(StringDecoder._se_v1("").intern() + new String(Base64.encode(asCipher, Base64.NO_WRAP)));
        logDebug(StringDecoder._se_v1("").intern());

        try {
            Cipher cipher = Cipher.getInstance(StringDecoder._se_v1("").intern());
            SecretKeySpec secretKeySpec = new SecretKeySpec(secretKey, StringDecoder._se_v1("").intern());
            // The key bytes also serve as the IV
            cipher.init(Cipher.ENCRYPT_MODE, secretKeySpec, new IvParameterSpec(secretKey));
            byte[] cipherText = cipher.doFinal(asCipher);

            logDebug(StringDecoder._se_v1("").intern() + new String(Base64.encode(cipherText, Base64.NO_WRAP)));
            logDebug(StringDecoder._se_v1("").intern());

            return cipherText;
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (NoSuchPaddingException e) {
            e.printStackTrace();
        } catch (InvalidKeyException e) {
            e.printStackTrace();
        } catch (BadPaddingException e) {
            e.printStackTrace();
        } catch (IllegalBlockSizeException e) {
            e.printStackTrace();
        } catch (InvalidAlgorithmParameterException e) {
            e.printStackTrace();
        }

        return null;
    }

    public byte[] getEncryptedKey() {
        // Returns the Base64 text bytes, not the raw wrapped key, and the field itself rather than
        // a copy. It is null if wrapping never succeeded.
        return encryptedKeyBase64;
    }

    public byte[] getToken() {
        // Null until a token is stored or set, and shared with this object rather than copied.
        return token;
    }

}
