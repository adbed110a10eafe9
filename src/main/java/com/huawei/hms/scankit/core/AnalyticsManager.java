package com.huawei.hms.scankit.core;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.util.Log;
import android.util.Pair;

import apkmanager.stringen.v1.H9fdfa14b;

import com.huawei.hms.framework.common.SystemPropUtils;
import com.huawei.hms.framework.network.grs.GrsApi;
import com.huawei.hms.framework.network.grs.GrsBaseInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Timer;
import java.util.UUID;

public class AnalyticsManager {

    public static volatile Map<String, Long> lastReportTimes = new HashMap<String, Long>();

    public static Map<String, Timer> timers = new HashMap<String, Timer>();

    public static volatile AnalyticsManager INSTANCE = new AnalyticsManager();

    public Context context;

    public volatile boolean grsInitialized = false;

    public volatile boolean firstReport = true;

    public String sessionId = null;

    public Map<String, Map<String, Long>> eventStats = new HashMap<String, Map<String, Long>>();

    public AppInfo config;

    public GrsBaseInfo grsInfo;

    public static AnalyticsManager getInstance() {
        return INSTANCE;
    }

    public ReportInfo createEvent(Context context, Bundle bundle) {
        this.context = context.getApplicationContext();
        this.config = DeviceInfoUtil.fromBundle(context, bundle);

        ReportInfo event = new ReportInfo();

        if (isReportingDisabled()) {
            return event;
        } else if (!checkGrsUrl(context)) {
            return event;
        }

        event.setStartTime(String.valueOf(System.currentTimeMillis()));

        return event;
    }

    public final void recordEventStats(ReportInfo event) {

        String key = event.getEventKey();

        Map<String, Long> stat = eventStats.get(key);
        String latencyKey = H9fdfa14b._se_v1("").intern();
        String countKey = H9fdfa14b._se_v1("").intern();
        if (stat == null) {
            stat = new HashMap<String, Long>();
            stat.put(countKey, 0L);
            stat.put(latencyKey, 0L);
            eventStats.put(key, stat);
        }

        // update total count
        Long count = stat.get(countKey);
        count = (count == null) ? 0L : count;
        stat.put(countKey, count + 1);

        // update failed count if needed
        String failKey = H9fdfa14b._se_v1("").intern();
        Long failCount = stat.get(failKey);
        failCount = (failCount == null) ? 0L : failCount;
        if (!event.isSuccess()) {
            stat.put(failKey, failCount + 1);
        }

        // update total latency
        long timeMs = System.currentTimeMillis() - Long.parseLong(event.getStartTime());
        Long latency = (stat.get(latencyKey) != null) ? stat.get(latencyKey) : 0;
        latency += timeMs;
        stat.put(latencyKey, latency);

        eventStats.put(key, stat);
    }

    public final void fillReportFields(ReportInfo event, long timeMs) {
        event.setCostTime(String.valueOf(timeMs));
        event.setPackageName(this.config.packageName);
        event.setAppName(this.config.appName);
        event.setAppVersion(this.config.appVersion);
        event.setSdkVersion(this.config.sdkVersion);
        event.setNetworkOperator(DeviceInfoUtil.getNetworkOperator(this.context));
        event.setDeviceModel(DeviceInfoUtil.getDeviceModel());
        event.setSystemProperty(DeviceInfoUtil.getSystemProperty());
        event.setOsVersion(DeviceInfoUtil.getOsVersion());
        event.setEmptyValue(DeviceInfoUtil.getEmptyValue());
        event.setDefaultValue(DeviceInfoUtil.getDefaultValue());
        event.setCountry(this.config.country);
        event.setExtraInfo("");
        event.setSessionId(this.sessionId);
        event.setNetworkName(DeviceInfoUtil.getNetworkName(context));
    }

