package com.igexin.sdk;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

// The app's receiver of push results: the app extends it; each intent's extras go to onHandle.
public abstract class GTIntentService extends Service {
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null) {
            onHandle(intent);
        }
        stopSelf(startId);
        return START_NOT_STICKY;
    }

    protected abstract void onHandle(Intent intent);

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
