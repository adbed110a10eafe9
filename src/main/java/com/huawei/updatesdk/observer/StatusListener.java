package com.huawei.updatesdk.observer;

import com.huawei.updatesdk.intent.wrap.IntentWrapper;

/** Download (0 end, 1 progress) and install (2) status. */
public interface StatusListener {
    void onStatusChanged(int status, IntentWrapper intent);
}
