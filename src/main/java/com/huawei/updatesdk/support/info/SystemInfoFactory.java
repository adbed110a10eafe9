/*
 * Creates one SystemInfo when the class loads and hands that same instance to every caller of
 * getSystemInfo.
 */
package com.huawei.updatesdk.support.info;

import com.huawei.updatesdk.info.BaseSystemInfo;
import com.huawei.updatesdk.info.SystemInfo;

public final class SystemInfoFactory {
    private static final BaseSystemInfo SYSTEM_INFO = new SystemInfo();

    private SystemInfoFactory() {
    }

    public static BaseSystemInfo getSystemInfo() {
        return SYSTEM_INFO;
    }
}
