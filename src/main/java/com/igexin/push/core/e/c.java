package com.igexin.push.core.e;

import android.content.Context;
import android.text.TextUtils;

import com.igexin.push.util.SharedPrefs;

import org.json.JSONObject;

// Feedback that the phone maker's push channel collected, kept in the push client's preferences
// as one JSON object (key -> feedback) until the start-up after the next login sends it.
public final class c {
    public static final String KEY_FEEDBACK = "assist_feedback_cache";
    private final Context context;

    public c(Context context) {
        this.context = context;
    }

    public final JSONObject a() {
        Object cached = SharedPrefs.get(context, KEY_FEEDBACK, "");
        if (TextUtils.isEmpty((String) cached)) {
            return null;
        }
        try {
            return new JSONObject((String) cached);
        } catch (Exception e) {
            return null;
        }
    }

    public final void b() {
        SharedPrefs.put(context, KEY_FEEDBACK, "");
    }
}
