package com.igexin.push.config;

// Switches and limits of the push client, set from the remote config (ConfigUpdater).
public class PushConfig2 {
    // encoded text messages at least this long are sent with the high-priority bit
    public static int sizeThreshold = 1024;
    public static int timeout = 20;
    public static int maxDataSizeKb = 512;
    public static long pollingInterval = 3600000L;
    public static boolean enableReport = true;
    public static boolean feedbackEnabled = true;
    public static boolean silentEnabled;
    public static boolean remoteConfigEnabled;
    public static boolean dataReportEnabled;
    public static boolean levelConfigEnabled;
    public static boolean feedbackCacheEnabled;
    public static boolean timestampRecordEnabled;
    public static int remoteInterval;
    public static int remoteCount;
    public static int pollMode;
    public static int maxRetry = 3;
    public static int packageListMode;
    public static int quietHours;
    public static int quietStartHour;
    public static long sdkDeadline;
    public static String brandList;
    public static String checkedPackages;
    public static String checkedClasses;
    public static String prefixConfig;
    public static String keywordConfig;
    public static String deviceRuleConfig;
    public static String brandVersionConfig;
}
