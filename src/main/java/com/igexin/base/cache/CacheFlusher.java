package com.igexin.base.cache;

import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Base64;

import apkmanager.stringen.v1.H9fdfa14b;

import com.igexin.base.api.SharedPreferencesManager;
import com.igexin.base.util.IOUtils;
import com.igexin.base.util.StringUtil;
import com.igexin.base.util.cipher.Rc4Cipher;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.nio.channels.FileLock;
import java.security.KeyFactory;
import java.security.SecureRandom;
import java.security.interfaces.RSAPublicKey;
import java.security.spec.X509EncodedKeySpec;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import javax.crypto.Cipher;
import javax.crypto.CipherOutputStream;
import javax.crypto.KeyGenerator;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import org.json.JSONException;
import org.json.JSONObject;

final class CacheFlusher implements Runnable {
    final List<PageCache> tasks = new ArrayList();
    private static CacheFlusher instance = null;

    public static synchronized CacheFlusher getInstance() {
        if (instance == null) {
            instance = new CacheFlusher();
        }
        return instance;
    }

    private CacheFlusher() {
        ScheduledExecutorService executorService = Executors.newScheduledThreadPool(1);
        executorService.scheduleWithFixedDelay(this, (long) 5, (long) 5, TimeUnit.SECONDS);
    }

    @Override
    public final void run() {
        boolean needFlush;
        boolean bufferFull;
        for (PageCache cache : this.tasks) {
            if (cache.isEnabled()) {
                if (cache.buffer.size() >= cache.maxBufferSize) {
                    needFlush = true;
                } else {
                    needFlush = false;
                }
                bufferFull = needFlush | (SystemClock.elapsedRealtime() - cache.lastFlushTime >= cache.intervalMillis);
            } else {
                bufferFull = false;
            }
            if (bufferFull) {
                flushEntry(cache);
                cache.lastFlushTime = SystemClock.elapsedRealtime();
            }
        }
    }

