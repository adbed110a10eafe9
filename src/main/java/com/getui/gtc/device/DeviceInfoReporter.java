package com.getui.gtc.device;

import android.content.Context;
import android.content.pm.PackageInfo;

import apkmanager.stringen.v1.StringDecoder;

import com.getui.gtc.base.GtcProvider;
import com.getui.gtc.db.ConfigStore;
import com.getui.gtc.db.SdkConfig;
import com.getui.gtc.http.Reporter;
import com.getui.gtc.id.ClientIdManager;
import com.getui.gtc.request.ConfigRequest;
import com.getui.gtc.util.log.AppLogger;

import java.lang.reflect.Method;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Map;

public final class DeviceInfoReporter implements ReportTask {
    private String  report;
    private boolean enabled        = true;
    private long    intervalMillis = 1000 * 3600 * 12L;

    private static String collectDeviceId() {
        final String METHOD      = StringDecoder._se_v1("").intern();
        final String SAFE_METHOD = StringDecoder._se_v1("").intern();
        StringBuilder sb = new StringBuilder();

        sb.append(StringDecoder._se_v1("").intern());
        String sep = StringDecoder._se_v1("").intern();
        sb.append(sep);
        try {
            Class<?> clazz    = Class.forName(StringDecoder._se_v1("").intern());
            Method   getIns   = clazz.getDeclaredMethod(SAFE_METHOD);
            getIns.setAccessible(true);

            Object   saObj    = getIns.invoke(null);
            Method   getter   = clazz.getDeclaredMethod(METHOD, Context.class);
            getter.setAccessible(true);
            String   value    = (String) getter.invoke(saObj, GtcProvider.context());

            final String prefix = StringDecoder._se_v1("").intern();
            sb.append(prefix.concat(String.valueOf(value))).append(sep);
        } catch (Throwable ignored) { }

        try {
            Class<?> clazz    = Class.forName(StringDecoder._se_v1("").intern());
            Method   getIns   = clazz.getDeclaredMethod(SAFE_METHOD);
            getIns.setAccessible(true);

            Object   saObj    = getIns.invoke(null);
            Method   getter   = clazz.getDeclaredMethod(StringDecoder._se_v1("").intern());
            getter.setAccessible(true);
            String   value    = (String) getter.invoke(saObj);

            sb.append(value).append(sep);
        } catch (Throwable ignored) { }

        try {
            Class<?> clazz    = Class.forName(StringDecoder._se_v1("").intern());
            Method   getIns   = clazz.getDeclaredMethod(SAFE_METHOD);
            getIns.setAccessible(true);

            Object   saObj    = getIns.invoke(null);
            Method   getter   = clazz.getDeclaredMethod(METHOD);
            getter.setAccessible(true);
            String   value    = (String) getter.invoke(saObj);

            sb.append(value).append(sep);
        } catch (Throwable ignored) { }

        try {
            Class<?> clazz    = Class.forName(StringDecoder._se_v1("").intern());
            Method   getIns   = clazz.getDeclaredMethod(SAFE_METHOD);
            getIns.setAccessible(true);

            Object   saObj    = getIns.invoke(null);
            Method   getter   = clazz.getDeclaredMethod(METHOD);
            getter.setAccessible(true);
            String   value    = (String) getter.invoke(saObj);

            sb.append(value).append(sep);
        } catch (Throwable ignored) { }

        try {
            Class<?> clazz    = Class.forName(StringDecoder._se_v1("").intern());
            Method   getIns   = clazz.getDeclaredMethod(SAFE_METHOD);
            getIns.setAccessible(true);

            Object   saObj    = getIns.invoke(null);
            Method   getter   = clazz.getDeclaredMethod(METHOD);
            getter.setAccessible(true);
            String   value    = (String) getter.invoke(saObj);

            sb.append(value).append(sep);
        } catch (Throwable ignored) { }

        try {
            Class<?> clazz    = Class.forName(StringDecoder._se_v1("").intern());
            Method   getIns   = clazz.getDeclaredMethod(SAFE_METHOD);
            getIns.setAccessible(true);

            Object   saObj    = getIns.invoke(null);
            Method   getter   = clazz.getDeclaredMethod(METHOD);
            getter.setAccessible(true);
            String   value    = (String) getter.invoke(saObj);

            sb.append(value).append(sep);
        } catch (Throwable ignored) { }

        try {
            Class<?> clazz    = Class.forName(StringDecoder._se_v1("").intern());
            Method   getter   = clazz.getDeclaredMethod(METHOD);
            getter.setAccessible(true);
            String   value    = (String) getter.invoke(null);

            sb.append(value).append(sep);
        } catch (Throwable ignored) { }

        String ret = sb.toString();
        return ret.endsWith(sep) ? ret.substring(0, ret.length() - 1) : ret;
    }

