/*
 * Immutable record of the push service package: its name, whether it is disabled, and its version
 * code. RemoteServiceClient and ConfigClient read only the package name.
 */
package com.vivo.push.model;

/** The push service package on the device. */
public final class PushPackageInfo {
    private final String packageName;
    private final boolean disabled;
    private final long versionCode;

    public PushPackageInfo(String packageName, boolean disabled, long versionCode) {
        this.packageName = packageName;
        this.disabled = disabled;
        this.versionCode = versionCode;
    }

    public String getPackageName() {
        return packageName;
    }

    public boolean isDisabled() {
        return disabled;
    }

    public long getVersionCode() {
        return versionCode;
    }
}
