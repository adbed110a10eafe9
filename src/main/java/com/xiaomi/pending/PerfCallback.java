package com.xiaomi.pending;

import com.xiaomi.message.StatsRecord;

import java.util.HashMap;

/** Receives perf records: a(record) adds, a(map) hands over the store, b() writes out, a() sends the cached files. */
public interface PerfCallback {
    void a(StatsRecord statsRecord);

    void a(HashMap<String, HashMap<String, StatsRecord>> hashMap);

    void b();

    void a();
}
