package com.igexin.push.core;

import android.content.Context;

import com.igexin.push.extension.mod.PushTaskBean;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicBoolean;

// The push client's shared state: identity, session, switches and counters read and written across the core.
public class CoreConstants {
    public static Context context;
    public static Context appContext;
    public static Context applicationContext;
    public static String appId;
    public static String appKey;
    public static String appSecret;
    public static String appName;
    public static String channel;
    public static String packageName;
    public static String sdkVersion;
    public static String sdkType;
    public static String appTagSuffix;
    public static String openId;
    public static String currentAppId;
    public static String clientId;
    public static String deviceId;
    public static String deviceSeed;
    public static String alias;
    public static String group;
    public static String host;
    public static String deviceToken;
    public static String extraValue;
    public static String sessionId;
    public static String lastSessionId;
    public static String encryptionKey;
    public static String alternateKey;
    public static String keySeed;
    public static String localToken;
    public static String token;
    public static String endpoint;
    public static String descriptor;
    public static String secondaryValue;
    public static String pushValue;
    public static String flaggedValue;
    public static String secondaryValuePro;
    public static String pushValuePro;
    public static String flaggedValuePro;
    public static String cacheFilePath;
    public static String contentFilePath;
    public static String cachePath;
    public static String imageCacheDir;
    public static String fileContent;
    public static String recordTag;
    public static String userId;
    public static String logPrefix;
    public static String intentExtra;
    public static String brand;
    public static String expectedAuth;
    public static String replyAuth;
    // encoded into the device report; no code of the program sets them, so they stay empty
    public static String configString = "";
    public static String keyMaterial = "";
    public static String signA;
    public static String signB;
    public static long trustWindow;
    public static long retryInterval;
    public static long pollInterval;
    public static long quota;
    public static long reportInterval;
    public static long configVersion;
    public static long syncTime;
    public static long lastTokenReportTime;
    public static long lastRunTime;
    public static long lastActionTime;
    public static long lastSyncStamp;
    public static long lastSaveTime;
    public static long timestamp;
    public static long retryDelayMs;
    public static long elapsed;
    public static int limit;
    public static int maxConnections;
    public static int connectAttempts;
    public static int stateFlag;
    public static int screenState;
    public static int wifiState;
    public static int pendingCount;
    public static boolean debugEnabled;
    // the allow flags that the connect paths read: on until a push-off command or switch turns them off
    public static boolean sdkEnabled = true;
    public static boolean pendingReset;
    public static boolean running;
    public static boolean reconnecting;
    public static boolean pushEnabled = true;
    public static boolean reconnectOnResume;
    public static boolean initFlagA;
    public static boolean initFlagB;
    public static boolean initFlagC;
    public static boolean networkConnected;
    public static boolean disabled;
    public static boolean autoStart;
    public static byte[] storedKey;
    public static byte[] xorMask;
    public static final AtomicBoolean schedulerStarted = new AtomicBoolean(false);
    public static final Map<String, Long> feedbackCache = new ConcurrentHashMap<String, Long>();
    public static final Map<String, PushTaskBean> pendingTasks = new ConcurrentHashMap<String, PushTaskBean>();
    public static final Map<String, Integer> notificationIds = new ConcurrentHashMap<String, Integer>();

    // a new session id: kept with the previous one
    public static void updateSession(long id) {
        lastSessionId = sessionId;
        sessionId = String.valueOf(id);
    }
}
