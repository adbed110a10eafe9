package com.huawei.hms.scankit.core;

import java.util.LinkedHashMap;

/** An event's entries, starting with what the collector gathered about the app and device. */
final class ReportMap extends LinkedHashMap<String, String> {
    ReportMap(AppInfoCollector collector) {
        super(collector.infoMap);
    }
}
