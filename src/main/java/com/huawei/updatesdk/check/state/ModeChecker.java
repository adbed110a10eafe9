/*
 * Works out a mode from system properties and keeps it in a static field: 0 only when two
 * properties each equal their expected value, otherwise 1.
 */
package com.huawei.updatesdk.check.state;

import apkmanager.stringen.v1.H9fdfa14b;

public class ModeChecker {

    // -1 until the system properties have been read once
    private static int mode = -1;

    public static int getMode() {
        // Once mode is 0 or 1 it never changes, so later calls skip both property reads.
        if (mode == -1) {
            String property = SystemPropertyUtils.getProperty(H9fdfa14b._se_v1("").intern(), "");
            if (H9fdfa14b._se_v1("").intern().equals(property)) {
                property = SystemPropertyUtils.getProperty(H9fdfa14b._se_v1("").intern(), "");
                // The second property is read only after the first one matches.
                if (H9fdfa14b._se_v1("").intern().equals(property)) {
                    mode = 0;
                } else {
                    mode = 1;
                }
            } else {
                mode = 1;
            }
        }
        return mode;
    }
}