    public void startTimer(String tag) {

        // generate new session
        if (sessionId == null) {
            sessionId = UUID.randomUUID().toString();
        }

        // Timer tasks
        Timer timer = timers.get(tag);

        if (timer == null) {
            timer = new Timer();
            timer.schedule(new CacheRefreshTask(), 0L, 5000L);
            timers.put(tag, timer);
            MaskedLogger.logInfo(H9fdfa14b._se_v1("").intern(), H9fdfa14b._se_v1("").intern() + timer + H9fdfa14b._se_v1("").intern() + tag);
        }

        if (eventStats.containsKey(tag)) {
            eventStats.remove(tag);
        }
    }

    public final void fillStats(String tag, LinkedHashMap<String, String> event) {
        Map<String, Long> stats = eventStats.get(tag);

        if (stats == null) {
            return;
        }

        String countKey = H9fdfa14b._se_v1("").intern();
        Long total0 = stats.get(countKey) == null ? 0 : stats.get(countKey);
        event.put(countKey, String.valueOf(total0));

        String failKey = H9fdfa14b._se_v1("").intern();
        Long failed0 = stats.get(failKey) == null ? 0 : stats.get(failKey);
        event.put(failKey, String.valueOf(failed0));

        String latencyKey = H9fdfa14b._se_v1("").intern();
        Long lat = stats.get(latencyKey) == null ? 0 : stats.get(latencyKey);
        Long avg = total0 != 0 ? lat / total0 : 0;
        event.put(H9fdfa14b._se_v1("").intern(), String.valueOf(avg));

        String now = String.valueOf(System.currentTimeMillis());
        event.put(H9fdfa14b._se_v1("").intern(), now);

        String succeeded = String.format(H9fdfa14b._se_v1("").intern(), String.valueOf(total0 - failed0));
        event.put(H9fdfa14b._se_v1("").intern(), succeeded);
    }

    public final boolean isReportingDisabled() {
        // the property falls back to its default when it holds one of two placeholder values
        String defaultValue = H9fdfa14b._se_v1("").intern();
        String enabled = SystemPropUtils.getProperty(H9fdfa14b._se_v1("").intern(), H9fdfa14b._se_v1("").intern(), H9fdfa14b._se_v1("").intern(), defaultValue);

        if (H9fdfa14b._se_v1("").intern().equalsIgnoreCase(enabled) || H9fdfa14b._se_v1("").intern().equalsIgnoreCase(enabled)) {
            enabled = defaultValue;
        }

        String tag = H9fdfa14b._se_v1("").intern();
        MaskedLogger.logError(tag, H9fdfa14b._se_v1("").intern() + enabled);

        if (H9fdfa14b._se_v1("").intern().equalsIgnoreCase(enabled)) {
            return false;
        }

        if (this.config != null) {
            MaskedLogger.logError(tag, H9fdfa14b._se_v1("").intern() + config.analyticsEnabled);
            return !config.analyticsEnabled;
        } else {
            MaskedLogger.logError(tag, H9fdfa14b._se_v1("").intern());
            return true;
        }
    }

    public final boolean checkGrsUrl(Context context) {

        if (isReportingDisabled()) {
            return true;
        }

        if (this.grsInitialized) {
            return true;
        }

        String tag = H9fdfa14b._se_v1("").intern();
        MaskedLogger.logError(tag, H9fdfa14b._se_v1("").intern());

        if (grsInfo == null) {
            grsInfo = new GrsBaseInfo();
            String country = this.config.country;
            MaskedLogger.logInfo(tag, H9fdfa14b._se_v1("").intern() + country);
            if (country != null && !country.isEmpty() && !H9fdfa14b._se_v1("").intern().equals(country)) {
                grsInfo.setSerCountry(country.toUpperCase(Locale.ENGLISH));
            }
        }

        GrsApi.grsSdkInit(context, grsInfo);
        String apiName = H9fdfa14b._se_v1("").intern();
        String domainName = GrsApi.synGetGrsUrl(apiName, H9fdfa14b._se_v1("").intern());

        MaskedLogger.logError(tag, H9fdfa14b._se_v1("").intern() + domainName + H9fdfa14b._se_v1("").intern() + apiName);
        this.grsInitialized = true;

        if (domainName == null || domainName.isEmpty()) {
            MaskedLogger.logError(tag, H9fdfa14b._se_v1("").intern() + grsInfo.getSerCountry());
            return false;
        }

        List<String> domains = new ArrayList<String>();
        domains.add(domainName);

        return ScanReporter.instance.startScan(context, domains);
    }

