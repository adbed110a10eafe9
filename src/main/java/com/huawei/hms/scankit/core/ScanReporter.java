package com.huawei.hms.scankit.core;

import android.content.Context;

import apkmanager.stringen.v1.StringDecoder;

import com.huawei.hms.scankit.core.Qa;
import com.huawei.hms.scankit.core.sa;
import com.huawei.hms.scankit.core.ta;
import com.huawei.hms.scankit.core.ua;

import java.util.LinkedHashMap;
import java.util.List;

public class ScanReporter {

    public static volatile ScanReporter instance = new ScanReporter();

    public void flush() {
        sa.b();
    }

    public void report(int eventCode, String channel, LinkedHashMap<String, String> info) {
        String res = StringDecoder._se_v1("").intern() + eventCode + StringDecoder._se_v1("").intern() + info;
        String tag = StringDecoder._se_v1("").intern();
        Qa.b(tag, res);
        sa.a(eventCode, channel, info);
    }

    public boolean startScan(Context context, List<String> paths) {
        String tag = StringDecoder._se_v1("").intern();
        if(context != null && paths != null && !paths.isEmpty()) {
            ua.a(3);
            new ta(context).a(false).b(false).a(1,paths.get(0)).a(0,paths.get(0)).a();
            Qa.b(tag, StringDecoder._se_v1("").intern());
            return true;
        } else {
            Qa.a(tag ,StringDecoder._se_v1("").intern());
            return false;
        }
    }
}
