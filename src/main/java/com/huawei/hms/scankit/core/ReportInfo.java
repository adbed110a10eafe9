/*
 * Holds the fields of one API-call report. Callers fill it through setters and read it back
 * through getters, several of which are named differently from the field they return.
 */
package com.huawei.hms.scankit.core;

/** One API call's report: filled by AnalyticsManager, read by {@link DeviceInfoUtil#toMap}. */
public class ReportInfo {
    /**
     * Only the first three fields start as empty strings; the rest stay null until set, so their
     * getters can return null.
     */
    private String eventKey = "";
    private String apiName = "";
    private String resultCode = "";
    private String startTime;
    private String costTime;
    private String packageName;
    private String appName;
    private String appVersion;
    private String sdkVersion;
    private String networkOperator;
    private String deviceModel;
    private String systemProperty;
    private String osVersion;
    private String emptyValue;
    private String defaultValue;
    private String country;
    private String extraInfo;
    private String sessionId;
    private String networkName;

    /**
     * Only these three setters return the report for chaining; the rest return void.
     */
    public ReportInfo setEventKey(String eventKey) { this.eventKey = eventKey; return this; }

    public ReportInfo setApiName(String apiName) { this.apiName = apiName; return this; }

    /** "0" is success. */
    public ReportInfo setResultCode(String resultCode) { this.resultCode = resultCode; return this; }

    public String getEventKey() { return eventKey; }

    /**
     * Only the exact string "0" counts as success, so the default empty code is a failure.
     */
    public boolean isSuccess() { return "0".equals(resultCode); }

    public String getStartTime() { return startTime; }

    public void setStartTime(String v) { startTime = v; }

    public void setCostTime(String v) { costTime = v; }

    public void setPackageName(String v) { packageName = v; }

    public void setAppName(String v) { appName = v; }

    public void setAppVersion(String v) { appVersion = v; }

    public void setSdkVersion(String v) { sdkVersion = v; }

    public void setNetworkOperator(String v) { networkOperator = v; }

    public void setDeviceModel(String v) { deviceModel = v; }

    public void setSystemProperty(String v) { systemProperty = v; }

    public void setOsVersion(String v) { osVersion = v; }

    public void setEmptyValue(String v) { emptyValue = v; }

    public void setDefaultValue(String v) { defaultValue = v; }

    public void setCountry(String v) { country = v; }

    public void setExtraInfo(String v) { extraInfo = v; }

    public void setSessionId(String v) { sessionId = v; }

    public void setNetworkName(String v) { networkName = v; }

    /** Result code. */
    public String getBec() { return resultCode; }

    public String getAppVersion() { return appVersion; }

    /** API name. */
    public String getAssType() { return apiName; }

    /** Calling package. */
    public String getAppId() { return packageName; }

    /** Device model. */
    public String getBd() { return deviceModel; }

    /** App name. */
    public String getProcessName() { return appName; }

    /**
     * Returns defaultValue.
     */
    public String getDob() { return defaultValue; }

    /**
     * Returns the same value as getEventKey.
     */
    public String getEventId() { return eventKey; }

    /** Session id. */
    public String getThreadId() { return sessionId; }

    /** Network operator. */
    public String getCallback() { return networkOperator; }

    /** SDK version. */
    public String getLogVersion() { return sdkVersion; }

    /** Cost in ms. */
    public String getCa() { return costTime; }

    /**
     * Returns osVersion.
     */
    public String getOs() { return osVersion; }

    /**
     * Returns emptyValue.
     */
    public String getCommit() { return emptyValue; }

    /** Start time. */
    public String getTime() { return startTime; }

    /** System property. */
    public String getAx() { return systemProperty; }

    /**
     * Returns the same value as getAppVersion.
     */
    public String getAppVersionName() { return appVersion; }

    /** Network name. */
    public String getNetType() { return networkName; }

    /** Country. */
    public String getMom() { return country; }

    public String getExtraInfo() { return extraInfo; }
}
