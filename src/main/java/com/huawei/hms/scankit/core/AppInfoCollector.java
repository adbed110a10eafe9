/*
 * Builds, when constructed, an ordered map of app and device details, and separately decides
 * whether tracking may run. The constructor stores the context and then calls collectInfo.
 * collectInfo fills infoMap in two independent try blocks. The first holds package, name, label,
 * meta-data value and version. The second holds the SDK label, switch, network, model and OS
 * fields, so it runs even when the first fails. Static keyNames and valueNames map integer codes
 * to strings through getKeyName and getValueName. isTrackingAllowed reads the context afresh on
 * each call.
 */
package com.huawei.hms.scankit.core;

import android.content.ContentResolver;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.util.SparseArray;

import apkmanager.stringen.v1.StringDecoder;

import com.huawei.hms.framework.common.SystemPropUtils;
import com.huawei.hms.scankit.util.LogUtil;
import com.huawei.hms.scankit.util.ReportUtil;

import java.util.LinkedHashMap;

/**
 * 收集应用及设备相关信息
 */
abstract class AppInfoCollector {

    /**
     * 所有类型普通key映射表
     */
    static SparseArray<String> keyNames = new ScanTypeMap();

    /**
     * 所有类型普通value映射表
     */
    static SparseArray<String> valueNames = new ScanFormMap();

    /**
     * 收集的数据
     */
    LinkedHashMap<String, String> infoMap = new LinkedHashMap<String, String>();

    Context context;

    static String defaultValue = "";

    static String defaultKey = "";

    volatile long lastUpdateTime;

    AppInfoCollector(Bundle bundle, Context context) {
        // Must come before collectInfo, which reads context at once; a null context makes
        // getPackageName throw inside the first try block, which only logs.
        this.context = context;
        collectInfo(bundle);
    }

    /**
     * Falls back to defaultKey when keyNames has no entry for code.
     */
    static String getKeyName(int code) {
        return keyNames.get(code, defaultKey);

    }

    /**
     * Tries four candidate keys in array order and returns the first non-null string. If the
     * bundle is null or no key matches, it returns the fallback literal.
     */
    private String readBundleValue(Bundle bundle) {
        String[] values = new String[] { StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern(),
            StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern() };
        if (bundle != null) {
            for (String value : values) {
                if (bundle.getString(value) != null) {
                    return bundle.getString(value);
                }
            }
        }
        return StringDecoder._se_v1("").intern();
    }

