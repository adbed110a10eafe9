/*
 * Static helpers that inspect installed and running packages and match the device against rule
 * strings held in PushManager2. isWhitelisted, matchesAnyPackageList, isInPackageList and
 * hasInstalledPackage split modelRules or packageList and compare the entries with the device
 * model or with given names. listRunningPackages scans numeric process directories and reads each
 * process name through readProcessName and readFileContent. It keeps the names that
 * toValidPackageName accepts, without duplicates. getRunningPackages performs this scan only below
 * API level 28.
 */
package com.igexin.push.util;

import android.content.pm.PackageManager;
import android.os.Build;
import android.text.TextUtils;

import apkmanager.stringen.v1.StringDecoder;

import com.igexin.log.DebugLog;
import com.igexin.push.core.PushManager2;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileFilter;
import java.io.FileReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.regex.Pattern;

public final class PackageUtils {
    private static final String EMPTY_STRING = "";

    /**
     * Formats the first path with pid and trims its content. If that fails or is empty, it reads a
     * second file, takes the second field of the split and strips two substrings. Exceptions in
     * either step fall through, so the result can be null or empty.
     */
    private static String readProcessName(int pid) {
        String str = null;
        try {
            str = readFileContent(String.format(StringDecoder.decode("").intern(), Integer.valueOf(pid))).trim();
        } catch (Exception unused) {
        }
        try {
            // Fall back to a second source when the first one gave nothing
            if (TextUtils.isEmpty(str)) {
                return readFileContent(String.format(StringDecoder.decode("").intern(), Integer.valueOf(pid))).split(StringDecoder.decode("").intern())[1]
                        .replace(StringDecoder.decode("").intern(), "")
                        .replace(StringDecoder.decode("").intern(), "");
            }
        } catch (Exception unused2) {
        }
        return str;
    }

    /**
     * Returns true only when Class.forName finds the named class. A thrown Exception, such as
     * ClassNotFoundException, yields false.
     */
    public static boolean isClassLoadable() {
        try {
            Class.forName(StringDecoder.decode("").intern());
            return true;
        } catch (Exception unused) {
            return false;
        }
    }

    /**
     * Looks for a modelRules entry whose first field equals the device model, ignoring case. A
     * three-field entry matches when its second field does not parse as true. A four-field entry
     * also needs its second field to equal str and its third not to parse as true. Other field
     * counts are skipped. Empty rules, no entries or an empty model give false.
     */
    public static boolean isWhitelisted(String str) {
        boolean isEmpty = TextUtils.isEmpty(PushManager2.modelRules);
        String logMessage = StringDecoder.decode("").intern();
        if (isEmpty) {
            DebugLog.print(logMessage);
            return false;
        }
        String[] split = PushManager2.modelRules.split(StringDecoder.decode("").intern());
        if (split.length == 0) {
            DebugLog.print(logMessage);
            return false;
        }
        String str2 = PushManager2.deviceModel;
        if (TextUtils.isEmpty(str2)) {
            return false;
        }
        DebugLog.print(StringDecoder.decode("").intern().concat(String.valueOf(str2)));
        for (String str3 : split) {
            if (!TextUtils.isEmpty(str3)) {
                String[] split2 = str3.split(StringDecoder.decode("").intern());
                if (str2.equalsIgnoreCase(split2[0])) {
                    if (split2.length == 3) {
                        if (!Boolean.parseBoolean(split2[1])) {
                            return true;
                        }
                    } else if (split2.length == 4) {
                        String str4 = split2[1];
                        boolean parseBoolean = Boolean.parseBoolean(split2[2]);
                        // Boolean.parseBoolean is true only for "true" in any case, so any other
                        // text, including an empty field, counts as false here.
                        if (str.equals(str4) && !parseBoolean) {
                            return true;
                        }
                    } else {
                        continue;
                    }
                }
            }
        }
        return false;
    }

