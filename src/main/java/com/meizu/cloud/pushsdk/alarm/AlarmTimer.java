package com.meizu.cloud.pushsdk.alarm;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;

import apkmanager.stringen.v1.StringDecoder;

import com.meizu.cloud.pushinternal.DebugLogger;

public class AlarmTimer {

    private boolean ready;
    private Context context;
    private Runnable callback;
    private long delayMillis;
    private int alarmType;
    private AlarmManager alarmManager;
    private PendingIntent pendingIntent;
    private AlarmReceiver receiver;
    private String timestamp;

    public AlarmTimer(Context context, Runnable runnable, long delayMillis) {
        this(context, runnable, delayMillis, true);
    }

    public AlarmTimer(Context cxt, Runnable callback, long delayMillis, boolean wakeup) {
        this.context = cxt.getApplicationContext();
        this.callback = callback;
        this.delayMillis = delayMillis;
        this.alarmType = wakeup ? AlarmManager.RTC_WAKEUP : AlarmManager.RTC;
        alarmManager = (AlarmManager) this.context.getSystemService(StringDecoder.decode("").intern());
        ready = true;
    }


    public boolean start() {
        String tag = StringDecoder.decode("").intern();
        if (!ready) {
            DebugLogger.e(tag, StringDecoder.decode("").intern());
            return false;
        }
        ready = false;

        receiver = new AlarmReceiver();
        // The same action is used for the receiver filter and the broadcast intent
        String action = StringDecoder.decode("").intern();
        context.registerReceiver(receiver, new IntentFilter(action));

        timestamp = String.valueOf(System.currentTimeMillis());
        Intent intent = new Intent(action);
        pendingIntent = PendingIntent.getBroadcast(context, hashCode(), intent, PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_IMMUTABLE);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            alarmManager.setExactAndAllowWhileIdle(alarmType, System.currentTimeMillis() + delayMillis, pendingIntent);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            alarmManager.setExact(alarmType, System.currentTimeMillis() + delayMillis, pendingIntent);
        } else {
            alarmManager.set(alarmType, System.currentTimeMillis() + delayMillis, pendingIntent);
        }
        DebugLogger.i(tag, StringDecoder.decode("").intern() + timestamp);
        return true;
    }

    public void cancel() {
        if (alarmManager != null && pendingIntent != null && !ready) {
            DebugLogger.i(StringDecoder.decode("").intern(), StringDecoder.decode("").intern() + timestamp);
            alarmManager.cancel(pendingIntent);
        }
        ready = true;
        unregister();
    }

    private void unregister() {
        try {
            if (receiver != null) {
                context.unregisterReceiver(receiver);
                receiver = null;
            }
        } catch (Exception e) {
            DebugLogger.e(StringDecoder.decode("").intern(), StringDecoder.decode("").intern() + e.getMessage());
        }
    }

    private class AlarmReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null && intent.getAction().equals(StringDecoder.decode("").intern())) {
                DebugLogger.i(StringDecoder.decode("").intern(), StringDecoder.decode("").intern() + timestamp);
                ready = true;
                unregister();
                callback.run();
            }
        }
    }
}
