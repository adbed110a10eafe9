/*
 * Runs the query on the calling thread. It returns the last non-null server response, or null when
 * no server is configured or every server gave null. Reporting and the runner call with the tag
 * sit in a finally block, so they run on every exit.
 */
package com.huawei.hms.framework.network.grs.c;

import android.content.Context;
import android.os.SystemClock;

import com.huawei.hms.framework.common.Logger;
import com.huawei.hms.framework.network.grs.GrsBaseInfo;
import com.huawei.hms.framework.network.grs.cache.GrsListener;
import com.huawei.hms.framework.network.grs.cache.QueryOptions;
import com.huawei.hms.framework.network.grs.cache.ReportCache;
import com.huawei.hms.framework.network.grs.fetch.GrsResponse;
import com.huawei.hms.framework.network.grs.fetch.HttpPostTask;
import com.huawei.hms.framework.network.grs.fetch.ReportHelper;
import com.huawei.hms.framework.network.grs.report.ReportCollector;
import com.huawei.hms.framework.network.grs.report.d;
import com.huawei.hms.framework.network.grs.utils.ResponseCache;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import org.json.JSONArray;

/**
 * One service-address query: asks the configured servers in turn until one answers 200 (its data and expiry go to
 * the address store) or 503 (its max-age becomes a back-off entry), reports the responses and frees the parameters.
 */
public class k implements Callable<GrsResponse> {
    /** Store key suffix of the expiry time that goes with the stored data. */
    public static final String EXPIRY_SUFFIX = "time";

    private static final String TAG = "GrsQuery";

    private final m runner;
    private final ReportCollector collector;
    private final String serviceName;
    private final QueryOptions options;

    public k(m runner, ReportCollector collector, String serviceName, QueryOptions options) {
        this.runner = runner;
        this.collector = collector;
        this.serviceName = serviceName;
        this.options = options;
    }

    @Override
    public GrsResponse call() {
        Context context = collector.getContext();
        GrsBaseInfo info = collector.getBaseInfo();
        // Only the countries go into the tag, not the app name. For example, serCountry CN and
        // issueCountry DE with no regCountry give "ser_country=CN&issue_country=DE", and with no
        // countries the tag is "no_route".
        String tag = info.getGrsParasTag(false, true, context);
        ArrayList<GrsResponse> responses = new ArrayList<>();
        long start = System.currentTimeMillis();
        GrsResponse result = null;
        try {
            d config = com.huawei.hms.framework.network.grs.c.a.a.a(context);
            List<String> servers = config == null ? null : config.getServers();
            if (servers == null || servers.isEmpty()) {
                Logger.w(TAG, "no service-address server configured");
                // The finally block still runs: it reports an empty response list and calls the
                // runner with the tag.
                return null;
            }
            // When no path is set, the server URL is used bare rather than having "null" appended.
            String path = config.getQueryPath() == null ? "" : config.getQueryPath();
            for (int i = 0; i < servers.size(); i++) {
                // The index is passed as the retry count, so server 0 is sent as a first try and
                // every later server as a retry.
                GrsResponse response =
                    new HttpPostTask(servers.get(i) + path, i, null, context, serviceName, info, options).call();
                if (response == null) {
                    continue;
                }
                responses.add(response);
                // A response that is neither a success nor unavailable stays as the result while
                // the next server is tried, so the last such response wins.
                result = response;
                if (response.isSuccess()) {
                    store(tag, response);
                    break;
                }
                if (response.isUnavailable()) {
                    // The back-off entry is timed with elapsedRealtime, which counts from boot and
                    // ignores wall-clock changes.
                    ResponseCache.putEntry(tag,
                        new ResponseCache.CacheEntry(response.getMaxAge(), SystemClock.elapsedRealtime()));
                    break;
                }
            }
        } finally {
            ReportHelper.reportEvent(responses, start, new JSONArray(), context);
            runner.a(tag);
        }
        return result;
    }

    private void store(String tag, GrsResponse response) {
        GrsListener listener = runner.d_3;
        // Without a listener or response data nothing is stored, but call still returns the
        // response.
        if (listener == null || response.getResponseData() == null) {
            return;
        }
        listener.a().b(tag, response.getResponseData());
        // Stored under the tag plus "time"; GrsClient gives no stored address when this value is
        // missing or not a number.
        listener.a().b(tag + EXPIRY_SUFFIX, response.getExpireTime());
        // Records the collector's items as queried services for this package and these countries;
        // see ReportCache for how the key is built.
        ReportCache.getInstance(collector.getContext().getPackageName(), collector.getBaseInfo())
            .addReportItems(collector.getItems());
    }
}
