package com.huawei.hms.framework.network.grs.local.model;

import java.util.Map;

/** The addresses of one service for one country group, by key. */
public class ConfigItem {
    private String name;
    private Map<String, String> urls;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Map<String, String> getUrls() {
        return urls;
    }

    public void setUrls(Map<String, String> urls) {
        this.urls = urls;
    }
}
