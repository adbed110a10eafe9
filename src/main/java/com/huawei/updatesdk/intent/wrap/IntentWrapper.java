/*
 * Wraps a possibly null Intent so callers can read its action and extras without null checks or
 * exceptions. Instances are made only through wrap. Each typed getter first calls hasIntent, then
 * falls back to a default when there is no intent or the read throws.
 */
package com.huawei.updatesdk.intent.wrap;

import android.content.Intent;
import android.os.Bundle;

import apkmanager.stringen.v1.H9fdfa14b;
import com.huawei.updatesdk.a.a.a;


public final class IntentWrapper {

    private Intent intent;

    private IntentWrapper(Intent intent) {
        this.intent = intent;
    }

    public static IntentWrapper wrap(Intent intent) {
        return new IntentWrapper(intent);
    }

    public int getIntExtra(String name, int defaultValue) {
        if (hasIntent()) {
            // Reading an extra can throw if the extras cannot be unpacked. The exception is
            // caught, a.a is called with fixed strings, and the default is returned.
            try {
                return intent.getIntExtra(name, defaultValue);
            } catch (Exception e) {
                final String tag = H9fdfa14b._se_v1("").intern();
                a.a(tag, H9fdfa14b._se_v1("").intern());
            }
        }
        return defaultValue;
    }

    /**
     * Never returns null: a missing intent and a null action both give an empty string.
     */
    public String getAction() {
        String action = "";
        if (hasIntent()) {
            String temp = intent.getAction();
            if (temp != null) {
                action = temp;
            }
        }
        return action;
    }

    /**
     * Unlike getAction, this can still return null: Intent.getStringExtra yields null when the
     * intent exists but lacks the extra. Only a missing intent or a failed read give an empty
     * string.
     */
    public String getStringExtra(String name) {
        if (hasIntent()) {
            try {
                return intent.getStringExtra(name);
            } catch (Exception e) {
                final String tag = H9fdfa14b._se_v1("").intern();
                a.a(tag, H9fdfa14b._se_v1("").intern());
            }
        }
        return "";
    }

    public boolean getBooleanExtra(String name, boolean defaultValue) {
        if (hasIntent()) {
            try {
                return intent.getBooleanExtra(name, defaultValue);
            } catch (Exception e) {
                final String tag = H9fdfa14b._se_v1("").intern();
                a.a(tag, H9fdfa14b._se_v1("").intern());
            }
        }
        return defaultValue;
    }

    /**
     * The int default is widened to long, so a caller cannot pass a default above
     * Integer.MAX_VALUE; for example, 5 comes back as 5L.
     */
    public long getLongExtra(String name, int defaultValue) {
        if (hasIntent()) {
            try {
                return intent.getLongExtra(name, defaultValue);
            } catch (Exception e) {
                final String tag = "";
                a.a(tag, H9fdfa14b._se_v1("").intern());
            }
        }
        return defaultValue;
    }

    /**
     * Returns null both when there is no intent and when the intent carries no extras, so callers
     * must check for null.
     */
    public Bundle getExtras() {
        if (hasIntent()) {
            return intent.getExtras();
        }
        return null;
    }

    public Intent getIntent() {
        return intent;
    }

    public boolean hasIntent() {
        return intent != null;
    }

}
