/*
 * Routes tracker calls to the ReportManager2 singleton. bind initialises it with a context,
 * reportEvent queues an event with its parameters as JSON, and reportStatus forwards a name and
 * type.
 */
package com.huawei.hms.scankit.core;

import android.content.Context;

import org.json.JSONObject;

import java.util.LinkedHashMap;

/** From the trackers to storage: {@link ReportManager2}. */
public class ServiceBinder {
    private static final ServiceBinder INSTANCE = new ServiceBinder();

    public static ServiceBinder getInstance() {
        return INSTANCE;
    }

    public void bind(Context context) {
        ReportManager2.getInstance().init(context);
    }

    public void reportEvent(String name, int type, String eventName, LinkedHashMap<String, String> params) {
        // A null map becomes an empty JSON object instead of failing.
        JSONObject json = params == null ? new JSONObject() : new JSONObject(params);
        ReportManager2.getInstance().queueEvent(name, type, eventName, json);
    }

    public void reportStatus(String name, int type) {
        ReportManager2.getInstance().reportEvent(name, type);
    }
}
