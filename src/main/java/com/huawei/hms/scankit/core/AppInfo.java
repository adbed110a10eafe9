/*
 * Holds the calling app's details in public fields.
 */
package com.huawei.hms.scankit.core;

/** The calling app as its Bundle names it. */
public class AppInfo {
    public String packageName;
    public String appName;
    public String appVersion;
    public String sdkVersion;
    public String country;
    public boolean analyticsEnabled;

    public AppInfo() {
    }

    /**
     * The parameter order differs from the field order: appVersion comes before appName.
     */
    public AppInfo(String packageName, String appVersion, String appName, String sdkVersion, Boolean analyticsEnabled,
                   String country) {
        this.packageName = packageName;
        this.appVersion = appVersion;
        this.appName = appName;
        this.sdkVersion = sdkVersion;
        // A null Boolean counts as false, which avoids a NullPointerException from unboxing.
        this.analyticsEnabled = analyticsEnabled != null && analyticsEnabled;
        this.country = country;
    }
}
