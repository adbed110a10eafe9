/*
 * SimpleDateFormat for a given pattern whose time zone is pinned to one named zone instead of the
 * device default, also holding the ScanResultReporter that created it.
 */
package com.huawei.hms.scankit.core;

import apkmanager.stringen.v1.H9fdfa14b;

import java.text.SimpleDateFormat;
import java.util.TimeZone;

class FixedZoneDateFormat extends SimpleDateFormat {
    final ScanResultReporter owner;
    FixedZoneDateFormat(ScanResultReporter scanResultReporter, String formatter) {
        super(formatter);
        this.owner = scanResultReporter;
        setTimeZone(TimeZone.getTimeZone(H9fdfa14b._se_v1("").intern()));
    }
}
