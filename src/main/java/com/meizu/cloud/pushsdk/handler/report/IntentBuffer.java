/*
 * Holds outgoing service intents until a specific broadcast arrives, then starts them all. The
 * constructor registers a receiver on the application context. enqueue appends intents to a shared
 * list and keeps at most one per upload package name by replacing an earlier match. When the
 * receiver sees its action, flushPending drains the list in order, silences every intent but the
 * last, and hands each to SingleExecutor, which starts the service after a one-second sleep. The
 * list is created on the first enqueue, so a broadcast that arrives before any enqueue does
 * nothing.
 */
package com.meizu.cloud.pushsdk.handler.report;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.text.TextUtils;

import apkmanager.stringen.v1.StringDecoder;

import com.meizu.cloud.pushinternal.DebugLogger;
import com.meizu.cloud.pushsdk.executor.SingleExecutor;
import com.meizu.cloud.pushsdk.handler.MessageV3;
import com.meizu.cloud.pushsdk.notification.model.AdvanceSetting;
import com.meizu.cloud.pushsdk.notification.model.AdvanceSettingEx;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class IntentBuffer {

    private Context context;
    private List<Intent> pendingIntents;
    private BroadcastReceiver receiver;

    public IntentBuffer(Context context) {
        // The application context is kept so the receiver and the later startService calls are
        // tied to the app rather than to the caller's component.
        this.context = context.getApplicationContext();
        registerReceiver();
    }

    private void flushPending() {
        if (pendingIntents == null || pendingIntents.size() == 0) {
            return;
        }
        Iterator<Intent> iterator;
        int i = 0;
        // Size is read before the loop because iterator.remove shrinks the list; with three
        // buffered intents, positions 0 and 1 lose their alerts and position 2 keeps them.
        int size = pendingIntents.size();
        for (iterator = pendingIntents.iterator(); iterator.hasNext();) {
            Intent intent = iterator.next();
            // Only the last buffered intent keeps sound, lights and vibration
            if (i != size - 1) {
                disableAlerts(intent);
            }
            sendDelayed(intent);
            // Removing each intent as it is sent leaves the list empty after a flush, so a later
            // broadcast will not resend these intents.
            iterator.remove();
            i += 1;
        }
    }

    private void sendDelayed(final Intent intent) {
        SingleExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                String str = StringDecoder.decode("").intern();
                try {
                    // Each task sleeps one second on the executor thread before starting the
                    // service; an exception from the sleep or from startService is only logged,
                    // and that intent is dropped.
                    Thread.sleep(1000L);
                    DebugLogger.d(str, StringDecoder.decode("").intern() + String.valueOf(intent));
                    context.startService(intent);
                } catch (Exception e) {
                    DebugLogger.e(str, StringDecoder.decode("").intern() + e.getMessage());
                }
            }
        });
    }

    private void registerReceiver() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(StringDecoder.decode("").intern());
        // The receiver object is built only once, but the filter is registered every time this
        // method runs.
        if (this.receiver == null) {
            this.receiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    String str = intent.getAction();
                    if (StringDecoder.decode("").intern().equalsIgnoreCase(str)) {
                        flushPending();
                    }
                }
            };
        }
        this.context.registerReceiver(this.receiver, intentFilter);
    }

    private void disableAlerts(Intent intent) {
        MessageV3 messageV3 = (MessageV3) intent.getParcelableExtra(StringDecoder.decode("").intern());
        if (messageV3 != null) {
            AdvanceSetting advanceSetting = messageV3.getAdvanceSetting();
            AdvanceSettingEx advanceSettingEx = messageV3.getAdvanceSettingEx();
            // Both settings must be present; if either is missing, the intent keeps its alerts.
            // The changes are made on the MessageV3 object read from the extra.
            if (advanceSetting != null && advanceSettingEx != null) {
                advanceSettingEx.setSoundTitle(null);
                advanceSetting.getNotifyType().setSound(false);
                advanceSetting.getNotifyType().setLights(false);
                advanceSetting.getNotifyType().setVibrate(false);
            }
        }
    }

    public void enqueue(Intent intent, String packageName) {
        // A null intent or an empty package name is ignored without error.
        if (intent != null && !TextUtils.isEmpty(packageName)) {
            if (pendingIntents != null) {
                // A buffered intent for the same package is replaced by the new one
                Intent existsIntent = null;
                Iterator<Intent> iterator = this.pendingIntents.iterator();
                while (iterator.hasNext()) {
                    Intent info = iterator.next();
                    MessageV3 messageV3 = (MessageV3) info.getParcelableExtra(StringDecoder.decode("").intern());
                    // Package names compare case-insensitively. Intents with no MessageV3 extra or
                    // no upload package name never match, and the loop stops at the first match,
                    // so at most one old intent is removed.
                    if (messageV3 == null || messageV3.getUploadDataPackageName() == null || !packageName.equalsIgnoreCase(messageV3.getUploadDataPackageName())) {
                        existsIntent = null;
                    } else {
                        existsIntent = info;
                        break;
                    }
                }
                if (existsIntent != null) {
                    pendingIntents.remove(existsIntent);
                }
            } else {
                pendingIntents = new ArrayList<Intent>();
            }
            // The new intent always goes to the end, so re-enqueueing package A after B moves A
            // last, making it the one that keeps its alerts on the next flush.
            pendingIntents.add(intent);
            DebugLogger.d(StringDecoder.decode("").intern(), StringDecoder.decode("").intern() + this.pendingIntents);
        }
    }
}
