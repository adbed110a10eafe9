package com.igexin.push.core.command;

import org.json.JSONArray;

// the config URL from the fetched server list: its first entry
public final class IdcUrlBuilder {
    private IdcUrlBuilder() {
    }

    public static String buildUrl(JSONArray list) {
        return list == null || list.length() == 0 ? null : list.optString(0, null);
    }
}
