/*
 * Handles the login result carried by a FlagMessage. When one arrives before the SDK is marked
 * started, it resets the connection cache and then either runs the post-login startup sequence or
 * clears the stored identity. The startup path, d, records the login time and starts the
 * dispatcher tasks once. It then resends pending messages and gates three reports on 24-hour
 * windows (86,400,000 ms) kept as timestamps in CoreConstants. Finally it aligns the
 * connection-layer client id, posts a message to the core handler and flushes cached multi-brand
 * feedback. Network uploads go through TaskScheduler rather than the calling thread.
 */
package com.igexin.push.core.a.a;

import android.os.Message;
import android.text.TextUtils;

import apkmanager.stringen.v1.StringDecoder;

import com.igexin.base.core.task.TaskScheduler;
import com.igexin.log.DebugLog;
import com.igexin.log.user.MessengerLogClient;
import com.igexin.net.socket.MessageWhat;
import com.igexin.push.config.SDKUrlConfig;
import com.igexin.push.core.dispatch.Action;
import com.igexin.push.core.dispatch.MessageDispatcher;
import com.igexin.push.core.message.p;
import com.igexin.push.core.CoreConstants;
import com.igexin.push.core.CoreRegistry;
import com.igexin.push.core.CoreState;
import com.igexin.push.core.PushManager2;
import com.igexin.push.core.Validator;
import com.igexin.push.core.cache.DbUploadCallback;
import com.igexin.push.core.cache.PushConfigStore;
import com.igexin.push.dispatch.ConnectionManager;
import com.igexin.push.task.PushTask;
import com.igexin.push.util.CacheFile;
import com.igexin.sdk.main.FeedbackImpl;
import com.igexin.sdk.router.GTBoater;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public final class c extends Action {

    private static final String b_3 = "";

    /**
     * Startup sequence after a successful login; once it sets CoreState.sdkStarted, handle skips
     * every later FlagMessage, so this runs at most once per started state.
     */
    private void d() {
        MessengerLogClient.getInstance().log(StringDecoder._se_v1("").intern() + CoreConstants.clientId);

        ConnectionManager state = ConnectionManager.Holder.getInstance();
        state.loginTime = System.currentTimeMillis();

        // Only an initialized connection state gets a fresh strategy object, the weekly polling
        // schedule and a zeroed failure count.
        if (state.initialized) {
            state.strategy = new com.igexin.push.c.e();
            com.igexin.push.task.PollingTimerTask.SingletonHolder.getInstance().scheduleWeekly();
            state.failures = 0;
        }

        DebugLog.log(StringDecoder._se_v1("").intern() + CoreConstants.clientId + StringDecoder._se_v1("").intern());

        DebugLog.log(StringDecoder._se_v1("").intern() + CoreConstants.schedulerStarted.get());

        // The schedulerStarted flag keeps startTasks from running again when login repeats within
        // the same process.
        if (!CoreConstants.schedulerStarted.get()) {
            MessageDispatcher.startTasks();
            CoreConstants.schedulerStarted.set(true);
        }
        CoreState.sdkStarted = true;

        CacheFile.scheduleSave(CoreConstants.appContext);

        MessageDispatcher.cleanOldLogs();

        MessageDispatcher.getInstance();
        MessageDispatcher.resendPendingMessages();

        // The online status is sent only while no device token is stored.
        if (TextUtils.isEmpty(CoreConstants.deviceToken)) {
            DebugLog.log(StringDecoder._se_v1("").intern(), new Object[0]);
            MessageDispatcher.getInstance();
            MessageDispatcher.sendOnlineStatus();
        }

        // e runs before i, so e's client-id comparison still sees the old PushManager2 id; after i
        // copies it over, that trigger stays off until the core id changes again.
        h();

        e();

        g();

        PushConfigStore store = PushConfigStore.getInstance();
        store.syncToRemote();

        i();

        Message intent = Message.obtain();
        // Posts a message whose what is RESTORE - 1, with a new empty Object as payload, to the
        // shared core handler.
        intent.what = MessageWhat.RESTORE - 1;
        intent.obj = new Object();
        CoreRegistry.Holder.getInstance().handler.sendMessage(intent);

        GTBoater.getInstance();

        j();
    }

    private static void e() {
        // retryInterval is used here as a past timestamp. If it was set 25 h ago, elapsed is
        // 90,000,000 and 90,000,000 - 86,400,000 > 0, so dayElapsed is true; at exactly 24 h it
        // stays false.
        long elapsed = System.currentTimeMillis() - CoreConstants.retryInterval;
        DebugLog.log(StringDecoder._se_v1("").intern() + CoreConstants.retryInterval);
        boolean dayElapsed = elapsed - 86_400_000L > 0L;
        boolean hChanged = !com.igexin.base.codec.ByteCodec.verify(CoreConstants.signA, CoreConstants.signB);
        boolean xChanged = !TextUtils.equals(CoreConstants.clientId, PushManager2.clientId);
        DebugLog.log(StringDecoder._se_v1("").intern() + dayElapsed
                + StringDecoder._se_v1("").intern() + hChanged
                + StringDecoder._se_v1("").intern() + xChanged);
        // Any one of the three conditions is enough to send the device info report.
        if (dayElapsed || hChanged || xChanged) {
            MessageDispatcher.getInstance().reportDeviceInfo();
        }
    }

    /**
     * Path for a FlagMessage without text: it logs, drops the stored identity in the config store
     * and resets the Validator singleton.
     */
    private static void f() {
        MessengerLogClient.getInstance().log(StringDecoder._se_v1("").intern() + CoreConstants.clientId + StringDecoder._se_v1("").intern());
        DebugLog.log(StringDecoder._se_v1("").intern(), new Object[0]);
        PushConfigStore.getInstance().resetIdentity();
        Validator.getInstance();
        Validator.reset();
    }

    private static void g() {
        try {
            long currentTime = System.currentTimeMillis();
            // Same strict 24-hour gate, measured from lastRunTime; any exception is swallowed, so
            // a failed upload cannot stop d.
            if (currentTime - CoreConstants.lastRunTime - 86_400_000 > 0) {
                com.igexin.push.util.DeviceReporter.uploadDeviceInfo(null, CoreConstants.appContext);
            }
        } catch (Exception ignored) {
        }
    }

    private void h() {
        long currentTime = System.currentTimeMillis();
        // Unlike e, this gate is inclusive (>= 0), and it also requires the enableReport switch.
        if (currentTime - CoreConstants.reportInterval - 86_400_000 >= 0 && com.igexin.push.config.PushConfig2.enableReport) {
            DebugLog.log(StringDecoder._se_v1("").intern(), new Object[0]);
            TaskScheduler.getInstance().execute(new PushTask() {
                @Override
                public final void run() {
                    String TAG = StringDecoder._se_v1("").intern();
                    try {
                        PushConfigStore store = PushConfigStore.getInstance();
                        long currentTimeMillis = System.currentTimeMillis();
                        // The run time is stored in reportInterval before the upload starts, which
                        // closes the 24-hour gate in h for the next day.
                        if (currentTimeMillis != CoreConstants.reportInterval) {
                            CoreConstants.reportInterval = currentTimeMillis;
                            TaskScheduler.getInstance().execute(new DbUploadCallback(store), false, true);
                        }
                        // Lazily create the shared collector instance
                        if (com.igexin.push.core.c.a.a == null) {
                            com.igexin.push.core.c.a.a = new com.igexin.push.core.c.a();
                        }
                        com.igexin.push.core.c.a collector = com.igexin.push.core.c.a.a;
                        List<p> entries = new ArrayList<p>();
                        // The collector fills the list passed in; an empty result means nothing is
                        // sent.
                        collector.a(entries);
                        if (!entries.isEmpty()) {
                            JSONObject json = new JSONObject();
                            // A JSON error is swallowed, so a partly built object may still be
                            // uploaded below.
                            try {
                                json.put(StringDecoder._se_v1("").intern(), TAG);
                                json.put(StringDecoder._se_v1("").intern(), CoreConstants.appId);
                                JSONArray jsonArray = new JSONArray();
                                for (int i = 0, len = entries.size(); i < len; ++i) {
                                    JSONObject object = new JSONObject();
                                    object.put(StringDecoder._se_v1("").intern(), entries.get(i).c);
                                    object.put(StringDecoder._se_v1("").intern(), entries.get(i).a);
                                    object.put(StringDecoder._se_v1("").intern(), entries.get(i).b);
                                    object.put(StringDecoder._se_v1("").intern(), entries.get(i).d);
                                    jsonArray.put(object);
                                }
                                json.put(StringDecoder._se_v1("").intern(), jsonArray);
                            } catch (Exception ignored) {
                            }
                            // The JSON body is sent as bytes in the platform default charset,
                            // inside a BiUploadTask wrapped by SignedHttpTask, to the BI upload
                            // URL from SDKUrlConfig.
                            TaskScheduler.getInstance().execute(
                                    new com.igexin.push.http.SignedHttpTask(
                                            new com.igexin.push.core.request.BiUploadTask(SDKUrlConfig.getBiUploadServiceUrl(),
                                                    json.toString().getBytes())), false, true);

                            DebugLog.log(TAG);
                        }
                    } catch (Throwable ignored) {
                    }
                }
            }, false, true);
        }
    }

    private static void i() {
        // the connection layer's client id follows the core's
        if (!TextUtils.equals(CoreConstants.clientId, PushManager2.clientId)) {
            PushManager2.clientId = CoreConstants.clientId;
        }
    }

    private void j() {
        // Cached multi-brand feedback is flushed only when the assist push manager reports
        // support.
        if (!com.igexin.assist.sdk.AssistPushManager.getInstance().isSupport()) {
            return;
        }
        TaskScheduler.getInstance().execute(new PushTask() {
            @Override
            public final void run() {
                try {
                    com.igexin.push.core.e.c cache = new com.igexin.push.core.e.c(CoreConstants.appContext);
                    // A null cache means there is nothing to flush.
                    JSONObject json = cache.a();
                    if (json == null) {
                        return;
                    }
                    Iterator<String> it = json.keys();
                    String key;
                    while (it.hasNext()) {
                        key = it.next();
                        // Each key maps to a feedback object. The device id is added to it, one of
                        // its own fields names the action, and the key is removed through the
                        // iterator once sent.
                        JSONObject param = json.getJSONObject(key);
                        DebugLog.log(StringDecoder._se_v1("").intern() + key);
                        param.put(StringDecoder._se_v1("").intern(), CoreConstants.deviceId);
                        FeedbackImpl.getInstance().feedbackMultiBrandMessageAction(param,
                                param.getString(StringDecoder._se_v1("").intern()));
                        it.remove();
                    }
                    // If any entry throws, the catch is reached first and this call is skipped.
                    cache.b();
                } catch (Throwable e) {
                    DebugLog.log(StringDecoder._se_v1("").intern() + e.toString());
                }
            }
        }, false, true);

    }

    @Override
    public final void init() {
    }

    @Override
    public final boolean handle(Object object) {
        if (object instanceof com.igexin.push.message.FlagMessage) {
            // The connect attempt counter is cleared for every FlagMessage, even when the SDK is
            // already started.
            CoreConstants.connectAttempts = 0;
            if (!CoreState.sdkStarted) {
                com.igexin.push.message.FlagMessage message = (com.igexin.push.message.FlagMessage) object;

                com.igexin.push.connect.ConnectionManager connection = com.igexin.push.connect.ConnectionManager.getInstance();
                connection.getCache().reset();

                // hasText selects the full startup in d; otherwise f clears the identity.
                if (message.hasText) {
                    d();
                } else {
                    f();
                }
            }
        }
        // Every object is reported as handled, including ones that are not FlagMessages.
        return true;
    }

    @Override
    public final void release() {
    }

    @Override
    public final boolean isBlocking() {
        // Not blocking, so the dispatcher is not held up by this action.
        return false;
    }

}
