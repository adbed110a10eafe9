/*
 * Validation helpers that check strings and maps against emptiness, length, regex and size limits.
 * Every check that fails logs a warning through Logger2.c, usually with the caller-supplied method
 * name appended, and then reports failure. Failure is either a false result or a fallback value.
 * The four-argument overload does its own empty check and then hands off to the regex check.
 */
package com.huawei.hms.scankit.p;

import android.text.TextUtils;

import apkmanager.stringen.v1.StringDecoder;
import com.huawei.hms.scankit.core.Logger2;
import com.huawei.hms.scankit.core.StringBuilderFactory;

import java.util.Map;
import java.util.regex.Pattern;

public class l {
    // Returns data if it is non-empty and matches regex, otherwise defaultValue.
    public static String a(String methodName, String data, String regex, String defaultValue) {
        if (TextUtils.isEmpty(data)) {
            Logger2.c(StringDecoder.decode("").intern(), StringDecoder.decode("").intern() + methodName);
            return defaultValue;
        }
        // The regex overload repeats the empty test, so an empty data value never reaches it. Its
        // false result makes the method return defaultValue.
        return a(methodName, data, regex) ? data : defaultValue;
    }

    // True when the value is empty or longer than 256 characters.
    public static boolean a(String value) {
        // Inverts the bounded-length check with a 256 limit. A 257-character value fails that
        // check, so this returns true. A 256-character value passes it, so this returns false.
        return !a(StringDecoder.decode("").intern(), value, 256);
    }

    public static boolean a(String methodName, String value, int maxLength) {
        String str;
        if (TextUtils.isEmpty(value)) {
            str = StringDecoder.decode("").intern() + methodName;
        } else if (value.length() > maxLength) {
            str = StringDecoder.decode("").intern() + methodName;
        } else {
            return true;
        }
        Logger2.c(StringDecoder.decode("").intern(), str);
        return false;
    }

    public static boolean a(String methodName, String value, String regex) {
        String str;
        if (TextUtils.isEmpty(value)) {
            str = StringDecoder.decode("").intern() + methodName;
        } else if (Pattern.compile(regex).matcher(value).matches()) {
            return true;
        } else {
            str = StringDecoder.decode("").intern() + methodName;
        }
        Logger2.c(StringDecoder.decode("").intern(), str);
        return false;
    }

    // Checks that the map is non-empty and within the entry count and text length limits.
    public static boolean a(Map<String, String> map) {
        String str;
        if (map == null || map.size() == 0) {
            str = StringDecoder.decode("").intern();
        } else if (map.size() == 1 && (map.get(StringDecoder.decode("").intern()) != null || map.get(StringDecoder.decode("").intern()) != null)) {
            str = StringDecoder.decode("").intern();
        } else if (map.size() <= 2048 && map.toString().length() <= 204800) {
            return true;
        } else {
            // The log message carries both the entry count and the toString() length, so it shows
            // which limit was exceeded.
            str = StringBuilderFactory.create(StringDecoder.decode("").intern()).append(map.size()).append(StringDecoder.decode("").intern()).append(map.toString().length()).toString();
        }
        Logger2.c(StringDecoder.decode("").intern(), str);
        return false;
    }
}