    @Override
    public final void run() {
        final String ENABLE_RPT_KEY     = StringDecoder._se_v1("").intern();
        final String PERIOD_KEY         = StringDecoder._se_v1("").intern();

        // 获取设备信息上报控制开关及间隔
        Map<String, String> configRet = ConfigRequest.fetchFromServer(null);
        if (configRet != null && configRet.size() > 0) { // init config
            try {
                if (configRet.containsKey(ENABLE_RPT_KEY)) {
                    enabled = Boolean.parseBoolean(configRet.get(ENABLE_RPT_KEY));
                }
            } catch (Exception e) { AppLogger.logWarn(e); }

            try {
                if (configRet.containsKey(PERIOD_KEY)) {
                    intervalMillis = (Long.parseLong(configRet.get(PERIOD_KEY)) * 1000L);
                }
            } catch (Exception e) { AppLogger.logWarn(e); }
        }

        if (!enabled) {
            String logTag = StringDecoder._se_v1("").intern();
            AppLogger.logWarnMessage(logTag);
            return;
        }

        SimpleDateFormat sdf = new SimpleDateFormat(StringDecoder._se_v1("").intern(),
                Locale.CHINA);
        String  pkgName = GtcProvider.context().getPackageName();
        String  versionName = "";
        String  versionCode = "";
        try {
            PackageInfo pkgInfo = GtcProvider.context().getPackageManager().getPackageInfo(pkgName, 0);
            versionName = pkgInfo.versionName;
            versionCode = String.valueOf(pkgInfo.versionCode);
        } catch (Throwable t) { AppLogger.logWarn(t); }

        String rptTime    = InitTask.encode(sdf.format(new Date()));
        String sep        = StringDecoder._se_v1("").intern();
        String cid        = InitTask.encode(ClientIdManager.cid);
        String appId      = InitTask.encode(ClientIdManager.appPackageName);
        String appPkg     = InitTask.encode(GtcProvider.context().getPackageName());
        String appVersion = InitTask.encode(versionName);
        String appVerCode = InitTask.encode(versionCode);
        String devInfo    = InitTask.encode(collectDeviceId());
        report            = rptTime + sep + cid + sep +
                appId + sep + appPkg + sep +
                appVersion + sep + appVerCode + StringDecoder._se_v1("").intern()
                + devInfo;

        // 开始上报设备信息
        try {
            long currentTimestamp = System.currentTimeMillis();
            long latestReportTs   = SdkConfig.ConfigCenter.getInstance().configStore.lastReportTime;
            if ((currentTimestamp - latestReportTs) < intervalMillis) return; // 未达到上报间隔

            Reporter.report(report, 302);
            ConfigStore store = SdkConfig.ConfigCenter.getInstance().configStore;
            if (store.saveLong(15, currentTimestamp)) {
                store.lastReportTime = currentTimestamp;
            }
        } catch (Exception e) {
            AppLogger.logErrorMessage(StringDecoder._se_v1("").intern() + e.toString());
        }
    }
}
