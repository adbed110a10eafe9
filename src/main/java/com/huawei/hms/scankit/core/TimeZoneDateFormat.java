/*
 * A SimpleDateFormat built from the given pattern, with its time zone fixed at construction and a
 * reference kept to the creating object.
 */
package com.huawei.hms.scankit.core;

import apkmanager.stringen.v1.StringDecoder;

import java.text.SimpleDateFormat;
import java.util.TimeZone;

class TimeZoneDateFormat extends SimpleDateFormat {
    final Object owner;

    TimeZoneDateFormat(Object session, String pattern) {
        super(pattern);
        this.owner = session;
        setTimeZone(TimeZone.getTimeZone(StringDecoder.decode("").intern()));
    }
}
