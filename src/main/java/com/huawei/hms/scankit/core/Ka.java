/*
 * Runs a background looper thread whose handler records analytics events in start and end pairs. A
 * start message builds a ReportInfo named after the String in message.obj and stores it under one
 * of two decoded keys. The matching end message reports the stored event and clears that key, so
 * an end message without a start reports nothing. A further message code quits the looper and
 * makes the handler ignore anything after it.
 */
package com.huawei.hms.scankit.core;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import apkmanager.stringen.v1.StringDecoder;

import com.chavesgu.scan.R;

import java.lang.ref.WeakReference;
import java.util.HashMap;

public final class Ka extends Thread {
    Handler b;
    private WeakReference<Context> a;

    /**
     * Holds the context weakly so that this thread does not keep it alive.
     */
    public Ka(Context context) {
        a = new WeakReference<>(context);
    }

    @Override
    public final void run() {
        // The looper must be prepared before the handler is created on this thread. b stays null
        // until run reaches this point, so messages can only be posted after that.
        Looper.prepare();
        this.b = new a(a);
        Looper.loop();
    }

    static final class a extends Handler {
        private boolean a = true;
        private HashMap<String, ReportInfo> c = new HashMap<>();
        private WeakReference<Context> b;

        public a(WeakReference<Context> weakReference) {
            b = weakReference;
        }

        private ReportInfo a(String name) {
            ReportInfo report;
            // An event is created only when checkServiceAvailable returns false. Otherwise null is
            // stored and the later end message reports nothing.
            if (!AnalyticsManager.getInstance().checkServiceAvailable(b.get())) {
                Bundle bundle = new AppInfoBundle(b.get()).getBundle();
                report = AnalyticsManager.getInstance().createEvent(b.get(), bundle).setEventKey(name).setApiName(name)
                        .setResultCode(StringDecoder._se_v1("").intern());
            } else {
                report = null;
            }
            return report;
        }

        private static void a(ReportInfo report) {
            if (report != null) {
                AnalyticsManager.getInstance().reportEvent(report);
            }
        }

        @Override
        public final void handleMessage(Message message) {
            if (a) {
                int what = message.what;
                String primaryKey = StringDecoder._se_v1("").intern();
                if (what == R.interpolator.btn_radio_to_on_mtrl_animation_interpolator_0) {
                    // message.obj must be a String; it becomes both the event key and the API
                    // name.
                    ReportInfo report = a((String) message.obj);
                    c.put(primaryKey, report);
                } else if (what == R.interpolator.fast_out_slow_in) {
                    a(c.get(primaryKey));
                    c.put(primaryKey, null);
                } else {
                    String secondaryKey = StringDecoder._se_v1("").intern();
                    if (what == R.interpolator.btn_checkbox_unchecked_mtrl_animation_interpolator_1) {
                        ReportInfo report = a((String) message.obj);
                        c.put(secondaryKey, report);
                    } else if (what == R.interpolator.btn_radio_to_off_mtrl_animation_interpolator_0) {
                        a(c.get(secondaryKey));
                        c.put(secondaryKey, null);
                    } else if (what == R.interpolator.btn_checkbox_unchecked_mtrl_animation_interpolator_0) {
                        // Clearing a makes the handler ignore any message it still receives after
                        // quitting.
                        a = false;
                        Looper.myLooper().quit();
                    } else {
                        String tag = StringDecoder._se_v1("").intern();
                        String text = StringDecoder._se_v1("").intern();
                        Log.w(tag, text);
                    }
                }
            }
        }
    }
}
