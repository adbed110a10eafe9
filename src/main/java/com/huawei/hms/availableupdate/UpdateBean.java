package com.huawei.hms.availableupdate;

import java.io.Serializable;

/** What the update bridge is asked to do: the package to update, the version it needs and what to show. */
public class UpdateBean implements Serializable {
    private static final long serialVersionUID = 1L;

    private final String packageName;
    private final int versionCode;
    private final boolean needConfirm;
    private final String message;

    public UpdateBean(String packageName, int versionCode, boolean needConfirm, String message) {
        this.packageName = packageName;
        this.versionCode = versionCode;
        this.needConfirm = needConfirm;
        this.message = message;
    }

    public String getPackageName() {
        return packageName;
    }

    public int getVersionCode() {
        return versionCode;
    }

    /** Ask the user before the store is opened. */
    public boolean isNeedConfirm() {
        return needConfirm;
    }

    /** Name of the app that needs the update, shown in the confirmation. */
    public String getMessage() {
        return message;
    }
}
