/*
 * Holds the settings for one notification action as public mutable fields: texts, click target,
 * payload, rule identity, sound, channel, badge and display flags such as vibrate, silent, ongoing
 * and auto-cancel. The constructor gives most fields a starting value. setTimeout is the only
 * public setter and keeps the timeout within 0 to 4. The private accessors each read or write a
 * single field with no checks.
 */
package com.igexin.push.core.message;

import apkmanager.stringen.v1.StringDecoder;

import com.igexin.push.extension.mod.BaseActionBean;

public final class ActionConfig extends BaseActionBean {
    public String action;
    public int badge;
    public String body;
    public boolean clicked;
    public String extra;
    public boolean executed;
    public String payload;
    public String ruleId;
    public String ruleType;
    public String tag;
    public String title;
    public String url;
    public String channelId;
    public String sound;
    public int timeout;

    /**
     * Field initializers run before this body, so the values set here are the defaults that hold.
     * executed, ruleId, ruleType, retryCount and iconUrl are not touched and stay false, null or
     * 0.
     */
    public ActionConfig() {
        this.showNotify = true;
        this.vibrate = true;
        this.silent = true;
        this.title = null;
        this.body = null;
        this.priority = 0;
        // sound and channelId start as the same interned string, so they compare equal by
        // reference until one of them is reassigned.
        this.sound = this.channelId = StringDecoder.decode("").intern();
        // 3 is also the value setTimeout falls back to for out-of-range input, so a fresh object
        // matches a rejected one.
        this.timeout = 3;
        this.style = 0;
        // extra starts as an empty string, while title, body, url, payload, action and tag start
        // as null.
        this.extra = "";
        this.mode = 1;
        this.url = null;
        this.clicked = false;
        this.payload = null;
        this.action = null;
        this.badge = 0;
        this.tag = null;
        this.group = null;
        this.ongoing = true;
        this.autoCancel = true;
        this.delay = 0;
        this.repeat = 0;
    }

    private void setChannelId(String channelId) {
        this.channelId = channelId;
    }

    /**
     * Stores 0 through 4 as given and replaces anything else with 3. setTimeout(4) stores 4, while
     * setTimeout(5) and setTimeout(-1) both store 3.
     */
    public final void setTimeout(int timeout) {
        if (timeout > 4 || timeout < 0) {
            timeout = 3;
        }
        this.timeout = timeout;
    }

    private void setBody(String body) {
        this.body = body;
    }

    private void setBadge(int badge) {
        this.badge = badge;
    }

    private void setShowNotify(boolean showNotify) {
        this.showNotify = showNotify;
    }

    private void setOngoing(boolean ongoing) {
        this.ongoing = ongoing;
    }

    private void setRuleId(String ruleId) {
        this.ruleId = ruleId;
    }

    private void setSilent(boolean silent) {
        this.silent = silent;
    }

    private void setPriority(int priority) {
        this.priority = priority;
    }

    private void setUrl(String url) {
        this.url = url;
    }

    private void setExtra(String extra) {
        this.extra = extra;
    }

    private void setClicked(boolean clicked) {
        this.clicked = clicked;
    }

    /**
     * executed is set only here, and nothing in this class clears it, so once marked it stays true
     * for the life of the object.
     */
    private void markExecuted() {
        this.executed = true;
    }

    private void setPayload(String payload) {
        this.payload = payload;
    }

    private void setTitle(String title) {
        this.title = title;
    }

    private void setAction(String action) {
        this.action = action;
    }

    private String getChannelId() {
        return this.channelId;
    }

    private boolean isExecuted() {
        return this.executed;
    }

    private int getTimeout() {
        return this.timeout;
    }

    private String getExtra() {
        return this.extra;
    }

    private boolean isOngoing() {
        return this.ongoing;
    }

    private String getPayload() {
        return this.payload;
    }

    private String getRuleType() {
        return this.ruleType;
    }

    private int getRepeat() {
        return this.repeat;
    }

    private boolean isShowNotify() {
        return this.showNotify;
    }

    private void setRuleType(String ruleType) {
        this.ruleType = ruleType;
    }

    private void setRetryCount(int retryCount) {
        this.retryCount = retryCount;
    }

    private void setAutoCancel(boolean autoCancel) {
        this.autoCancel = autoCancel;
    }

    private boolean isVibrate() {
        return this.vibrate;
    }

    private String getGroup() {
        return this.group;
    }

    private String getUrl() {
        return this.url;
    }

    private void setRepeat(int repeat) {
        this.repeat = repeat;
    }

    private void setGroup(String group) {
        this.group = group;
    }

    private void setMode(int mode) {
        this.mode = mode;
    }

    private int getStyle() {
        return this.style;
    }

    private int getRetryCount() {
        return this.retryCount;
    }

    private boolean isClicked() {
        return this.clicked;
    }

    private boolean isSilent() {
        return this.silent;
    }

    private String getSound() {
        return this.sound;
    }

    private int getMode() {
        return this.mode;
    }

    private void setDelay(int delayMs) {
        this.delay = delayMs;
    }

    private int getDelay() {
        return this.delay;
    }

    private String getBody() {
        return this.body;
    }

    private boolean isAutoCancel() {
        return this.autoCancel;
    }

    private void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    private int getPriority() {
        return this.priority;
    }

    private String getRuleId() {
        return this.ruleId;
    }

    private String getTitle() {
        return this.title;
    }

    private String getIconUrl() {
        return this.iconUrl;
    }

    private void setVibrate(boolean enabled) {
        this.vibrate = enabled;
    }

    private void setSound(String sound) {
        this.sound = sound;
    }

    private String getTag() {
        return this.tag;
    }

    private String getAction() {
        return this.action;
    }

    private void setTag(String tag) {
        this.tag = tag;
    }

    private void setStyle(int style) {
        this.style = style;
    }

    private int getBadge() {
        return this.badge;
    }

    /**
     * This initializer and the one on showNotify run before the constructor body, which then
     * assigns true to both fields again.
     */
    public boolean vibrate = true;
    public boolean autoCancel;
    public int delay;
    public boolean silent;
    public String group;
    public String iconUrl;
    /**
     * The constructor sets mode to 1, so a new object never shows the int default of 0 here.
     */
    public int mode;

    public boolean ongoing;
    public int priority;
    public int repeat;
    /**
     * retryCount gets no constructor default, so it stays 0 until setRetryCount runs.
     */
    public int retryCount;
    public int style;
    public boolean showNotify = true;
}
