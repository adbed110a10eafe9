package com.vivo.push.sdk;

import android.content.Context;

import com.vivo.push.PushController;
import com.vivo.push.cache.ClientConfigManagerImpl;
import com.vivo.push.util.Logger2;

/** Client-wide switches the tasks flip. */
public final class SdkController {
    public static final String KEY_RECEIVER_DISABLED = "receiver_disabled";
    private static final SdkController INSTANCE = new SdkController();

    private SdkController() {
    }

    public static SdkController getInstance() {
        return INSTANCE;
    }

    /** The push receiver was turned off: remember it, so the client knows broadcasts no longer reach it. */
    public void onReceiverDisabled() {
        Context context = PushController.getInstance().getContext();
        context.getSharedPreferences(ClientConfigManagerImpl.PREFS, Context.MODE_PRIVATE)
                .edit().putBoolean(KEY_RECEIVER_DISABLED, true).apply();
        Logger2.logToContext(context, "push receiver disabled");
    }
}
