/*
 * Copies the wrapped Intent, or an empty one when given null, and turns any runtime failure of
 * getAction or getExtras into a logged null.
 */
package com.huawei.hms.ui;

import android.content.Intent;
import android.os.Bundle;

import com.huawei.hms.support.log.HMSLog;

/** Intent wrapper whose reads never throw on malformed extras sent by other apps. */
public class SafeIntent extends Intent {
    private static final String TAG = "SafeIntent";

    public SafeIntent(Intent intent) {
        super(intent == null ? new Intent() : intent);
    }

    @Override
    public String getAction() {
        try {
            return super.getAction();
        } catch (RuntimeException e) {
            HMSLog.e(TAG, "getAction failed");
            return null;
        }
    }

    @Override
    public Bundle getExtras() {
        // Extras from another app can fail to unparcel, so null here means either no extras or
        // unreadable ones.
        try {
            return super.getExtras();
        } catch (RuntimeException e) {
            HMSLog.e(TAG, "getExtras failed");
            return null;
        }
    }
}