    /**
     * Returns true as soon as any given name exactly equals a packageList entry. Null or empty
     * input, or an empty packageList, returns false.
     */
    public static boolean matchesAnyPackageList(List<String> list) {
        if (list == null || list.isEmpty() || TextUtils.isEmpty(PushManager2.packageList)) {
            return false;
        }
        List asList = Arrays.asList(PushManager2.packageList.split(StringDecoder.decode("").intern()));
        for (String str : list) {
            if (asList.contains(str)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Lowercases both sides and tests containment. Any Throwable, for example from a null
     * blockedKeywords or deviceName, gives false.
     */
    public static boolean matchesBlockedKeyword() {
        try {
            for (String str : PushManager2.blockedKeywords.split(StringDecoder.decode("").intern())) {
                if (PushManager2.deviceName.toLowerCase().contains(str.toLowerCase())) {
                    return true;
                }
            }
            return false;
        } catch (Throwable unused) {
            return false;
        }
    }

    /**
     * Uses an exact, case-sensitive comparison against each packageList entry.
     */
    public static boolean isInPackageList(String str) {
        if (TextUtils.isEmpty(str)) {
            return false;
        }
        if (TextUtils.isEmpty(PushManager2.packageList)) {
            return false;
        }
        for (String str2 : PushManager2.packageList.split(StringDecoder.decode("").intern())) {
            if (str.equals(str2)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Stops and returns true at the first entry the PackageManager recognizes, after logging its
     * name; later entries are not checked.
     */
    public static boolean hasInstalledPackage() {
        if (!TextUtils.isEmpty(PushManager2.packageList)) {
            for (String str : PushManager2.packageList.split(StringDecoder.decode("").intern())) {
                if (isPackageInstalled(str)) {
                    DebugLog.print(new StringBuilder(StringDecoder.decode("").intern()).append(str)
                            .append(StringDecoder.decode("").intern()).toString());
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * getPackageInfo throws NameNotFoundException for unknown packages, and that maps to false.
     * Any other Exception also gives false.
     */
    private static boolean isPackageInstalled(String str) {
        try {
            PushManager2.context.getPackageManager().getPackageInfo(str, 0);
            return true;
        } catch (Exception unused) {
            return false;
        }
    }

    /**
     * Accepts the name only if it matches the pattern and starts with none of the three excluded
     * prefixes. If it contains the separator, only the part before the separator's first
     * occurrence is looked up.
     */
    private static String toValidPackageName(String str) {
        if (Pattern.compile(StringDecoder.decode("").intern()).matcher(str).find() && !str.startsWith(StringDecoder.decode("").intern()) && !str.startsWith(StringDecoder.decode("").intern()) && !str.startsWith(StringDecoder.decode("").intern())) {
            String intern = StringDecoder.decode("").intern();
            if (str.contains(intern)) {
                str = str.split(intern)[0];
            }
            try {
                // An unknown package throws NameNotFoundException and falls through to null. Flag
                // bit 1 marks a system app and bit 128 an updated system app.
                int i = PushManager2.context.getPackageManager().getPackageInfo(str, 0).applicationInfo.flags;
                // Keep non-system apps and updated system apps
                if ((i & 1) == 0 || (i & 128) != 0) {
                    return str;
                }
            } catch (PackageManager.NameNotFoundException unused) {
            }
        }
        return null;
    }

    /**
     * For each directory it parses the pid, reads the process name and validates it. A failure on
     * one directory is caught, so the rest continue. The contains check keeps first-seen order and
     * drops repeats.
     */
    public static List<String> listRunningPackages() {
        String validPackageName;
        ArrayList arrayList = new ArrayList();
        File[] files = new File(StringDecoder.decode("").intern()).listFiles(new FileFilter() {
            @Override
            public final boolean accept(File file2) {
                // Numeric directories named 2000 or higher
                try {
                    int parseInt = Integer.parseInt(file2.getName());
                    if (file2.isDirectory() && parseInt >= 2000) {
                        return true;
                    }
                    return false;
                } catch (Exception unused) {
                    return false;
                }
            }
        });
        // listFiles returns null when the directory cannot be listed, and that gives an empty
        // list.
        if (files == null) {
            return arrayList;
        }
        for (File file : files) {
            try {
                String readProcessName = readProcessName(Integer.parseInt(file.getName()));
                if (!TextUtils.isEmpty(readProcessName)) {
                    validPackageName = toValidPackageName(readProcessName);
                } else {
                    validPackageName = readProcessName;
                }
                if (!TextUtils.isEmpty(validPackageName) && !arrayList.contains(validPackageName)) {
                    arrayList.add(validPackageName);
                }
            } catch (Exception unused) {
            }
        }
        return arrayList;
    }

    /**
     * Appends the same string after every line, then drops the last two characters when the buffer
     * is longer than two; shorter content is returned whole. Any read error returns null, and
     * readProcessName catches the exception its later trim raises.
     */
    private static String readFileContent(String str) {
        FileReader fileReader = null;
        BufferedReader bufferedReader = null;
        try {
            StringBuilder sb = new StringBuilder();
            fileReader = new FileReader(str);
            bufferedReader = new BufferedReader(fileReader);
            while (true) {
                String readLine = bufferedReader.readLine();
                if (readLine == null) {
                    break;
                }
                sb.append(readLine).append(StringDecoder.decode("").intern());
            }
            if (sb.length() > 2) {
                return sb.substring(0, sb.length() - 2);
            }
            return sb.toString();
        } catch (Exception unused) {
            return null;
        } finally {
            // The finally block runs on success and on failure. Each close swallows its own
            // exception, so one failure does not skip the other close.
            if (fileReader != null) {
                try {
                    fileReader.close();
                } catch (Exception unused2) {
                }
            }
            if (bufferedReader != null) {
                try {
                    bufferedReader.close();
                } catch (Exception unused3) {
                }
            }
        }
    }

    private static List<String> getRunningPackages() {
        // Below API level 28 the directory scan is used and its result is logged. From 28 on, an
        // empty immutable list is returned.
        if (Build.VERSION.SDK_INT < 28) {
            List<String> listRunningPackages = listRunningPackages();
            DebugLog.print(new StringBuilder(StringDecoder.decode("").intern()).append(Build.VERSION.SDK_INT)
                    .append(StringDecoder.decode("").intern()).append(listRunningPackages.toString()).toString());
            return listRunningPackages;
        }
        return Collections.emptyList();
    }
}
