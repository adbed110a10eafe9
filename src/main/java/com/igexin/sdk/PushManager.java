package com.igexin.sdk;

import android.content.Context;

import com.igexin.log.user.MessengerLogClient;
import com.igexin.push.core.CoreConstants;

// The app's entry to the push client: initialize binds the push service (created by the binding),
// whose user-log channel the client listens on.
public class PushManager {
    public static final String VERSION = "1.0.0";
    private static final PushManager INSTANCE = new PushManager();

    public static PushManager getInstance() {
        return INSTANCE;
    }

    public void initialize(Context context) {
        MessengerLogClient.getInstance().bind(context.getApplicationContext());
    }

    public String getVersion(Context context) {
        return CoreConstants.sdkVersion != null ? CoreConstants.sdkVersion : VERSION;
    }
}
