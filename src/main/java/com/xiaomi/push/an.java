/*
 * Periodic job that does nothing unless the stats manager has an event callback. When it has one,
 * the job makes it send the cached event files and then passes the current time to at.
 */
package com.xiaomi.push;

import android.content.Context;

import apkmanager.stringen.v1.H9fdfa14b;

import com.xiaomi.config.StatsManager;
import com.xiaomi.pending.EventCallback;

/** Periodic job: sends the cached event files and stores the time of the upload. */
public final class an extends k.a {
    private final Context context;

    public an(Context context) {
        this.context = context;
    }

    @Override
    public final String a() {
        return H9fdfa14b._se_v1("").intern();
    }

    @Override
    public final void run() {
        EventCallback callback = StatsManager.getInstance(this.context).eventCallback;
        if (callback != null) {
            callback.processCachedFiles();
            // Runs only after processCachedFiles has returned, so the time passed follows each
            // send attempt.
            at.a(this.context).a(H9fdfa14b._se_v1("").intern(), H9fdfa14b._se_v1("").intern(), System.currentTimeMillis());
        }
    }
}
