/*
 * Works out the client ID (cid) that this SDK hands to registered callbacks, and keeps it saved.
 * init must run first: it reads manifest meta-data into the static server lists, app credentials
 * and package name, and registers the server lists with ServerManager. It then looks for a cid in
 * this order: the config store, an encrypted per-app file, a stored local ID, a cached device ID,
 * and finally a freshly generated one. A provisional value starts fetchCid, whose asynchronous
 * result becomes the cid. That result is passed to waiting callbacks and written to both the
 * config store and the file.
 */
package com.getui.gtc.id;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.RemoteException;
import android.text.TextUtils;
import android.util.Log;

import apkmanager.stringen.v1.StringDecoder;

import com.getui.gtc.api.GtcIdCallback;
import com.getui.gtc.base.GtcProvider;
import com.getui.gtc.db.ConfigStore;
import com.getui.gtc.db.SdkConfig;
import com.getui.gtc.http.ConfigFetcher;
import com.getui.gtc.util.crypt.CipherUtil;
import com.getui.gtc.util.log.AppLogger;
import com.getui.gtc.server.ServerManager;
import com.getui.gtc.storage.DatabaseStorage;
import com.getui.gtc.storage.FileStorage;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.locks.ReentrantReadWriteLock;

/**
 * 获取 CID，将 callback 保存起来，等待调用回调
 */
public final class ClientIdManager {

    /**
     * Callbacks that are waiting for the server-assigned cid. The copy-on-write list lets onResult
     * loop over a snapshot while addCallback appends from another thread. The list is emptied
     * after each server result.
     */
    private static final List<GtcIdCallback> callbacks = new CopyOnWriteArrayList<>();
    public static String localCid; // 本地 CID
    public static String deviceId; // 设备 ID

    public static String primaryServers;
    public static String secondaryServers;
    public static String tertiaryServers;
    
    /**
     * Defaults that init replaces when matching meta-data is present. appPackageName starts as the
     * host package, so GtcProvider must have a context before this class loads.
     */
    public static String appId = StringDecoder._se_v1("").intern();
    public static String appKey = StringDecoder._se_v1("").intern();
    public static String appPackageName = GtcProvider.context().getPackageName();
    /**
     * Written by init and by the fetch callback, and read by addCallback; volatile makes each new
     * value visible across those threads.
     */
    public static volatile String cid;
    /**
     * Guards writes to the cid file.
     */
    private static final ReentrantReadWriteLock CID_FILE_LOCK = new ReentrantReadWriteLock();

