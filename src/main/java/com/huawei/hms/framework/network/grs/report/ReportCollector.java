/*
 * Collects report items and turns them into one JSON string for reporting. Callers add items with
 * addItem, then call buildJson. Items added to this instance take priority. Only when none were
 * added does buildJson fall back to the items held in ReportCache for this package and base info.
 * Both paths wrap the strings in a JSON array stored under a single key.
 */
package com.huawei.hms.framework.network.grs.report;

import android.content.Context;

import apkmanager.stringen.v1.StringDecoder;

import com.huawei.hms.framework.common.Logger;
import com.huawei.hms.framework.network.grs.GrsBaseInfo;
import com.huawei.hms.framework.network.grs.cache.ReportCache;

import java.util.HashSet;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The report data collection tool instance
 */
public class ReportCollector {
    private Context context;

    private GrsBaseInfo baseInfo;

    /**
     * A HashSet drops duplicate items and does not keep the order they were added in. For example,
     * adding "a" twice yields a one-element array.
     */
    private Set<String> items = new HashSet<>();

    public ReportCollector(GrsBaseInfo baseInfo, Context context) {
        this.baseInfo = baseInfo;
        this.context = context;
    }

    /**
     * Builds the JSON from the cached items for this app's package name and base info. An empty
     * cache gives "" rather than an empty JSON object.
     */
    private String buildServiceJson() {
        Set<String> repeatReportJsonStrSet = ReportCache.getInstance(context.getPackageName(), baseInfo).getReportItems();
        if (repeatReportJsonStrSet.isEmpty()) {
            return "";
        }

        JSONObject repeatReportJsonObject = new JSONObject();
        JSONArray repeatReportJsonArray = new JSONArray();
        for (String string : repeatReportJsonStrSet) {
            repeatReportJsonArray.put(string);
        }
        try {
            // A failure to put the array returns "", the same result as an empty cache, so callers
            // cannot tell the two apart.
            repeatReportJsonObject.put(StringDecoder.decode("").intern(), repeatReportJsonArray);
        } catch (JSONException e) {
            return "";
        }
        Logger.i(StringDecoder.decode("").intern(),
            StringDecoder.decode("").intern(), repeatReportJsonObject.toString());
        return repeatReportJsonObject.toString();
    }




    /**
     * Builds the JSON from the items added to this instance, and logs the result verbosely.
     */
    private String buildLocalJson() {
        String tag = StringDecoder.decode("").intern();
        Logger.v(tag, StringDecoder.decode("").intern());
        JSONObject reportJsonObject = new JSONObject();
        JSONArray reportJsonArray = new JSONArray();
        for (String string : items) {
            reportJsonArray.put(string);
        }
        try {
            reportJsonObject.put(StringDecoder.decode("").intern(), reportJsonArray);
        } catch (JSONException e) {
            return "";
        }
        Logger.v(tag, StringDecoder.decode("").intern(), reportJsonObject.toString());

        return reportJsonObject.toString();
    }

    public Context getContext() {

        return context;
    }

    public void addItem(String item) {

        items.add(item);
    }

    public GrsBaseInfo getBaseInfo() {

        return baseInfo;
    }

    /**
     * The choice depends only on whether any local item was added. Once addItem has been called,
     * cached items are never included.
     */
    public String buildJson() {
        String resultJsonString;
        if (this.items.size() == 0) {
            resultJsonString = buildServiceJson();
        } else {
            resultJsonString = buildLocalJson();
        }
        return resultJsonString;
    }

    /**
     * Returns the live set rather than a copy, so a caller that changes it also changes what the
     * next buildJson produces.
     */
    public Set<String> getItems() {
        return items;
    }
}
