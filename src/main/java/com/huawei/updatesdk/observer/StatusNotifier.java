/*
 * Declares a status channel: dispatch passes on a status and an intent, and listeners join and
 * leave.
 */
package com.huawei.updatesdk.observer;

import com.huawei.updatesdk.intent.wrap.IntentWrapper;

public interface StatusNotifier {
    void dispatch(int status, IntentWrapper intent);

    void addListener(StatusListener listener);

    void removeListener(StatusListener listener);
}
