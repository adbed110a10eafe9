/*
 * Fills a time record from a string by trying four precompiled patterns in a fixed order and using
 * the first one that matches the whole string. The first three take year, month, day, hours,
 * minutes and seconds from groups 1 to 6, and only the first also sets isUTCTime; the fourth takes
 * a date alone. originalValue is stored only on a match, and a string matching none leaves the
 * record unchanged.
 */
package com.huawei.hms.scankit.core;

import apkmanager.stringen.v1.StringDecoder;

import com.huawei.hms.ml.scan.HmsScan;
import com.huawei.hms.scankit.util.LogUtil;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class EventTimeParser {
    private static final Pattern utcPattern = Pattern.compile(StringDecoder.decode("").intern());

    private static final Pattern zonedPattern = Pattern.compile(StringDecoder.decode("").intern());

    private static final Pattern dateTimePattern = Pattern.compile(StringDecoder.decode("").intern());

    private static final Pattern datePattern = Pattern.compile(StringDecoder.decode("").intern());

    private static void setDate(HmsScan.EventTime time, int year, int month, int day) {
        time.year = year;
        time.month = month;
        time.day = day;
    }

    private static void setTime(HmsScan.EventTime time, int hours, int minutes, int seconds) {
        time.hours = hours;
        time.minutes = minutes;
        time.seconds = seconds;
    }

    public static void parse(String originalValue, HmsScan.EventTime time) {
        // All four matchers are built up front, but matches() runs only until one succeeds, so the
        // order decides which pattern, and whether the UTC flag, wins.
        Matcher utcMatcher = utcPattern.matcher(originalValue);
        Matcher zonedMatcher = zonedPattern.matcher(originalValue);
        Matcher dateTimeMatcher = dateTimePattern.matcher(originalValue);
        Matcher dateMatcher = datePattern.matcher(originalValue);

        try {
            if (utcMatcher.matches()) {
                // Groups 1 to 3 become year, month and day and groups 4 to 6 hours, minutes and
                // seconds, each parsed as a decimal int.
                setDate(time, Integer.parseInt(utcMatcher.group(1)), Integer.parseInt(utcMatcher.group(2)), Integer.parseInt(utcMatcher.group(3)));
                setTime(time, Integer.parseInt(utcMatcher.group(4)), Integer.parseInt(utcMatcher.group(5)), Integer.parseInt(utcMatcher.group(6)));
                time.isUTCTime = true;
                time.originalValue = originalValue;
            } else if (zonedMatcher.matches()) {
                setDate(time, Integer.parseInt(zonedMatcher.group(1)), Integer.parseInt(zonedMatcher.group(2)), Integer.parseInt(zonedMatcher.group(3)));
                setTime(time, Integer.parseInt(zonedMatcher.group(4)), Integer.parseInt(zonedMatcher.group(5)), Integer.parseInt(zonedMatcher.group(6)));
                time.originalValue = originalValue;
            } else if (dateTimeMatcher.matches()) {
                setDate(time, Integer.parseInt(dateTimeMatcher.group(1)), Integer.parseInt(dateTimeMatcher.group(2)), Integer.parseInt(dateTimeMatcher.group(3)));
                setTime(time, Integer.parseInt(dateTimeMatcher.group(4)), Integer.parseInt(dateTimeMatcher.group(5)), Integer.parseInt(dateTimeMatcher.group(6)));
                time.originalValue = originalValue;
            } else if (dateMatcher.matches()) {
                // Date only: hours, minutes and seconds keep whatever the record already held.
                setDate(time, Integer.parseInt(dateMatcher.group(1)), Integer.parseInt(dateMatcher.group(2)), Integer.parseInt(dateMatcher.group(3)));
                time.originalValue = originalValue;
            }
        } catch (RuntimeException e) {
            // A missing or non-numeric group makes parseInt or group throw; the exception is
            // logged and the record may be partly filled, since setDate can run before setTime's
            // arguments fail.
            LogUtil.log(StringDecoder.decode("").intern(), StringDecoder.decode("").intern());
        }

    }
}
