/*
 * Gathers device and environment values, mostly by building a DimRequest for DimManager and
 * casting the result. Failures are swallowed, so callers get null, an empty list, 0 or EMPTY
 * instead of an exception. getInstalledPackages asks a primary key first and turns to
 * PushConfig2.packageListMode only when that gives null or an empty list. getManufacturer picks a
 * shell command by lowercase brand, runs it through execShell and keeps the output in the static
 * cachedBrand. fetchAndStoreValue compares a fetched string with CoreConstants.extraValue and,
 * when it differs, updates that field and schedules a StoreTask to persist it.
 */
package com.igexin.push.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiInfo;
import android.os.Build;
import android.text.TextUtils;
import android.util.Pair;

import apkmanager.stringen.v1.StringDecoder;

import com.getui.gtc.dim.AllowSysCall;
import com.getui.gtc.dim.DimManager;
import com.getui.gtc.dim.DimRequest;
import com.igexin.log.DebugLog;
import com.igexin.base.core.task.TaskScheduler;
import com.igexin.push.config.PushConfig2;
import com.igexin.push.core.cache.PushConfigStore;
import com.igexin.push.core.CoreConstants;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class DeviceInfo {
    public static final String EMPTY = "";
    /**
     * Holds the output of the last getManufacturer shell run. The check uses TextUtils.isEmpty, so
     * an empty output is not treated as cached and the command runs again on the next call.
     */
    private static String cachedBrand;

    /**
     * Reads targetSdkVersion from the calling app's own PackageInfo. Any exception gives 0, so 0
     * here means the value could not be read.
     */
    public static int getTargetSdk(Context ctx) {
        try {
            PackageInfo packageInfo = ctx.getPackageManager().getPackageInfo(ctx.getPackageName(), 0);
            return packageInfo.applicationInfo.targetSdkVersion;
        } catch (Exception unused) {
            return 0;
        }
    }

    private static String getModel() {
        return Build.MODEL;
    }

    /**
     * The comparison is strict, so this is true only from API 29 upward.
     */
    private static boolean isAboveSdk28() {
        return Build.VERSION.SDK_INT > 28;
    }

    private static String getBrand() {
        return Build.BRAND;
    }

    /**
     * Joins two decoded prefixes and shStr into one command line, runs it with Runtime.exec and
     * concatenates every stdout line with no separator, so output "a\nb" comes back as "ab". Only
     * an exception yields defaultRs. A command that prints nothing returns EMPTY, and the exit
     * code and stderr are never read.
     */
    private static String execShell(String shStr, String defaultRs) {
        StringBuilder rds = new StringBuilder(StringDecoder.decode("").intern());
        rds.append(StringDecoder.decode("").intern());
        rds.append(shStr);
        String result = EMPTY;

        try {
            Process process = Runtime.getRuntime().exec(rds.toString());
            BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(process.getInputStream()));

            while (true) {
                String line;
                if ((line = bufferedReader.readLine()) == null) {
                    break;
                }
                result += line;
            }
        } catch (Exception e) {
            result = defaultRs;
        }
        return result;
    }



    /**
     * The primary request and both fallback requests use identical builder settings apart from the
     * key. The method never returns null.
     */
    public static List<PackageInfo> getInstalledPackages() {
        List<PackageInfo> value = null;
        try {
            DimRequest pkgCacheReq = new DimRequest.Builder()
                    .key(DimConstants.Keys.INSTALLED_PACKAGES)
                    .ramCacheValidTime(0L)
                    .storageCacheValidTime(0L)
                    .allowSysCall(AllowSysCall.ALL_ALLOW)
                    .build();
            value = (List<PackageInfo>) DimManager.getInstance().get(pkgCacheReq);
        } catch (Exception e) {}

        // The fallback runs only when the primary lookup threw, returned null or returned an empty
        // list.
        if (value == null || value.size() == 0) {
            try {
                // The configured mode selects the fallback source for the package list
                switch (PushConfig2.packageListMode) {
                    // Mode 0, and every mode other than 2 or 4, only logs, so value stays null or
                    // empty and the method ends with an empty list.
                    case 0:
                        DebugLog.log(StringDecoder.decode("").intern());
                        break;
                    default:
                        DebugLog.log(StringDecoder.decode("").intern());
                        break;
                    case 2:
                        DebugLog.log(StringDecoder.decode("").intern());
                        value = (List<PackageInfo>)DimManager.getInstance().get(new DimRequest.Builder().key(DimConstants.Keys.INSTALLED_PACKAGES_MODE_2).ramCacheValidTime(0L).storageCacheValidTime(0L).allowSysCall(AllowSysCall.ALL_ALLOW).build());
                        break;
                    case 4:
                        DebugLog.log(StringDecoder.decode("").intern());
                        value = (List<PackageInfo>)DimManager.getInstance().get(new DimRequest.Builder().key(DimConstants.Keys.INSTALLED_PACKAGES_MODE_4).ramCacheValidTime(0L).storageCacheValidTime(0L).allowSysCall(AllowSysCall.ALL_ALLOW).build());
                }
            } catch (Exception e) {}
        } else {
            // Reached only when the primary lookup returned a non-empty list.
            DebugLog.logFormatted(StringDecoder.decode("").intern(), new Object[0]);
        }

        // A null result becomes the immutable empty list. An empty list from a fallback request is
        // returned unchanged.
        if (value == null) {
            return Collections.emptyList();
        }
        return value;
    }

    /**
     * If DimManager returns null, the getSSID call inside the try throws NullPointerException,
     * which is caught, so the method returns null rather than a pair of nulls.
     */
    public static Pair<String, String> getWifiSsidBssid() {
        try {
            WifiInfo wifiInfo = (WifiInfo) DimManager.getInstance().get(DimConstants.Keys.WIFI_INFO);
            return Pair.create(wifiInfo.getSSID(), wifiInfo.getBSSID());
        } catch (Exception e) {}
        return null;
    }

    /**
     * This getter and the next two set useExpiredCacheForReserve(true) on the request. Any
     * exception, including a ClassCastException when the stored value is not a String, gives null.
     */
    public static String getCachedValue1() {
        try {
            DimRequest dimRequest = new DimRequest.Builder()
                    .key(DimConstants.Keys.CACHED_VALUE_1)
                    .useExpiredCacheForReserve(true)
                    .build();
            return (String) DimManager.getInstance().get(dimRequest);
        } catch (Exception e) {
        }
        return null;
    }

    public static String getCachedValue2() {
        try {
            DimRequest dimRequest = new DimRequest.Builder()
                    .key(DimConstants.Keys.CACHED_VALUE_2)
                    .useExpiredCacheForReserve(true)
                    .build();
            return (String) DimManager.getInstance().get(dimRequest);
        } catch (Exception e) {
        }
        return null;
    }

    public static String getCachedValue3() {
        try {
            DimRequest dimRequest = new DimRequest.Builder()
                    .key(DimConstants.Keys.CACHED_VALUE_3)
                    .useExpiredCacheForReserve(true)
                    .build();
            return (String) DimManager.getInstance().get(dimRequest);
        } catch (Exception e) {
        }
        return null;
    }

    /**
     * This getter and the next two pass only the key, without the reserve-cache flag set on the
     * three above.
     */
    public static String getCachedValue4() {
        try {
            return (String) DimManager.getInstance().get(DimConstants.Keys.CACHED_VALUE_4);
        } catch (Exception ex) {
        }
        return null;
    }

    public static String getCachedValue5() {
        try {
            return (String) DimManager.getInstance().get(DimConstants.Keys.CACHED_VALUE_5);
        } catch (Exception ex) {
        }
        return null;
    }

    public static String getCachedValue6() {
        try {
            return (String) DimManager.getInstance().get(DimConstants.Keys.CACHED_VALUE_6);
        } catch (Exception e) {
        }
        return null;
    }


    /**
     * The raw List cast is unchecked. Unlike getInstalledPackages, this returns null on failure
     * rather than an empty list.
     */
    public static List<ScanResult> getScanResults() {
        try {
            return (List) DimManager.getInstance().get(DimConstants.Keys.WIFI_SCAN_RESULTS);
        } catch (Exception ex) {
            return null;
        }
    }

    /**
     * From API 21 it takes the first entry of SUPPORTED_ABIS, and before that it uses CPU_ABI.
     * Throwable is caught, so an empty array leaves the result "".
     */
    public static String getAbi() {
        String abi = "";
        try {
            if (Build.VERSION.SDK_INT >= 21) {
                abi = Build.SUPPORTED_ABIS[0];
            } else {
                abi = Build.CPU_ABI;
            }
        } catch (Throwable t) {
        }
        return abi;
    }




    /**
     * commonCommand is decoded on every call, before the cache check. An empty brand returns EMPTY
     * without touching cachedBrand.
     */
    public static String getManufacturer() {
        String commonCommand = StringDecoder.decode("").intern();
        if (!TextUtils.isEmpty(cachedBrand)) {
            return cachedBrand;
        }
        try {
            String brand = getBrand();
            if (TextUtils.isEmpty(brand)) {
                return EMPTY;
            }

            // Lowercasing lets a brand such as "ABC" match a map key "abc".
            String lowerCaseBrand = brand.toLowerCase();
            // Maps a brand to the shell command that reads its value
            Map<String, String> commandMap = new HashMap<>();
            commandMap.put(StringDecoder.decode("").intern(), StringDecoder.decode("").intern());
            commandMap.put(StringDecoder.decode("").intern(), commonCommand);
            commandMap.put(StringDecoder.decode("").intern(), commonCommand);
            commandMap.put(StringDecoder.decode("").intern(), commonCommand);
            commandMap.put(StringDecoder.decode("").intern(), commonCommand);
            commandMap.put(StringDecoder.decode("").intern(), StringDecoder.decode("").intern());
            commandMap.put(StringDecoder.decode("").intern(), StringDecoder.decode("").intern());
            commandMap.put(StringDecoder.decode("").intern(), StringDecoder.decode("").intern());
            commandMap.put(StringDecoder.decode("").intern(), commonCommand);
            commandMap.put(StringDecoder.decode("").intern(), StringDecoder.decode("").intern());
            commandMap.put(StringDecoder.decode("").intern(), StringDecoder.decode("").intern());
            commandMap.put(StringDecoder.decode("").intern(), StringDecoder.decode("").intern());
            commandMap.put(StringDecoder.decode("").intern(), StringDecoder.decode("").intern());
            commandMap.put(StringDecoder.decode("").intern(), StringDecoder.decode("").intern());
            commandMap.put(StringDecoder.decode("").intern(), StringDecoder.decode("").intern());
            if (commandMap.containsKey(lowerCaseBrand)) {
                cachedBrand = execShell(commandMap.get(lowerCaseBrand), EMPTY);
                return cachedBrand;
            }
        } catch (Throwable th) {
        }
        return EMPTY;
    }

    /**
     * Both sides are upper-cased and compared as whole list elements. For example, Build.BRAND
     * "Abc" matches a list entry "abc" but not "abcd".
     */
    public static boolean isBrandInList() {
        boolean b = false;

        try {
            if (Arrays.asList(PushConfig2.brandList.toUpperCase().split(StringDecoder.decode("").intern())).contains(Build.BRAND.toUpperCase())) {
                b = true;
            }
        } catch (Exception e) {
            // A null brandList throws NullPointerException on toUpperCase. That lands here: the
            // error is logged and false is returned.
            DebugLog.log(new StringBuilder(StringDecoder.decode("").intern()).append(PushConfig2.brandList).append(StringDecoder.decode("").intern()).append(e.toString()).toString());
        }

        return b;
    }

    /**
     * Returns whatever was fetched, even when it is null, empty or unchanged.
     */
    public static String fetchAndStoreValue() {
        String methodName = null;

        DimRequest request;
        try {
            request = new DimRequest.Builder().key(DimConstants.Keys.FETCHED_VALUE).ramCacheValidTime(0L).storageCacheValidTime(0L).allowSysCall(AllowSysCall.ALL_ALLOW).build();
            methodName = (String) DimManager.getInstance().get(request);
        } catch (Exception ignore) {
        }

        // CoreConstants.extraValue is updated before the store task is submitted, so a repeat call
        // with the same value schedules no second store.
        if (!TextUtils.isEmpty(methodName) && !methodName.equals(CoreConstants.extraValue)) {
            PushConfigStore store = PushConfigStore.getInstance();
            CoreConstants.extraValue = methodName;
            TaskScheduler.getInstance().submit(new com.igexin.push.core.cache.StoreTask(store, methodName), false, true);
        }

        return methodName;
    }

}