    private static boolean flushEntry(PageCache entry) {
        String charset = H9fdfa14b._se_v1("").intern();
        String KEY_ENCRYPT_RC4 = H9fdfa14b._se_v1("").intern();
        String KEY_RC4 = H9fdfa14b._se_v1("").intern();
        String RC4_FILE = "";
        RandomAccessFile raf = null;
        try {
            String filePath = entry.expandDate(entry.filePath);
            File cacheFile = new File(filePath);
            if (!cacheFile.exists()) {
                File parentFile = cacheFile.getParentFile();
                if (!parentFile.exists() && !parentFile.mkdirs()) {
                    return false;
                }
                if (!cacheFile.createNewFile()) {
                    return false;
                }
            }
            if (!cacheFile.isFile()) {
                return false;
            }
            raf = new RandomAccessFile(cacheFile, H9fdfa14b._se_v1("").intern());
            StringBuilder logBuilder = new StringBuilder();
            List<String> logs = entry.buffer;
            while (logs.size() > 0) {
                logBuilder.append(logs.remove(0)).append(H9fdfa14b._se_v1("").intern());
            }
            if (logBuilder.length() <= 0) {
                return true;
            }
            FileLock lock = null;
            try {
                lock = raf.getChannel().lock();
                if (lock == null || !lock.isValid()) {
                    if (lock != null) {
                        try {
                            if (lock.isValid()) {
                                lock.release();
                            }
                        } catch (Throwable th) {
                            return false;
                        }
                    }
                    return true;
                }
                byte[] keyBytes;
                int newKey;
                String text = logBuilder.toString();
                String key = entry.cipherKey;
                String fileMD5 = StringUtil.getMD5(cacheFile.getAbsolutePath());
                JSONObject saveJson = null;
                try {
                    saveJson = new JSONObject(SharedPreferencesManager.get(KEY_RC4).getParam(KEY_ENCRYPT_RC4, "").toString());
                    RC4_FILE = saveJson.getString(fileMD5);
                } catch (JSONException e) {
                }
                String rc4Key = H9fdfa14b._se_v1("").intern();
                String AES = H9fdfa14b._se_v1("").intern();
                OutputStream cipherOutputStream = null;
                if (TextUtils.isEmpty(RC4_FILE)) {
                    KeyGenerator keyGenerator = KeyGenerator.getInstance(AES);
                    keyGenerator.init(128);
                    keyBytes = keyGenerator.generateKey().getEncoded();
                    if (cacheFile.length() > 0) {
                        raf.setLength(0);
                    }
                    newKey = 1;
                } else {
                    if (TextUtils.isEmpty(key)) {
                        key = rc4Key;
                    }
                    keyBytes = Rc4Cipher.crypt(StringUtil.hexStringToBytes(RC4_FILE), key.getBytes());
                    newKey = 0;
                }
                try {
                    SecretKeySpec aesKey = new SecretKeySpec(keyBytes, AES);
                    byte[] ivBytes = new byte[16];
                    if (raf.length() == 0) {
                        // A new file starts with the RSA-encrypted key followed by a random IV
                        String keyHex = StringUtil.bytesToHexString(aesKey.getEncoded());
                        String pubkey = H9fdfa14b._se_v1("").intern();
                        String transform = H9fdfa14b._se_v1("").intern();
                        byte[] pubKeyBytes = Base64.decode(pubkey, 0);
                        RSAPublicKey rsaPublicKey = (RSAPublicKey) KeyFactory.getInstance(H9fdfa14b._se_v1("").intern()).generatePublic(new X509EncodedKeySpec(pubKeyBytes));
                        Cipher cipher = Cipher.getInstance(transform);
                        cipher.init(1, rsaPublicKey);
                        raf.write(cipher.doFinal(keyHex.getBytes(charset)));
                        new SecureRandom().nextBytes(ivBytes);
                        raf.write(ivBytes);
                    } else {
                        // An existing file is continued from its last 16-byte block
                        if (raf.length() < ((long) 144) || raf.length() % ((long) 16) != 0) {
                            if (raf.length() >= ((long) 144)) {
                                int left = (int) (raf.length() % ((long) 16));
                                if (left < 16 && left > 0) {
                                    raf.setLength(raf.length() - ((long) left));
                                }
                                raf.seek(raf.length() - ((long) 16));
                            } else {
                                throw new IllegalArgumentException(H9fdfa14b._se_v1("").intern());
                            }
                        }
                        raf.seek(raf.length() - ((long) 16));
                        raf.read(ivBytes);
                    }
                    Cipher ci = Cipher.getInstance(H9fdfa14b._se_v1("").intern());
                    ci.init(1, aesKey, new IvParameterSpec(ivBytes));
                    cipherOutputStream = new CipherOutputStream(new FileOutputStream(raf.getFD()), ci);
                } catch (Throwable e2) {
                    e2.printStackTrace();
                }
                try {
                    if (cipherOutputStream == null) {
                        // Encryption could not be set up, so no text is written
                        return false;
                    }
                    cipherOutputStream.write(text.getBytes(charset));
                } catch (IOException e12) {
                    e12.printStackTrace();
                } catch (Throwable th2) {
                    IOUtils.close(cipherOutputStream);
                    throw th2;
                }
                IOUtils.close(cipherOutputStream);
                if (newKey != 0) {
                    if (saveJson == null) {
                        saveJson = new JSONObject();
                    }
                    if (TextUtils.isEmpty(key)) {
                        key = rc4Key;
                    }
                    saveJson.put(fileMD5, StringUtil.bytesToHexString(Rc4Cipher.crypt(keyBytes, key.getBytes())));
                    SharedPreferencesManager.get(KEY_RC4).saveParam(KEY_ENCRYPT_RC4, saveJson.toString());
                }
                if (lock == null) {
                    return true;
                }
                if (!lock.isValid()) {
                    return true;
                }
                lock.release();
                return true;
            } finally {
                if (lock != null) {
                    try {
                        if (lock.isValid()) {
                            lock.release();
                        }
                    } catch (Throwable th3) {
                        return false;
                    }
                }
            }
        } catch (Throwable th4) {
            return false;
        } finally {
            IOUtils.close(raf);
        }
    }
}
