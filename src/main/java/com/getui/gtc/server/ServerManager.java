package com.getui.gtc.server;

import android.content.SharedPreferences;

import com.getui.gtc.base.GtcProvider;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Servers per tag, tried in order: a failed server hands over to the next one until the list is used up; a server
 * that answered is kept (also in preferences) and tried first next time.
 */
public final class ServerManager {
    private static final String PREFS = "gtc_servers";
    private static final Map<String, List<String>> servers = new ConcurrentHashMap<>();
    private static final Map<String, Integer> current = new ConcurrentHashMap<>();

    public static synchronized void addBuildInServerMap(Map<String, List<String>> map) {
        for (Map.Entry<String, List<String>> e : map.entrySet()) {
            if (e.getKey() != null && e.getValue() != null && !e.getValue().isEmpty()) {
                servers.put(e.getKey(), new ArrayList<>(e.getValue()));
                current.put(e.getKey(), 0);
            }
        }
    }

    /** Puts the servers confirmed on earlier runs first. */
    public static synchronized void updateConfigServerMap() {
        SharedPreferences sp = GtcProvider.context().getSharedPreferences(PREFS, 0);
        for (Map.Entry<String, ?> e : sp.getAll().entrySet()) {
            List<String> list = servers.get(e.getKey());
            String confirmed = String.valueOf(e.getValue());
            if (list != null && list.remove(confirmed)) {
                list.add(0, confirmed);
                current.put(e.getKey(), 0);
            }
        }
    }

    public static synchronized String getServer(String tag) {
        List<String> list = servers.get(tag);
        if (list == null) {
            return null;
        }
        return list.get(current.get(tag));
    }

    public static synchronized void confirmServer(String tag, String server) {
        List<String> list = servers.get(tag);
        if (list != null && server != null && list.contains(server)) {
            current.put(tag, list.indexOf(server));
            GtcProvider.context().getSharedPreferences(PREFS, 0).edit().putString(tag, server).apply();
        }
    }

    /** @return true when another server is to be tried, false when none is left (the list starts over next time) */
    public static synchronized boolean switchServer(String tag, String failed) {
        List<String> list = servers.get(tag);
        if (list == null) {
            return false;
        }
        int index = current.get(tag);
        if (failed != null && !failed.equals(list.get(index))) {
            return true;
        }
        if (index + 1 >= list.size()) {
            current.put(tag, 0);
            return false;
        }
        current.put(tag, index + 1);
        return true;
    }
}
