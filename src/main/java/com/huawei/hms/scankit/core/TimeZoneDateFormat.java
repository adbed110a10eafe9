package com.huawei.hms.scankit.core;

import apkmanager.stringen.v1.StringDecoder;

import java.text.SimpleDateFormat;
import java.util.TimeZone;

class TimeZoneDateFormat extends SimpleDateFormat {
    final ScanSession owner;

    TimeZoneDateFormat(ScanSession session, String pattern) {
        super(pattern);
        this.owner = session;
        setTimeZone(TimeZone.getTimeZone(StringDecoder.decode("").intern()));
    }
}
