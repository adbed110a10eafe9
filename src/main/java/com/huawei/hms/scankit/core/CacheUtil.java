/*
 * Static helpers for building cache keys and related values. They truncate timestamps through a
 * date pattern, split a string at its last separator, map a small integer type to a name, and join
 * or expand key strings. Sentinel checks and separators are decoded constants, so some inputs pass
 * through unchanged. None of the methods keeps state.
 */
package com.huawei.hms.scankit.core;

import android.util.Pair;

import apkmanager.stringen.v1.StringDecoder;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashSet;
import java.util.Locale;
import java.util.Set;

public abstract class CacheUtil {

    /**
     * 用label格式把time格式化后再解析，返回截断后的时间戳
     *
     * @param label 日期格式
     * @param time  时间戳
     * @return long
     */

    public static long formatAndParse(final String label, final long time) {

        // Stays 0 when parsing fails, so callers get 0 rather than an exception.
        long result = 0L;

        try {

            // A new formatter is made on each call, so no instance is shared between threads. An
            // invalid pattern throws IllegalArgumentException, which is not caught here.
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat(label, Locale.getDefault());

            // Formatting and then parsing drops every field the pattern lacks. For example, the
            // pattern yyyy-MM-dd applied to a mid-afternoon time gives midnight of that day in the
            // default time zone.
            Date date = simpleDateFormat.parse(simpleDateFormat.format(time));

            result = date.getTime();

        } catch (ParseException e) {

            Logger2.error(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());

        }

        return result;

    }

    /**
     * 按分隔符把字符串拆成key和value，分隔符出现多次时以最后一段为value
     *
     * @param str 字符
     * @return 返回Pair
     */

    public static Pair<String, String> splitPair(String str) {

        // Input equal to a decoded sentinel is returned whole with an empty value and is never
        // split. Null input fails this check and then throws a NullPointerException at split.
        if (StringDecoder._se_v1("").intern().equals(str)) {

            return new Pair<>(str, "");

        }

        // split treats the decoded separator as a regular expression and drops trailing empty
        // parts.
        String[] strArray = str.split(StringDecoder._se_v1("").intern());

        String key;

        String value;

        // With three parts a, b and c, value is c and key is everything before the last separator.
        // The -1 removes one character, the final separator.
        if (strArray.length > 2) {

            value = strArray[strArray.length - 1];

            key = str.substring(0, str.length() - value.length() - 1);

        } else {

            // Input with no separator yields one part, so reading index 1 throws
            // ArrayIndexOutOfBoundsException.
            key = strArray[0];

            value = strArray[1];

        }

        return new Pair<>(key, value);

    }

    /**
     * 把类型值转换成对应的名称
     *
     * @param type 类型值
     * @return String
     */

    public static String typeName(int type) {

        // Only 0 to 3 have their own names. Any other value, negatives included, gets the default
        // name.
        switch (type) {

            case 0:

                return StringDecoder._se_v1("").intern();

            case 1:

                return StringDecoder._se_v1("").intern();

            case 2:

                return StringDecoder._se_v1("").intern();

            case 3:

                return StringDecoder._se_v1("").intern();

            default:

                return StringDecoder._se_v1("").intern();

        }

    }

    /**
     * @param key    key
     * @param suffix 后缀
     * @return String
     */

    public static String joinWith(String key, String suffix) {

        String temp = StringDecoder._se_v1("").intern();

        // A key equal to the decoded sentinel is returned unchanged and the suffix is ignored.
        // Otherwise the result is key, then the decoded separator, then suffix.
        if (temp.equals(key)) {

            return key;

        } else {

            temp = StringDecoder._se_v1("").intern();

            return key + temp + suffix;

        }

    }

    /**
     * @param prefix    前缀
     * @param namespace 名字空间
     * @param key       key
     * @return String
     */

    public static String buildKey(String prefix, String namespace, String key) {

        StringBuilder sb;

        String temp;

        // When prefix equals the sentinel, both prefix and namespace are left out. The result is
        // then a decoded lead string followed by key.
        if (StringDecoder._se_v1("").intern().equals(prefix)) {

            sb = new StringBuilder();

            temp = StringDecoder._se_v1("").intern();

        } else {

            sb = new StringBuilder().append(prefix).append(StringDecoder._se_v1("").intern()).append(namespace);

            temp = StringDecoder._se_v1("").intern();

        }

        return sb.append(temp).append(key).toString();

    }

    /**
     * 返回一个包含多个key变体的 Set<String>
     *
     * @param baseKeys String类型的key,可以多个
     * @return Set<String>
     */

    public static Set<String> expandKeys(Set<String> baseKeys) {

        // Null or empty input gives a new empty mutable set.
        if (baseKeys == null || baseKeys.size() == 0) {

            return new HashSet<>();

        } else {

            Set<String> extendedKeys = new HashSet<>();

            for (String key : baseKeys) {

                String temp = StringDecoder._se_v1("").intern();

                // The sentinel key passes through as one entry instead of being expanded.
                if (temp.equals(key)) {

                    extendedKeys.add(temp);

                } else {

                    String separator = StringDecoder._se_v1("").intern();

                    // Each other key yields three variants that share one separator. Because the
                    // result is a HashSet, equal variants collapse into one entry.
                    String type1 = key + separator + StringDecoder._se_v1("").intern();

                    String type2 = key + separator + StringDecoder._se_v1("").intern();

                    String type3 = key + separator + StringDecoder._se_v1("").intern();

                    extendedKeys.add(type1);

                    extendedKeys.add(type2);

                    extendedKeys.add(type3);

                }
            }

            return extendedKeys;

        }
    }

}
