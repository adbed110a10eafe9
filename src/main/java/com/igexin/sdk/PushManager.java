package com.igexin.sdk;

import android.content.Context;
import android.content.Intent;

import com.igexin.push.core.CoreConstants;

// The app's entry to the push client: initialize starts the push service.
public class PushManager {
    public static final String VERSION = "1.0.0";
    private static final PushManager INSTANCE = new PushManager();

    public static PushManager getInstance() {
        return INSTANCE;
    }

    public void initialize(Context context) {
        try {
            context.startService(new Intent(context, PushService.class));
        } catch (Exception e) {
        }
    }

    public String getVersion(Context context) {
        return CoreConstants.sdkVersion != null ? CoreConstants.sdkVersion : VERSION;
    }
}
