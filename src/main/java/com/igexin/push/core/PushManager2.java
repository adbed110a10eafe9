package com.igexin.push.core;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;


import java.util.ArrayList;
import java.util.List;

// The core's bridge to the app: results and notices go out as broadcasts to the app's package;
// while paused they are held and sent on flush. Also the connection's session state.
public final class PushManager2 {
    public static final String ACTION_RECEIVE = "com.igexin.sdk.action.RECEIVE";
    public static final String KEY_ACTION = "action";
    public static final String KEY_ID = "id";
    public static final String KEY_CODE = "code";
    public static final int ACTION_BIND_ALIAS = 10010 + 1;
    public static final int ACTION_UNBIND_ALIAS = 10010 + 2;
    public static final int ACTION_CLICKED = 10010 + 3;
    public static final int ACTION_ACTION_CLICKED = 10010 + 4;
    public static final int ACTION_RECEIVED = 10010 + 5;
    public static final int ACTION_FORWARD = 10010 + 6;

    public static Context context;
    public static Context primaryContext;
    public static Context secondaryContext;
    public static long lastHeartbeatTime;
    public static boolean online;
    public static String clientId;
    public static String deviceId;
    public static int fastCheckCount;
    public static String loginId;
    public static boolean loggedIn;
    public static boolean sessionSynced;
    public static long sessionPendingTime;
    public static long sessionRenewTime;
    public static String taskId;
    public static String taskToken;
    public static String modelRules;
    public static String deviceModel;
    public static String packageList;
    public static String blockedKeywords;
    public static String deviceName;

    private static final PushManager2 INSTANCE = new PushManager2();
    private final List<Bundle> held = new ArrayList<Bundle>();
    private boolean paused;

    private PushManager2() {
    }

    public static PushManager2 getInstance() {
        return INSTANCE;
    }

    public static Intent createBroadcastIntent() {
        Intent intent = new Intent(ACTION_RECEIVE);
        Context ctx = context != null ? context : CoreConstants.appContext;
        if (ctx != null) {
            intent.setPackage(ctx.getPackageName());
        }
        return intent;
    }

    public synchronized void sendMessage(Bundle bundle) {
        Context ctx = context != null ? context : CoreConstants.appContext;
        if (paused || ctx == null) {
            held.add(bundle);
            return;
        }
        Intent intent = createBroadcastIntent();
        intent.putExtras(bundle);
        ctx.sendBroadcast(intent);
    }

    private void notify(int action, String id, String code) {
        Bundle bundle = new Bundle();
        bundle.putInt(KEY_ACTION, action);
        bundle.putString(KEY_ID, id);
        bundle.putString(KEY_CODE, code);
        sendMessage(bundle);
    }

    public void notifyBindAliasResult(String sn, String code) {
        notify(ACTION_BIND_ALIAS, sn, code);
    }

    public void notifyUnbindAliasResult(String sn, String code) {
        notify(ACTION_UNBIND_ALIAS, sn, code);
    }

    public void notifyClicked(String messageId, String code) {
        notify(ACTION_CLICKED, messageId, code);
    }

    public void notifyActionClicked(String messageId, String code) {
        notify(ACTION_ACTION_CLICKED, messageId, code);
    }

    public void notifyReceived(String messageId, String code) {
        notify(ACTION_RECEIVED, messageId, code);
    }

    public void forward(String category, String id, String title, String action) {
        Bundle bundle = new Bundle();
        bundle.putInt(KEY_ACTION, ACTION_FORWARD);
        bundle.putString("category", category);
        bundle.putString(KEY_ID, id);
        bundle.putString("title", title);
        bundle.putString(KEY_CODE, action);
        sendMessage(bundle);
    }

    // the service restarts: messages wait until flush
    public synchronized void pause() {
        paused = true;
    }

    public synchronized void flush() {
        paused = false;
        List<Bundle> waiting = new ArrayList<Bundle>(held);
        held.clear();
        for (Bundle bundle : waiting) {
            sendMessage(bundle);
        }
    }

    // the push client was switched off: the connection state is dropped
    public synchronized void stop() {
        online = false;
        loggedIn = false;
    }
}
