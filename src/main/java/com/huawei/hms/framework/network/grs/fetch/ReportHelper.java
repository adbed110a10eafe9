/*
 * Queues analytics reporting for a batch of responses and flattens each response into a string map
 * for the event. reportEvent submits a ReportTask to the report executor only when work is
 * possible and reporting is enabled. That task later calls buildReportMap for every response it
 * reports.
 */
package com.huawei.hms.framework.network.grs.fetch;

import android.content.Context;

import apkmanager.stringen.v1.StringDecoder;

import com.huawei.hms.framework.common.ExceptionCode;
import com.huawei.hms.framework.common.Logger;
import com.huawei.hms.framework.common.StringUtils;
import com.huawei.hms.framework.common.hianalytics.HianalyticsHelper;
import com.huawei.hms.framework.common.hianalytics.LinkedHashMapPack;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.LinkedHashMap;

import org.json.JSONArray;

public class ReportHelper {

    /**
     * Returns silently for a null context, a null or empty list, or disabled reporting. Otherwise
     * the task removes entries from the list and appends to the array on the executor thread.
     */
    public static void reportEvent(ArrayList<GrsResponse> responses, long timestamp, JSONArray reports, Context context) {
        // 检查GRS上报功能是否可用
        if (context == null || responses == null || responses.size() <= 0 || !HianalyticsHelper.getInstance().isEnableReportNoSeed(context)) {
            return;
        }
        HianalyticsHelper.getInstance().getReportExecutor().submit(new ReportTask(timestamp, context, responses, reports));
    }

    /**
     * The fields depend on the outcome. A response with an exception gives an error code derived
     * from it, its simple class name and an anonymised message; one without gives the HTTP status
     * and error code. Host, cache time, response time and receive time are added in both cases.
     */
    static LinkedHashMap<String, String> buildReportMap(GrsResponse response) {
        LinkedHashMapPack pack = new LinkedHashMapPack();
        Exception exception = response.getException();
        if (exception != null) {
            pack.put(StringDecoder._se_v1("").intern(), ExceptionCode.getErrorCodeFromException(exception));
            pack.put(StringDecoder._se_v1("").intern(), exception.getClass().getSimpleName());
            pack.put(StringDecoder._se_v1("").intern(), StringUtils.anonymizeMessage(exception.getMessage()));
        } else {
            pack.put(StringDecoder._se_v1("").intern(), response.getHttpStatus());
            pack.put(StringDecoder._se_v1("").intern(), response.getErrorCode());
        }
        // An unparsable URL only logs a warning, so the map is returned without a host entry.
        try {
            pack.put(StringDecoder._se_v1("").intern(), new URL(response.getRequestUrl()).getHost());
        } catch (MalformedURLException e) {
            Logger.w(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern(), e);
        }
        long cacheTime = response.getCacheTime();
        pack.put(StringDecoder._se_v1("").intern(), cacheTime);
        long responseTime = response.getResponseTime();
        pack.put(StringDecoder._se_v1("").intern(), responseTime);
        pack.put("", response.getReceiveTime());
        return pack.getAll();
    }
}
