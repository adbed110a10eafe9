/*
 * Records every HandlerCallback invocation so tests can compare the whole call sequence as one
 * string. Each override reduces its arguments to a single value, such as a task id, text, action,
 * push id, flag or status code, and ignores the Context. It then passes that value to add, which
 * appends the labelled form to calls and the raw value to values.
 */
package com.meizu.cloud.pushsdk;

import android.content.Context;
import android.content.Intent;

import com.meizu.cloud.pushsdk.handler.HandlerCallback;
import com.meizu.cloud.pushsdk.handler.MzPushMessage;
import com.meizu.cloud.pushsdk.platform.message.PushSwitchStatus;
import com.meizu.cloud.pushsdk.platform.message.RegisterStatus;
import com.meizu.cloud.pushsdk.platform.message.SubAliasStatus;
import com.meizu.cloud.pushsdk.platform.message.SubTagsStatus;
import com.meizu.cloud.pushsdk.platform.message.UnRegisterStatus;

import java.util.ArrayList;
import java.util.List;

/** Test double of the app's callbacks: keeps each call as "name:value". */
public class RecordingCallback implements HandlerCallback {
    /**
     * Entries in call order as "name:value"; its toString gives the bracketed form the tests
     * compare, for example [clicked:t4].
     */
    public final List<String> calls = new ArrayList<>();
    /**
     * Appended together with calls inside add, so both lists stay index-aligned as long as neither
     * is cleared alone.
     */
    public final List<Object> values = new ArrayList<>();

    private void add(String name, Object value) {
        calls.add(name + ":" + value);
        values.add(value);
    }

    @Override public void onNotificationArrived(Context c, MzPushMessage m) { add("arrived", m.getTaskId()); }
    @Override public void onMessageClicked(Context c, MzPushMessage m) { add("clicked", m.getTaskId()); }
    @Override public void onMessage(Context c, String m) { add("message", m); }
    /**
     * Message and report are joined with '|' into one entry, e.g.
     * report:hello|=hello&=hello&=hello&=hello.
     */
    @Override public void onMessageWithReport(Context c, String m, String r) { add("report", m + "|" + r); }
    @Override public void onMessageIntent(Context c, Intent i) { add("intent", i.getAction()); }
    @Override public void onRegister(Context c, String id) { add("register", id); }
    @Override public void onUnRegisterStatus(Context c, boolean ok) { add("unregister", ok); }
    /**
     * This overload records under its own label, so the boolean and status forms of the unregister
     * callback can be told apart.
     */
    @Override public void onUnRegisterStatus(Context c, UnRegisterStatus s) { add("unregisterStatus", s.isUnRegisterSuccess()); }
    @Override public void onRegisterStatus(Context c, RegisterStatus s) { add("registerStatus", s.getPushId()); }
    @Override public void onPushSwitchStatus(Context c, PushSwitchStatus s) { add("switch", s.getCode()); }
    @Override public void onSubTagsStatus(Context c, SubTagsStatus s) { add("tags", s.getCode()); }
    @Override public void onSubAliasStatus(Context c, SubAliasStatus s) { add("alias", s.getAlias()); }
}