    private String getSdkLabel() {
        String sdkVersion;
        // Only an API level of exactly N (24) takes the first label; every higher or lower level
        // takes the second.
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.N) {
            sdkVersion = StringDecoder._se_v1("").intern();
        } else {
            sdkVersion = StringDecoder._se_v1("").intern();
        }
        return sdkVersion;
    }

    static String getValueName(int code) {
        return valueNames.get(code, defaultValue);
    }

    /**
     * infoMap keeps insertion order, so entries appear in the order put here. A repeated key
     * overwrites the value but keeps its first position.
     */
    private void collectInfo(Bundle bundle) {
        String errorMessage = StringDecoder._se_v1("").intern();
        String tag = StringDecoder._se_v1("").intern();

        try {
            String packageName = context.getPackageName();
            infoMap.put(StringDecoder._se_v1("").intern(), packageName);
            String nameKey = StringDecoder._se_v1("").intern();
            // Bundle中没有配置时，默认取包名
            if (bundle != null && bundle.containsKey(nameKey)) {
                // containsKey can be true for a key mapped to null, and then null is stored
                // instead of the package name.
                infoMap.put(nameKey, bundle.getString(nameKey));
            } else {
                infoMap.put(nameKey, packageName);
            }
            PackageManager packageManager = context.getPackageManager();
            // GET_META_DATA is what fills appInfo.metaData for readBundleValue. If this lookup
            // throws, the label, meta-data and version entries are skipped.
            ApplicationInfo appInfo = packageManager.getApplicationInfo(packageName, PackageManager.GET_META_DATA);
            infoMap.put(StringDecoder._se_v1("").intern(), appInfo.loadLabel(packageManager).toString());
            // 存放从meta-data中读取的值
            infoMap.put(StringDecoder._se_v1("").intern(), readBundleValue(appInfo.metaData));
            infoMap.put(StringDecoder._se_v1("").intern(), getVersionName());
        } catch (PackageManager.NameNotFoundException e) {
            // Both handlers only log, so entries put before the failure stay in infoMap.
            LogUtil.e(tag, StringDecoder._se_v1("").intern());
        } catch (Exception e) {
            LogUtil.e(tag, errorMessage);
        }

        // Runs regardless of how the first block ended, so device fields are gathered even when
        // the app lookup failed.
        try {
            infoMap.put(StringDecoder._se_v1("").intern(), getSdkLabel());
            boolean enabled = isEnabled();
            String switchKey = StringDecoder._se_v1("").intern();
            if (enabled) {
                infoMap.put(switchKey, StringDecoder._se_v1("").intern());
            } else {
                infoMap.put(switchKey, StringDecoder._se_v1("").intern());
            }
            infoMap.put(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
            infoMap.put(StringDecoder._se_v1("").intern(), DeviceInfo.getNetworkOperator(context));
            infoMap.put(StringDecoder._se_v1("").intern(), DeviceInfo.getNetworkType(context));
            infoMap.put(StringDecoder._se_v1("").intern(), DeviceInfo.getNetworkTypeDetail(context, false));
            infoMap.put(StringDecoder._se_v1("").intern(), DeviceInfo.getModel());
            infoMap.put(StringDecoder._se_v1("").intern(), DeviceInfo.getSystemProperty());
            infoMap.put(StringDecoder._se_v1("").intern(), DeviceInfo.getOsVersion());
            infoMap.put(StringDecoder._se_v1("").intern(), DeviceInfo.getEmptyValue());
        } catch (RuntimeException e) {
            // RuntimeException is caught ahead of the general handler so it is logged with its own
            // message argument.
            LogUtil.e(tag, StringDecoder._se_v1("").intern());
        } catch (Exception e) {
            LogUtil.e(tag, errorMessage);
        }
    }

    /**
     * 获取指定应用的版本名
     *
     * @return 版本名
     */
    private String getVersionName() {
        // Returned unchanged if the lookup throws. A null versionName from PackageInfo is returned
        // as is.
        String versionName = StringDecoder._se_v1("").intern();
        try {
            PackageManager manager = context.getPackageManager();
            // Looks up a fixed package string with flags 0, not the packageName used in
            // collectInfo.
            PackageInfo packageInfo = manager.getPackageInfo(StringDecoder._se_v1("").intern(), 0);
            versionName = packageInfo.versionName;
        } catch (Exception e) {
            // 忽略异常
        }
        return versionName;
    }

    /**
     * 系统属性、网络及SIM卡的国家码是否均与预设国家码一致
     *
     * @return true 表示均一致
     */
    private boolean isCountryMatched() {
        boolean matched = false;
        String configCountryCode = StringDecoder._se_v1("").intern();
        try {
            String countryCode = SystemPropUtils.getProperty(StringDecoder._se_v1("").intern(),
                StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern(),
                StringDecoder._se_v1("").intern());
            Context appContext = context.getApplicationContext();
            TelephonyManager tm = (TelephonyManager)appContext.getSystemService(StringDecoder._se_v1("").intern());
            String networkCountryCode = tm.getNetworkCountryIso();
            String simCountryCode = tm.getSimCountryIso();
            // equalsIgnoreCase returns false for null, so a missing property or ISO code gives
            // false. A null TelephonyManager throws, the exception is swallowed, and false is
            // returned.
            if (configCountryCode.equalsIgnoreCase(countryCode) && configCountryCode.equalsIgnoreCase(networkCountryCode)
                && configCountryCode.equalsIgnoreCase(simCountryCode)) {
                matched = true;
            }
        } catch (Exception e) {
            // 忽略异常
        }
        return matched;
    }

    /**
     * 统计开关
     *
     * @return 固定返回 true
     */
    private boolean isEnabled() {
        return true;
    }

    /**
     * A disabled report setting returns false at once. Otherwise access is denied only when
     * isEnabled and isCountryMatched are both false and the secure setting is not 1. Because
     * isEnabled returns true, this path yields true.
     */
    boolean isTrackingAllowed() {

        // 上报被禁用时直接返回
        if (ReportUtil.isReportDisabled(context)) {
            Log.i(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
            return false;
        }

        boolean allowed = false;
        try {
            if (!isEnabled() && !isCountryMatched()) {
                ContentResolver contentResolver = context.getContentResolver();
                // An absent setting reads as 0, which counts as not allowed.
                if (Settings.Secure.getInt(contentResolver, StringDecoder._se_v1("").intern(), 0) != 1) {
                    return allowed;
                }
            }
            allowed = true;
        } catch (Exception e) {
            // 忽略异常
        }
        // Any exception during the checks leaves allowed false.
        return allowed;
    }

}