    public void reportEvent(ReportInfo event) {

        String reportTag = H9fdfa14b._se_v1("").intern();
        String tag = H9fdfa14b._se_v1("").intern();

        try {
            if (isReportingDisabled()) return;

            if (event.getStartTime() == null) {
                return;
            }

            recordEventStats(event);

            long now = System.currentTimeMillis();
            String eventKey = event.getEventKey();

            if (lastReportTimes == null) {
                return;
            }

            Long lastTime = lastReportTimes.get(eventKey);

            if (lastTime == null) {
                lastTime = 0L;
                lastReportTimes.put(eventKey, lastTime);
            }

            // report at most once per second per key, except for the first report
            if (!this.firstReport && now - lastTime <= 1000L) {
                return;
            }

            long generateTime = now - Long.parseLong(event.getStartTime());

            fillReportFields(event, generateTime);

            LinkedHashMap<String, String> serializedEvent = DeviceInfoUtil.toMap(event);

            fillStats(eventKey, serializedEvent);

            ScanReporter.instance.report(1, reportTag, serializedEvent);
            ScanReporter.instance.report(0, reportTag, serializedEvent);

            this.firstReport = false;
            MaskedLogger.logError(tag, serializedEvent.toString());

            lastReportTimes.put(eventKey, now);

            if (eventStats.containsKey(eventKey)) {
                eventStats.remove(eventKey);
            }
        } catch (Exception e) {
            Log.e(tag, H9fdfa14b._se_v1("").intern());
        }
    }

    public void stopTimer(String tag) {

        if (sessionId != null) {
            sessionId = null;
        }

        firstReport = true;
        lastReportTimes.clear();

        Timer timer = timers.get(tag);
        if (timer != null) {
            if (!isReportingDisabled()) {
                ScanReporter.instance.flush();
            }
            MaskedLogger.logInfo(H9fdfa14b._se_v1("").intern(), H9fdfa14b._se_v1("").intern() + timer + H9fdfa14b._se_v1("").intern() + tag);
            timer.cancel();
            timers.remove(tag);
        }
    }

    public boolean checkServiceAvailable(Context context) {

        Intent intent = new Intent(H9fdfa14b._se_v1("").intern());

        final Pair<String, ResolveInfo> service;
        final List<ResolveInfo> entries = context.getPackageManager().queryIntentServices(intent, 128);
        if (entries.size() != 0) {
            // only the first resolved service is considered
            ResolveInfo emgr = entries.iterator().next();

            service = new Pair<String, ResolveInfo>(emgr.serviceInfo.applicationInfo.packageName, emgr);
        } else {
            service = null;
        }

        String tag = H9fdfa14b._se_v1("").intern();
        boolean rtn;

        try {
            if (service != null) {
                rtn = true;
                final ApplicationInfo aInfo =
                        context.getPackageManager().getPackageInfo(service.first, 0)
                                .applicationInfo;
                if ((aInfo.flags & ApplicationInfo.FLAG_SYSTEM) == 0) {
                    rtn = false;
                }
            } else {
                rtn = false;
            }
        } catch (Exception e) {
            MaskedLogger.logWarning(tag, H9fdfa14b._se_v1("").intern() + e);
            rtn = false;
        }

        if (!rtn) {
            return false;
        }

        if (config != null) {
            MaskedLogger.logError(tag, H9fdfa14b._se_v1("").intern() + config.analyticsEnabled);
            return !isReportingDisabled();
        }

        return false;
    }
}
