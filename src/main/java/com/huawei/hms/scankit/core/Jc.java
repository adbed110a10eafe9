/*
 * Date formatter for the given pattern whose time zone is fixed to a decoded id; it also keeps an
 * owner object in a.
 */
package com.huawei.hms.scankit.core;

import apkmanager.stringen.v1.StringDecoder;

import java.text.SimpleDateFormat;
import java.util.TimeZone;

class Jc extends SimpleDateFormat {
    final Object a;

    Jc(Object owner, String pattern) {
        super(pattern);
        a = owner;
        String timeZoneId = StringDecoder._se_v1("").intern();
        setTimeZone(TimeZone.getTimeZone(timeZoneId));
    }
}
