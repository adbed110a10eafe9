package com.huawei.hms.scankit.core;

import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

/** Settings of one event type of a tracker: collector address, upload limits and last upload time. */
public class ParamSet {
    private boolean flag;
    private String value = "";
    private final OptionSet optionSet;
    private String category = "";
    private String code = "";
    private String name = "";
    private String text = "";
    private String title = "";
    private String url = "";
    private final Map<String, String> extras;
    private long lastTime;
    private int maxCount = 7;
    private int maxRetry = 10;
    private boolean allowed = true;

    /** Options kept with the settings. */
    public static class OptionSet {
        private boolean enabled;

        public void setEnabled(boolean enabled) {
            this.enabled = enabled;
        }

        public boolean isEnabled() {
            return enabled;
        }
    }

    public ParamSet() {
        optionSet = new OptionSet();
        extras = new HashMap<>();
    }

    public ParamSet(ParamSet other) {
        this();
        flag = other.flag;
        value = other.value;
        optionSet.enabled = other.optionSet.enabled;
        category = other.category;
        code = other.code;
        name = other.name;
        text = other.text;
        title = other.title;
        url = other.url;
        extras.putAll(other.extras);
        lastTime = other.lastTime;
        maxCount = other.maxCount;
        maxRetry = other.maxRetry;
        allowed = other.allowed;
    }

    /** Upload only on the preferred network when set. */
    public void setFlag(boolean flag) {
        this.flag = flag;
    }

    public boolean isActive() {
        return flag;
    }

    /** The collector address. */
    public void setValue(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }

    /** No collector address: nothing can be sent. */
    public boolean isExpired() {
        return TextUtils.isEmpty(value);
    }

    public OptionSet getOptionSet() {
        return optionSet;
    }

    public String getCategory() { return category; }

    public String getCode() { return code; }

    public String getName() { return name; }

    public String getText() { return text; }

    public String getTitle() { return title; }

    /** Path of the upload under the collector address. */
    public String getUrl() { return url; }

    public Map<String, String> getExtras() { return extras; }

    public long getLastTime() { return lastTime; }

    public void setLastTime(long lastTime) { this.lastTime = lastTime; }

    /** Days a stored event is kept. */
    public int getMaxCount() { return maxCount; }

    /** Size of stored events, in KB, that starts an upload. */
    public int getMaxRetry() { return maxRetry; }

    public boolean isAllowed() { return allowed; }
}
