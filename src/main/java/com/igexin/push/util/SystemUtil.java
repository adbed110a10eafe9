/*
 * Answers questions about the host app and device for other push code: which declared service
 * extends a given class, which activity launches the app, and what a shell command prints. A
 * device check built on those commands and the brand is cached, and a counter kept in preferences
 * is forwarded to a content provider. Two static caches hold shared state: packageInfo, loaded on
 * the first service lookup, and cachedResult, set by the first successful device check.
 * updateStoredCount needs CoreConstants.appContext and CoreConstants.brand to be set before it
 * does anything.
 */
package com.igexin.push.util;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.pm.ServiceInfo;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Pair;

import apkmanager.stringen.v1.StringDecoder;

import com.igexin.log.user.MessengerLogClient;
import com.igexin.push.core.CoreConstants;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.List;

public final class SystemUtil {

    private static final String EMPTY_TEXT = "";
    private static final String EMPTY_TEXT_B = "";

    /**
     * Loaded with GET_SERVICES on the first findServiceFor call and reused afterwards.
     */
    private static PackageInfo packageInfo;
    /**
     * Null until isFlaggedDevice completes once; volatile so that a value stored by one thread is
     * seen by others.
     */
    private static volatile Boolean cachedResult;

    public static Pair<ServiceInfo, Class> findServiceFor(Context context, Class service) {
        try {
            if (packageInfo == null) {
                packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_SERVICES);
            }
            // A service whose class cannot be loaded is skipped. A service whose class is exactly
            // service is also skipped, because only subclasses match.
            if (!(packageInfo.services == null || packageInfo.services.length <= 0)) {
                for (ServiceInfo s : packageInfo.services) {
                    try {
                        Class<?> resolvedClass = Class.forName(s.name);
                        if (resolvedClass != service) {
                            // Walk at most five levels of the class hierarchy looking for the given class
                            int hops = 5;
                            Class<?> current = resolvedClass;
                            boolean found = false;
                            // Compares the service's own class and up to four superclasses: hops
                            // reaches 0 after the fifth step up, which ends the loop before that
                            // class is compared. Reaching a class with no superclass ends the
                            // search without a match.
                            while (current != null && hops > 0) {
                                if (current == service) {
                                    found = true;
                                    break;
                                } else if (current.getSuperclass() != null) {
                                    current = current.getSuperclass();
                                    hops--;
                                } else {
                                    found = false;
                                    break;
                                }
                            }
                            if (found) {
                                return Pair.create(s, resolvedClass);
                            }
                        }
                    } catch (Throwable th) {
                    }
                }
            }
        } catch (Throwable e) {
            MessengerLogClient.getInstance().log(StringDecoder._se_v1("").intern() + e.toString());
        }
        // Both halves are null when nothing matched or the package lookup failed.
        return Pair.create(null, null);
    }

    private static String getLauncherActivity(Context context) {
        try {
            String pkg = context.getPackageName();
            // For an app without a launcher entry the launch intent can be null; any resulting
            // exception falls back to an empty string. Only the first resolved activity's name is
            // used.
            Intent probe = context.getPackageManager().getLaunchIntentForPackage(pkg);
            List<ResolveInfo> activities = context.getPackageManager().queryIntentActivities(probe, 0);
            if (activities != null && activities.size() > 0) {
                return activities.get(0).activityInfo.name;
            }
        } catch (Throwable ignored) {
        }
        return EMPTY_TEXT;
    }

    private static String execShellLine(String cmd) {
        BufferedReader reader = null;
        String line;
        try {
            // The command is appended to a fixed prefix. Only the first line of standard output is
            // read, so null means either no output or an exception.
            Process proc = Runtime.getRuntime().exec(StringDecoder._se_v1("").intern() + cmd);
            reader = new BufferedReader(new InputStreamReader(proc.getInputStream()), 1024);
            line = reader.readLine();
        } catch (Exception e) {
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException ignored) {
                }
            }
            return null;
        } catch (Throwable th) {
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException ignored) {
                }
            }
            // Errors that are not Exceptions are rethrown after the reader is closed.
            throw th;
        }
        try {
            reader.close();
        } catch (IOException ignored) {
        }
        return line;
    }

    public static boolean isFlaggedDevice() {
        boolean result = false;
        try {
            if (cachedResult != null) {
                return cachedResult.booleanValue();
            }
            // Each check runs its own command; output of any length counts as a positive result.
            String firstOutput = execShellLine(StringDecoder._se_v1("").intern());
            String secondOutput = execShellLine(StringDecoder._se_v1("").intern());
            String expectedBrand = StringDecoder._se_v1("").intern();
            String osBrand = CoreConstants.brand;
            // True when the brand matches or either command printed something; cached after the first check
            Boolean boolVal = Boolean.valueOf(
                false ||
                expectedBrand.equalsIgnoreCase(osBrand) ||
                (!TextUtils.isEmpty(firstOutput)) ||
                (!TextUtils.isEmpty(secondOutput))
            );
            // Cached only on success; if anything throws before this point, false is returned and
            // the next call runs the commands again.
            cachedResult = boolVal;
            result = boolVal.booleanValue();
        } catch (Throwable th) {
        }
        return result;
    }

    /**
     * Being synchronized, concurrent calls cannot read the same stored value at once and lose one
     * of the updates.
     */
    public static synchronized boolean updateStoredCount(int val, boolean absolute) {
        try {
            if (CoreConstants.appContext == null) {
                return false;
            }
            String expectedBrand = StringDecoder._se_v1("").intern();
            String hwBrand = CoreConstants.brand;
            // Returns false unless the brand matches one of two fixed names, ignoring case.
            if (!expectedBrand.equalsIgnoreCase(hwBrand) && !StringDecoder._se_v1("").intern().equalsIgnoreCase(hwBrand)) {
                return false;
            }
            int current = ((Integer) SharedPrefs.get(CoreConstants.appContext, StringDecoder._se_v1("").intern(), 0)).intValue();
            // With absolute false, val is added to the stored value: stored 3 and val 2 save and
            // send 5; with absolute true, 2 replaces it.
            if (!absolute) {
                val += current;
            }
            int updatedCount = val;
            SharedPrefs.put(CoreConstants.appContext, StringDecoder._se_v1("").intern(), Integer.valueOf(val));
            Bundle extras = new Bundle();
            extras.putString(StringDecoder._se_v1("").intern(), CoreConstants.clientId);
            extras.putString(StringDecoder._se_v1("").intern(), getLauncherActivity(CoreConstants.appContext));
            extras.putInt(StringDecoder._se_v1("").intern(), updatedCount);
            // The Bundle carries the client id, the launcher activity name, possibly empty, and
            // the new count; if this call throws, false is returned even though the count is
            // already saved.
            CoreConstants.appContext.getContentResolver().call(
                    Uri.parse(StringDecoder._se_v1("").intern()), StringDecoder._se_v1("").intern(), null, extras);
            return true;
        } catch (Throwable th) {
            return false;
        }
    }

    /**
     * Null and empty strings both count as empty; calling with no arguments returns false.
     */
    public static boolean anyEmpty(String... values) {
        for (int i = 0; i < values.length; i++) {
            if (TextUtils.isEmpty(values[i])) {
                return true;
            }
        }
        return false;
    }
}
