/*
 * Keeps at most one live activity in a shared singleton: register stores a weak reference or
 * finishes the newcomer, and unregister clears the reference only when it is given the same
 * activity that is stored.
 */
package com.huawei.hms.availableupdate;

import android.app.Activity;

import apkmanager.stringen.v1.StringDecoder;

import com.huawei.hms.support.log.HMSLog;

import java.lang.ref.WeakReference;

public class ActivityGuard {
    public static final ActivityGuard INSTANCE = new ActivityGuard();
    /**
     * Weak, so an activity that is garbage collected without calling unregister reads as absent,
     * and a later register then succeeds.
     */
    public WeakReference<Activity> activityRef;

    public final Activity getActivity() {
        WeakReference<Activity> weakReference = this.activityRef;
        return weakReference == null ? null : weakReference.get();
    }

    // Only one activity may be registered at a time; a second one is finished immediately.
    public boolean register(Activity activity) {
        String tag = StringDecoder._se_v1("").intern();
        HMSLog.i(tag, StringDecoder._se_v1("").intern());
        if (getActivity() != null) {
            activity.finish();
            HMSLog.i(tag, StringDecoder._se_v1("").intern());
            return false;
        }
        this.activityRef = new WeakReference<>(activity);
        return true;
    }

    public void unregister(Activity activity) {
        String tag = StringDecoder._se_v1("").intern();
        HMSLog.i(tag, StringDecoder._se_v1("").intern());
        Activity current = getActivity();
        // A null activity, or one other than the stored activity, leaves the registration as it
        // is.
        if (activity != null && activity.equals(current)) {
            HMSLog.i(tag, StringDecoder._se_v1("").intern());
            this.activityRef = null;
        }
    }
}