    // 初始化 SDK 参数、读取 cid、触发 配置拉取
    public static void init() {
        // Map keys for the three server tiers, plus the delimiter that splits each configured
        // server string.
        String key_tertiaryServers = StringDecoder._se_v1("").intern();
        String key_secondaryServers = StringDecoder._se_v1("").intern();
        String key_primaryServers = StringDecoder._se_v1("").intern();
        String key_delimiter = StringDecoder._se_v1("").intern();
        try {
            PackageManager pm = GtcProvider.context().getPackageManager();
            ApplicationInfo info = pm
                    .getApplicationInfo(GtcProvider.context().getPackageName(), PackageManager.GET_META_DATA);
            // With no meta-data at all, every field keeps its default and the server lists stay
            // null.
            if (info.metaData != null) {
                String s = info.metaData.getString(StringDecoder._se_v1("").intern());
                if (!TextUtils.isEmpty(s)) {
                    primaryServers = s;
                }

                s = info.metaData.getString(StringDecoder._se_v1("").intern());
                if (!TextUtils.isEmpty(s)) {
                    tertiaryServers = s;
                }

                s = info.metaData.getString(StringDecoder._se_v1("").intern());
                if (!TextUtils.isEmpty(s)) {
                    secondaryServers = s;
                }

                s = info.metaData.getString(StringDecoder._se_v1("").intern());
                if (!TextUtils.isEmpty(s)) {
                    appId = s;
                }

                s = info.metaData.getString(StringDecoder._se_v1("").intern());
                if (!TextUtils.isEmpty(s)) {
                    appKey = s;
                }

                // 传入包名属性key收集是否有配置项, 按照优先级赋值给 appPackageName
                s = info.metaData.getString(StringDecoder._se_v1("").intern());
                // Nine keys are tried in a fixed order, and the first non-empty value becomes
                // appPackageName. If all nine are empty, it stays the host package name.
                if (TextUtils.isEmpty(s)) {
                    s = info.metaData.getString(StringDecoder._se_v1("").intern());
                    if (TextUtils.isEmpty(s)) {
                        s = info.metaData.getString(StringDecoder._se_v1("").intern());
                        if (TextUtils.isEmpty(s)) {
                            s = info.metaData.getString(StringDecoder._se_v1("").intern());
                            if (TextUtils.isEmpty(s)) {
                                s = info.metaData.getString(StringDecoder._se_v1("").intern());
                                if (TextUtils.isEmpty(s)) {
                                    s = info.metaData.getString(StringDecoder._se_v1("").intern());
                                    if (TextUtils.isEmpty(s)) {
                                        s = info.metaData.getString(StringDecoder._se_v1("").intern());
                                        if (TextUtils.isEmpty(s)) {
                                            s = info.metaData.getString(StringDecoder._se_v1("").intern());
                                            if (TextUtils.isEmpty(s)) {
                                                s = info.metaData.getString(StringDecoder._se_v1("").intern());
                                                if (!TextUtils.isEmpty(s)) {
                                                    appPackageName = s;
                                                }
                                            } else {
                                                appPackageName = s;
                                            }
                                        } else {
                                            appPackageName = s;
                                        }
                                    } else {
                                        appPackageName = s;
                                    }
                                } else {
                                    appPackageName = s;
                                }
                            } else {
                                appPackageName = s;
                            }
                        } else {
                            appPackageName = s;
                        }
                    } else {
                        appPackageName = s;
                    }
                } else {
                    appPackageName = s;
                }
            }
        } catch (Throwable th) {
            // Any failure, such as the package lookup throwing, is only logged. Fields already
            // assigned before the failure keep their new values.
            AppLogger.logError(th);
        }

        // Each tier is split with String.split, which treats the delimiter as a regular expression
        // and drops trailing empty entries. A null list throws here, and the catch then splits a
        // built-in fallback string instead.
        Map<String, List<String>> map = new HashMap<>();
        String[] servers = new String[0];
        try {
            servers = primaryServers.split(key_delimiter);
        } catch (Throwable th) {
            servers = StringDecoder._se_v1("").intern().split(key_delimiter);
        } finally {
            // Runs in finally, so the tier is always put in the map, holding either the configured
            // hosts or the fallback.
            map.put(key_primaryServers, Arrays.asList(servers));
        }
        // Resetting the array means that if the fallback split also failed, this tier would get an
        // empty list rather than the previous tier's hosts.
        servers = new String[0];
        try {
            servers = secondaryServers.split(key_delimiter);
        } catch (Throwable th) {
            servers = StringDecoder._se_v1("").intern().split(key_delimiter);
        } finally {
            map.put(key_secondaryServers, Arrays.asList(servers));
        }
        servers = new String[0];
        try {
            servers = tertiaryServers.split(key_delimiter);
        } catch (Throwable th) {
            servers = StringDecoder._se_v1("").intern().split(key_delimiter);
        } finally {
            map.put(key_tertiaryServers, Arrays.asList(servers));
        }
        // The built-in map is registered before updateConfigServerMap runs.
        ServerManager.addBuildInServerMap(map);
        ServerManager.updateConfigServerMap();

        // A cid already in memory, for example from an earlier init or a fetch result, is kept.
        // Otherwise the persisted server cid is tried first, then the encrypted file.
        if (TextUtils.isEmpty(cid)) {
            cid = SdkConfig.ConfigCenter.getInstance().configStore.cid;
        }

        if (TextUtils.isEmpty(cid)) {
            cid = readCidFromFile();
        }

        // Reached only when no server-assigned cid was found. Whatever value is chosen below is
        // provisional and is sent to the server.
        if (TextUtils.isEmpty(cid)) {
            if (TextUtils.isEmpty(localCid)) {
                localCid = SdkConfig.ConfigCenter.getInstance().configStore.localCid;
            }
            if (TextUtils.isEmpty(localCid)) {
                // The device ID is looked up in the database cache, then shared preferences, then
                // a file, stopping at the first non-empty value.
                if (TextUtils.isEmpty(deviceId)) {
                    deviceId = DatabaseStorage.readCachedValue(GtcProvider.context());
                    if (TextUtils.isEmpty(deviceId)) {
                        SharedPreferences sp = GtcProvider.context().getSharedPreferences(StringDecoder._se_v1("").intern(),
                                Context.MODE_PRIVATE);
                        deviceId = sp.getString(StringDecoder._se_v1("").intern(), null);
                    }
                    if (TextUtils.isEmpty(deviceId)) {
                        deviceId = FileStorage.readFile(GtcProvider.context());
                    }
                }

                // A found device ID becomes the cid directly and is not saved as localCid.
                if (!TextUtils.isEmpty(deviceId)) {
                    cid = deviceId;
                } else {
                    // The generated ID is a prefix, then the MD5 hex of UUID, time and package
                    // name joined by a separator, then Integer.toHexString of the digest's last
                    // character code. For example, a final 'a' (97) appends 61.
                    StringBuilder sb = new StringBuilder();
                    sb.append(StringDecoder._se_v1("").intern());

                    long millis = System.currentTimeMillis();
                    String packageName = GtcProvider.context().getPackageName();
                    String uuid = UUID.randomUUID().toString();
                    String separator = StringDecoder._se_v1("").intern();
                    String md5 = CipherUtil.md5Hex(uuid + separator + millis + separator + packageName);

                    sb.append(md5);
                    char c = md5.charAt(md5.length() - 1);
                    if (c < 0x10) {
                        sb.append(StringDecoder._se_v1("").intern());
                    }
                    sb.append(Integer.toHexString(c));
                    localCid = sb.toString();

                    ConfigStore configStore = SdkConfig.ConfigCenter.getInstance().configStore;
                    String newLocalCid = localCid;
                    // The in-memory localCid is updated only if the save succeeds. After a failed
                    // save, the next init finds no stored local ID and generates a new one.
                    if (configStore.save(9, newLocalCid)) {
                        configStore.localCid = newLocalCid;
                    }
                    cid = localCid;
                }
            } else {
                cid = localCid;
            }

            // Called with the provisional value, whichever source it came from.
            fetchCid(cid);
        }

        // Logs the cid, which at this point may still be the provisional value.
        Log.d(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern() + cid);
    }

