package com.xiaomi.pending;

import com.xiaomi.message.StatsRecord;

import java.util.ArrayList;
import java.util.HashMap;

/** Receives event records, keeps them in the map it is handed, writes them out and sends the cached files. */
public interface EventCallback {
    void addMessage(StatsRecord statsRecord);

    void setMessageMap(HashMap<String, ArrayList<StatsRecord>> hashMap);

    void sendAll();

    void processCachedFiles();
}
