/*
 * Coordinates usage reporting through a lazily created singleton. init must run first to store the
 * Context and record the identity. After that, reportEvent, reportIfDue and queueEvent hand work
 * to TaskExecutor.mainQueue. ReportRequest objects are only built in enqueueRequest, which may
 * drop them for active events. reportIfDue also consults EventStats to skip disallowed events and
 * to throttle repeats to one per 30 seconds per scene and event.
 */
package com.huawei.hms.scankit.core;

import android.content.Context;
import android.text.TextUtils;

import apkmanager.stringen.v1.StringDecoder;
import com.huawei.hms.scankit.p.A;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class ReportManager2 {

    public Context context;

    public static ReportManager2 instance;

    public static Map<String, Long> lastReportTimes = new HashMap<>();

    /**
     * Lazily creates the shared instance; synchronized so two first callers cannot each create
     * one.
     */
    public static synchronized ReportManager2 getInstance() {
        if (instance == null) {
            instance = new ReportManager2();
        }
        return instance;
    }

    private void initIdentity(Context context) {
        String packageName = AppInfoUtils.getVersionName(context);
        AppContext.setIdentity(packageName);

        // Preferences are only read and written when UserUnlockChecker reports unlocked; otherwise
        // only the identity in AppContext is set and a line is logged.
        if (UserUnlockChecker.instance.isUnlocked()) {
            String identityName = StringDecoder.decode("").intern();
            String identityKey = StringDecoder.decode("").intern();
            // Read before the putString below, so lastIdentity holds the previously stored value
            // rather than the one just saved; it defaults to empty when nothing was stored.
            String lastIdentity = PreferenceHelper.getString(context, identityName, identityKey, "");

            // keep a copy of current identity
            PreferenceHelper.putString(context, identityName, identityKey, packageName);

            AppContext.setLastIdentity(lastIdentity);

            if (TextUtils.isEmpty(lastIdentity)) {
                Logger2.info(StringDecoder.decode("").intern(),
                        StringDecoder.decode("").intern());
            } else if (!lastIdentity.equals(packageName)) {
                Logger2.info(StringDecoder.decode("").intern(),
                        StringDecoder.decode("").intern());
                // A changed identity is reported once, with an empty scene and the old identity
                // passed in the packageName position.
                ReportManager2.getInstance().enqueueRequest("", StringDecoder.decode("").intern(),
                        lastIdentity);
            }
        } else {
            Logger2.info(StringDecoder.decode("").intern(),
                    StringDecoder.decode("").intern());
        }
    }

    /**
     * Must run before reportEvent; the context stored here is also what enqueueRequest passes to
     * A.a.
     */
    public void init(Context context) {
        this.context = context;
        initIdentity(context);
        String manu = AppInfoUtils.getSystemPropertyOrEmpty();
        Registry.getInstance().getConfig().setManufacturer(manu);
    }

    public void reportEvent(String scene, int type) {
        // Without init the event is dropped with a warning rather than failing later.
        if (context == null) {
            Logger2.warn(StringDecoder.decode("").intern(),
                    StringDecoder.decode("").intern());
            return;
        }

        Logger2.info(StringDecoder.decode("").intern(),
                StringDecoder.decode("").intern());
        String eventName = CacheUtil.typeName(type);
        enqueueRequest(scene, eventName,
                AppContext.getPackageName());
    }

    public void queueEvent(String scene, int type, String suid, JSONObject jsEvent) {
        long now = System.currentTimeMillis();
        // For type 2 the session time is replaced by CacheUtil.formatAndParse of now with a
        // decoded first argument; every other type uses now unchanged.
        long sessionTime = 2 == type ? CacheUtil.formatAndParse(StringDecoder.decode("").intern(), now) : now;
        String eventName = CacheUtil.typeName(type);
        EventReportTask task = new EventReportTask(suid, jsEvent, scene, eventName, sessionTime);
        TaskExecutor.mainQueue.execute(task);
    }

    public void reportIfDue(String scene, String eventName) {
        // Disallowed events stop here; since EventStats.isAllowed defaults to true, only an
        // existing entry that forbids reporting blocks the call.
        if (!EventStats.isAllowed(scene, eventName)) {
            Logger2.info(StringDecoder.decode("").intern(),
                    StringDecoder.decode("").intern() + scene);
            return;
        }
        long lastReportTime = EventStats.getLastTime(scene, eventName);
        long now = System.currentTimeMillis();

        // Example: a last report at 100,000 ms and now at 125,000 gives 25,000, which is not over
        // 30,000, so the report is skipped; at 131,000 it is sent and the time is recorded. With
        // no entry, getLastTime returns 0 and setLastTime does nothing, so every call passes.
        if (now - lastReportTime > 30000) {
            Logger2.debug(StringDecoder.decode("").intern(),
                    StringDecoder.decode("").intern());
            EventStats.setLastTime(scene, eventName, now);
            enqueueRequest(scene, eventName,
                    AppContext.getPackageName());
        } else {
            Logger2.warn(StringDecoder.decode("").intern(),
                    StringDecoder.decode("").intern());
        }
    }

    public void enqueueRequest(String scene, String eventName, String packageName) {
        // For active events, the request only proceeds when A.a(context) equals the one decoded
        // value it is compared with; any other result is logged and the request is dropped.
        // Inactive or unknown events skip this check.
        if (EventStats.isActive(scene, eventName)) {
            String networkType = A.a(context);
            if (!StringDecoder.decode("").intern().equals(networkType)) {
                String messge = StringDecoder.decode("").intern() + networkType;
                Logger2.info(StringDecoder.decode("").intern(), messge);
                return;
            }
        }
        ReportRequest action = new ReportRequest(scene, eventName, packageName);

        TaskExecutor.mainQueue.execute(action);
    }
}