    // 添加回调
    public static void addCallback(GtcIdCallback callback) throws RemoteException {
        // A new callback gets the current cid at once, which may be null or provisional, and then
        // waits for a changed server value. If onSuccess throws RemoteException, the exception
        // propagates and the callback is not added.
        if (callback != null) {
            callback.onSuccess(cid);
            callbacks.add(callback);
        }
    }

    // 获取 cid 配置，并保存数据
    @SuppressWarnings({"ConstantConditions", "ResultOfMethodCallIgnored"})
    private static void fetchCid(final String localCid) {
        // The value passed in is the provisional cid; onResult compares against it to decide
        // whether callbacks must hear about a change.
        ConfigFetcher.fetchConfigAsync(localCid, new ConfigFetcher.ConfigCallback() {

            // 拿到 cid 以后执行 GtcIdCallback 的 onSuccess 方法，并保存 cid
            @Override
            public final void onResult(String cid) {
                // The server result always replaces the cid. Callbacks are told only when it
                // differs from the provisional value. An exception from one callback stops the
                // loop, so later callbacks are not called.
                ClientIdManager.cid = cid;
                if (!TextUtils.equals(localCid, cid)) {
                    try {
                        Log.d(StringDecoder._se_v1("").intern(),
                                StringDecoder._se_v1("").intern() + ClientIdManager.cid);
                        for (GtcIdCallback callback : callbacks) {
                            callback.onSuccess(ClientIdManager.cid);
                        }
                    } catch (Throwable ignored) {
                        AppLogger.logWarn(ignored);
                    }
                }

                // The list is cleared whether or not anyone was notified. Callbacks added later
                // only get the immediate value from addCallback.
                callbacks.clear();
                // 存储CID到本地
                ConfigStore configStore = SdkConfig.ConfigCenter.getInstance().configStore;
                String newCid = ClientIdManager.cid;
                // The in-memory cid is updated only on a successful save. Once saved, the next
                // init finds it at the first lookup and skips fetchCid.
                if (configStore.save(4, newCid)) {
                    configStore.cid = newCid;
                }

                // 存储CID到本地文件
                String savedCid = ClientIdManager.cid;
                FileOutputStream fos = null;
                ReentrantReadWriteLock.WriteLock contactWriteLock = CID_FILE_LOCK.writeLock();
                try {
                    // tryLock does not wait. If another thread holds the lock, the file write is
                    // skipped for this result, although the config store already has the value.
                    if (contactWriteLock.tryLock()) {
                        File cidFile = new File(getCidFilePath());
                        if (cidFile.exists() || cidFile.createNewFile()) {
                            // FileOutputStream truncates the file, so only the latest encrypted
                            // cid remains.
                            fos = new FileOutputStream(getCidFilePath());
                            // 加密后写到文件中
                            fos.write(CipherUtil.encrypt(savedCid.getBytes(StringDecoder._se_v1("").intern())));
                        }
                    }
                } catch (Throwable ignored) {
                    AppLogger.logFileError(ignored);
                } finally {
                    try {
                        if (fos != null) {
                            fos.close();
                        }
                    } catch (Exception e) {
                        AppLogger.logFileError(e);
                    }
                    // tryLock may have failed, so unlock runs only when this thread actually holds
                    // the lock.
                    if (contactWriteLock.isHeldByCurrentThread()) contactWriteLock.unlock();
                }
            }
        });
    }

