/*
 * Keeps one instance per package and parameter tag in a static concurrent map. Each instance holds
 * a concurrent set of service names that grows through addReportItems.
 */
package com.huawei.hms.framework.network.grs.cache;

import com.huawei.hms.framework.network.grs.GrsBaseInfo;

import java.util.Collection;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/** Services already queried for an app and its parameters, asked again when a query names none. */
public class ReportCache {
    private static final Map<String, ReportCache> INSTANCES = new ConcurrentHashMap<>(16);

    private final Set<String> reportItems = ConcurrentHashMap.newKeySet();

    public static ReportCache getInstance(String packageName, GrsBaseInfo baseInfo) {
        // No context is passed, so the app name is left out: package com.x with serCountry CN
        // gives the key "com.x|ser_country=CN".
        String key = packageName + '|' + baseInfo.getGrsParasTag(true, true, null);
        return INSTANCES.computeIfAbsent(key, k -> new ReportCache());
    }

    public Set<String> getReportItems() {
        return reportItems;
    }

    public void addReportItems(Collection<String> items) {
        reportItems.addAll(items);
    }
}
