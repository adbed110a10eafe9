package com.huawei.hms.scankit.core;

/** Identifiers found once and kept for the process: Android id and the meta-data value. */
public class SettingsStore {
    private volatile String androidId = "";
    private volatile String value = "";

    public void saveAndroidId(String id) {
        this.androidId = id == null ? "" : id;
    }

    public String getAndroidId() {
        return androidId;
    }

    public String getValue() {
        return value;
    }

    public void putValue(String value) {
        this.value = value == null ? "" : value;
    }
}