    // 读取本地文件，然后解密出 cid
    private static String readCidFromFile() {
        // Stays null when the file is missing or reading or decrypting fails, so init moves on to
        // the local ID sources.
        String cid = null;
        File cidFile = new File(getCidFilePath());
        if (cidFile.exists()) {
            FileInputStream openFileInput = null;
            ByteArrayOutputStream baos = null;
            try {
                openFileInput = new FileInputStream(getCidFilePath());
                baos = new ByteArrayOutputStream();
                // Reads the whole file in 1 KB chunks before decrypting, because decrypt needs the
                // complete ciphertext.
                byte[] buffer = new byte[1024];
                int len;
                while ((len = openFileInput.read(buffer)) != -1) {
                    baos.write(buffer, 0, len);
                }
                byte[] content = baos.toByteArray();
                cid = new String(CipherUtil.decrypt(content), StringDecoder._se_v1("").intern());
            } catch (Exception e) {
                AppLogger.logFileError(e);
            } finally {
                try {
                    if (openFileInput != null) {
                        openFileInput.close();
                    }
                } catch (Exception e) {
                    AppLogger.logFileError(e);
                }
                try {
                    if (baos != null) {
                        baos.close();
                    }
                } catch (Exception e) {
                    AppLogger.logFileError(e);
                }
            }
        }
        return cid;
    }

    /**
     * The path is a directory under the external storage path, created if missing, plus the host
     * package name and a suffix, so each host app has its own file in the shared directory. It is
     * null when there is no context.
     */
    private static String getCidFilePath() {
        Context context = GtcProvider.context();
        if (context != null) {
            File dir = new File(GtcProvider.getSdcardPath() + StringDecoder._se_v1("").intern());
            if (!dir.exists()) {
                dir.mkdirs();
            }
            return dir.getAbsolutePath() + File.separator + context.getPackageName() + StringDecoder._se_v1("").intern();
        }
        return null;
    }
}
