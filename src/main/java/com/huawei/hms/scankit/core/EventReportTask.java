package com.huawei.hms.scankit.core;

import android.content.Context;

import apkmanager.stringen.v1.StringDecoder;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Events in EventReportTask will be stored into the cache
 */
public class EventReportTask implements Task {
    /**
     * Event name
     */
    public String eventName;

    /**
     * Parameters describing the event
     */
    public JSONObject eventParams;

    /**
     * App ID
     */
    public String appId;

    public String scene;

    /**
     * Timestamp (millisecond) of the event to be reported.
     */
    public String timestamp;

    /**
     * Token taken from the session of the event.
     */
    public String token;

    /**
     * Flag taken from the session of the event.
     */
    public Boolean enabled;

    public Context context;

    /**
     * Class constructor
     *
     * @param eventName   : Event name
     * @param eventParams : Parameters describing the event
     * @param appId       : App ID
     * @param scene       : The scene type
     * @param timestamp   : Timestamp (millisecond) of the event to be reported
     */
    public EventReportTask(String eventName, JSONObject eventParams, String appId, String scene, long timestamp) {
        this.context = AppContext.getContext();
        this.eventName = eventName;
        this.eventParams = eventParams;
        this.appId = appId;
        this.scene = scene;
        this.timestamp = String.valueOf(timestamp);
        if (StringChecks.isEqual(appId, StringDecoder.decode("").intern())) {
            SessionTimer sessionTimer = SessionManager.getInstance().getSession(appId, timestamp);
            this.token = sessionTimer.getSessionId();
            this.enabled = sessionTimer.isNewSession();
        }
    }

    @Override
    public void run() {
        String tag = StringDecoder.decode("").intern();
        String message = StringDecoder.decode("").intern();
        Logger2.info(tag, message);
        int appCacheMax = AppContext.getMaxCacheSize() * 1 * 1024 * 1024;
        int cacheMaxKb = EventStats.getMaxRetry(this.appId, this.scene);
        String prefsName = StringDecoder.decode("").intern();
        if (ScanChecks.isFileTooLarge(this.context, prefsName, appCacheMax)) {
            String tag2 = StringDecoder.decode("").intern();
            String message2 = StringDecoder.decode("").intern();
            Logger2.info(tag2, message2);
            ReportManager2.getInstance().reportIfDue("", StringDecoder.decode("").intern());
            return;
        }

        ScanLogEntry scanLogEntry = new ScanLogEntry();
        scanLogEntry.setApiKey(this.eventName);
        scanLogEntry.setExtraJson(this.eventParams.toString());
        scanLogEntry.setAppId(this.scene);
        scanLogEntry.setPackageName(this.timestamp);
        scanLogEntry.setVersion(this.token);
        Boolean bool = this.enabled;
        scanLogEntry.setVersion2(bool == null ? null : String.valueOf(bool));

        JSONObject wrapper;
        try {
            wrapper = scanLogEntry.toEncryptedJson();
        } catch (JSONException unused) {
            Logger2.warn(tag, StringDecoder.decode("").intern());
            return;
        }

        String cacheKey = CacheUtil.joinWith(this.appId, this.scene);
        String string = PreferenceHelper.getString(this.context, prefsName, cacheKey, "");
        JSONArray jSONArray;
        try {
            jSONArray = new JSONArray(string);
        } catch (JSONException e) {
            Logger2.info(tag, StringDecoder.decode("").intern());
            jSONArray = new JSONArray();
        }

        jSONArray.put(wrapper);
        PreferenceHelper.putString(this.context, prefsName, cacheKey, jSONArray.toString());
        if (jSONArray.toString().length() > cacheMaxKb * 1024) {
            ReportManager2.getInstance().reportIfDue(this.appId, this.scene);
        }
    }
}
