/*
 * Process-wide holder of the client's Context and app callback, both set by initialize(). It
 * forwards request results to the callback, sends commands to the push service package found on
 * the device, and keeps alias, tags and topics in the client's shared preferences file. Methods
 * that touch preferences or packages need initialize() to have run first, because context starts
 * out null.
 */
package com.vivo.push;

import android.content.Context;
import android.content.SharedPreferences;

import com.vivo.push.cache.ClientConfigManagerImpl;
import com.vivo.push.command.CommandSender;
import com.vivo.push.model.PushPackageInfo;
import com.vivo.push.sdk.PushMessageCallback;
import com.vivo.push.util.Logger2;
import com.vivo.push.util.PushPackageUtils;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

/** The client's push state, its sender to the push service and its relay of request results to the app. */
public final class PushController {
    static final String KEY_SIGN_CHECK = "sign_check";
    static final String KEY_ALIAS = "alias";
    static final String KEY_ALIASES = "aliases";
    static final String KEY_TAGS = "tags";
    static final String KEY_TOPICS = "topics";

    private static final PushController INSTANCE = new PushController();

    /**
     * volatile, so values set by initialize() on one thread are seen by task threads that read
     * them later.
     */
    private volatile Context context;
    private volatile PushMessageCallback callback;

    private PushController() {
    }

    public static PushController getInstance() {
        return INSTANCE;
    }

    /** The program's start hands over the app Context and the app's callback. */
    public void initialize(Context context, PushMessageCallback callback) {
        this.context = context.getApplicationContext();
        this.callback = callback;
    }

    public Context getContext() {
        return context;
    }

    public PushMessageCallback getCallback() {
        return callback;
    }

    private SharedPreferences prefs() {
        return context.getSharedPreferences(ClientConfigManagerImpl.PREFS, Context.MODE_PRIVATE);
    }

    public void reportResult(String requestId, int code) {
        Logger2.i("PushController", "result " + code + " for " + requestId);
        // The callback is read once into a local, so a concurrent initialize() cannot swap it
        // between the null check and the call. With no callback the result is only logged.
        PushMessageCallback target = callback;
        if (target != null) {
            target.onRequestResult(context, requestId, code);
        }
    }

    /** Acks and reports go to the push service package found on the device. */
    public void sendCommand(PushCommand command) {
        PushPackageInfo info = PushPackageUtils.getCurrentPackage(context);
        // When no push service package is found, a null target is passed to CommandSender.
        CommandSender.sendToService(context, command, info == null ? null : info.getPackageName());
    }

    public boolean isPushEnabled() {
        return ClientConfigManagerImpl.getInstance(context).isEnablePush();
    }

    public void onDebugEnabled() {
        SharedPreferences prefs = prefs();
        Logger2.logToContext(context, "push state: alias=" + prefs.getString(KEY_ALIAS, null)
                + " tags=" + prefs.getStringSet(KEY_TAGS, null) + " topics=" + prefs.getStringSet(KEY_TOPICS, null)
                + " service version=" + getServiceVersion());
    }

    public boolean isSignatureCheckEnabled() {
        return prefs().getBoolean(KEY_SIGN_CHECK, false);
    }

    public long getServiceVersion() {
        PushPackageInfo info = PushPackageUtils.getCurrentPackage(context);
        // Returns 0 when no push service package is found.
        return info == null ? 0L : info.getVersionCode();
    }

    public void addTags(List<String> tags) {
        // Copies the stored set before adding to it, because the set returned by getStringSet must
        // not be modified; e.g. stored {a} plus [a, b] gives {a, b}.
        Set<String> all = new HashSet<>(prefs().getStringSet(KEY_TAGS, new HashSet<>()));
        all.addAll(tags);
        prefs().edit().putStringSet(KEY_TAGS, all).apply();
    }

    public void setAlias(String alias) {
        prefs().edit().putString(KEY_ALIAS, alias).apply();
    }

    public void updateAliases(List<String> aliases) {
        // Replaces the whole stored set instead of merging, unlike addTags().
        prefs().edit().putStringSet(KEY_ALIASES, new HashSet<>(aliases)).apply();
    }

    public void updateTopics(List<String> topics) {
        prefs().edit().putStringSet(KEY_TOPICS, new HashSet<>(topics)).apply();
    }
}
