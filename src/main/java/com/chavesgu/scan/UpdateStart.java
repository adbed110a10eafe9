package com.chavesgu.scan;

import android.content.Context;
import android.util.Log;

import com.huawei.updatesdk.common.app.context.AppContext;
import com.huawei.updatesdk.intent.wrap.IntentWrapper;
import com.huawei.updatesdk.observer.ListenerHub;
import com.huawei.updatesdk.observer.StatusListener;

/** The start of the update client: its context, a status listener, then the store lookup and the update check. */
final class UpdateStart implements StatusListener {
    private static final String TAG = "UpdateStart";

    private UpdateStart() {
    }

    static void start(Context context) {
        AppContext.getInstance().setContext(context);
        ListenerHub.getNotifier().addListener(new UpdateStart());
    }

    @Override
    public void onStatusChanged(int status, IntentWrapper intent) {
        Log.i(TAG, "status " + status + " " + intent.getExtras());
    }
}
