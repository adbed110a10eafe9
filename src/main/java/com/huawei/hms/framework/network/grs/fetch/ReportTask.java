/*
 * Builds and sends one analytics event for a batch of responses and runs on the report executor.
 * The event holds the timestamp, the network type, the fields of one primary response, and the
 * remaining responses as a serialised JSON array. Picking the primary removes it from the shared
 * list, and the other responses are appended to the caller's array, so both inputs change.
 */
package com.huawei.hms.framework.network.grs.fetch;

import android.content.Context;

import apkmanager.stringen.v1.StringDecoder;

import com.huawei.hms.framework.common.Logger;
import com.huawei.hms.framework.common.NetworkUtil;
import com.huawei.hms.framework.common.hianalytics.HianalyticsBaseData;
import com.huawei.hms.framework.common.hianalytics.HianalyticsHelper;
import com.huawei.hms.framework.network.grs.report.ReportBaseData;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;

import org.json.JSONArray;
import org.json.JSONObject;

final class ReportTask implements Runnable {

    final long timestamp;

    final Context context;

    /**
     * run() removes the primary response from this list, so the caller's list is changed.
     */
    final ArrayList<GrsResponse> responses;

    /**
     * It may already hold entries; run() appends the remaining responses and sends the whole
     * array.
     */
    final JSONArray reports;

    ReportTask(long localTimestamp, Context context, ArrayList<GrsResponse> responses,
        JSONArray reports) {
        this.timestamp = localTimestamp;
        this.context = context;
        this.responses = responses;
        this.reports = reports;
    }

    @Override
    public void run() {
        HianalyticsBaseData reportData = new ReportBaseData();
        reportData.put(StringDecoder._se_v1("").intern(), timestamp);
        reportData.put(StringDecoder._se_v1("").intern(),
                (long) NetworkUtil.getNetworkType(context));

        // 报告第一个可用的返回结果，若都不可用，则取最后一个
        boolean grsSuccess = false;
        // The first successful response is primary. It is removed through the iterator, which
        // avoids a ConcurrentModificationException from removing during iteration.
        Iterator<GrsResponse> it = responses.iterator();
        while (it.hasNext()) {
            GrsResponse response = it.next();
            if (response.isSuccess()) {
                LinkedHashMap<String, String> resultMap =
                        ReportHelper.buildReportMap(response);
                reportData.put(resultMap);
                it.remove();
                grsSuccess = true;
                break;
            }
        }
        // With no success, the last response is primary: failures [A, B, C] report C as primary
        // and A and B in the array.
        if (!grsSuccess && responses.size() > 0) {
            GrsResponse response = responses.get(responses.size() - 1);
            LinkedHashMap<String, String> resultMap =
                    ReportHelper.buildReportMap(response);
            reportData.put(resultMap);
            responses.remove(response);
        }

        if (responses.size() > 0) {
            // With a success at index 1 of [A, B, C], A and C become JSON objects here.
            for (GrsResponse response : responses) {
                JSONObject datos = new JSONObject(ReportHelper.buildReportMap(response));
                reports.put(datos);
            }
        }

        // The array is attached as a single string field only when it is non-empty, including
        // entries that were already in it.
        if (reports.length() > 0) {
            String reportdata = reports.toString();
            reportData.put(StringDecoder._se_v1("").intern(), reportdata);
        }

        Logger.d(StringDecoder._se_v1("").intern(),
                StringDecoder._se_v1("").intern(),
                new JSONObject(reportData.get()));
        HianalyticsHelper.getInstance().onEvent(reportData.get(), StringDecoder._se_v1("").intern());
    }
}
