package com.igexin.push.core.dispatch;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Base64;
import android.util.SparseArray;

import apkmanager.stringen.v1.StringDecoder;

import com.igexin.assist.sdk.AssistPushManager;
import com.igexin.base.codec.ByteCodec;
import com.igexin.base.core.task.event.Event;
import com.igexin.base.core.event.Dispatcher;
import com.igexin.log.DebugLog;
import com.igexin.log.user.MessengerLogClient;
import com.igexin.base.core.task.TaskScheduler;
import com.igexin.base.core.task.net.socket.CloseEvent;
import com.igexin.net.socket.SocketManager;
import com.igexin.push.config.PushConfig;
import com.igexin.push.config.PushConfig2;
import com.igexin.push.config.PushConfigTask3;
import com.igexin.push.config.PushConfigTask4;
import com.igexin.push.connect.XfrState;
import com.igexin.push.connect.ConnectionManager;
import com.igexin.push.connection.ConnectionController;
import com.igexin.push.connection.ConnectionListener;
import com.igexin.push.core.AppContext;
import com.igexin.push.core.StateTracker;
import com.igexin.push.core.CoreConstants;
import com.igexin.push.core.CoreRegistry;
import com.igexin.push.core.IntentDispatcher;
import com.igexin.push.core.PushConsts;
import com.igexin.push.core.PushManager2;
import com.igexin.push.core.SyncManager;
import com.igexin.push.core.cache.DbCache;
import com.igexin.push.core.cache.DbCacheUpdate;
import com.igexin.push.core.cache.PushConfigStore;
import com.igexin.push.core.a.startup.AuthAction;
import com.igexin.push.core.a.startup.ConnectCheckAction;
import com.igexin.push.core.dispatch.action.DataAction;
import com.igexin.push.core.a.startup.HeartbeatAction;
import com.igexin.push.core.a.startup.SessionAction;
import com.igexin.push.core.dispatch.report.ReportAction;
import com.igexin.push.core.file.FileStore;
import com.igexin.push.core.message.ClientInfo;
import com.igexin.push.core.message.DbRecord;
import com.igexin.push.extension.mod.PushTaskBean;
import com.igexin.push.protocol.codec.CodecState;
import com.igexin.push.protocol.event.ConnectEvent;
import com.igexin.push.protocol.event.StopEvent;
import com.igexin.push.message.BaseMessage;
import com.igexin.push.message.ControlPacket;
import com.igexin.push.message.FlagMessage;
import com.igexin.push.message.HeartbeatPacket;
import com.igexin.push.message.NotifyPacket;
import com.igexin.push.protocol.message.PlainMessage;
import com.igexin.push.message.SessionMessage;
import com.igexin.push.message.SessionPacket;
import com.igexin.push.message.TextMessage;
import com.igexin.push.task.PollingTimerTask;
import com.igexin.push.task.PushTask;
import com.igexin.push.task.HeartbeatTask;
import com.igexin.push.task.NetworkCheckTask;
import com.igexin.push.util.ByteUtils;
import com.igexin.push.util.CacheFile;
import com.igexin.push.util.ContextUtil;
import com.igexin.push.util.DeviceInfo;
import com.igexin.push.util.PushSdkChecker;
import com.igexin.push.util.SystemUtil;
import com.igexin.sdk.main.FeedbackImpl;

import java.io.File;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class MessageDispatcher extends MessageHandler implements ConnectionListener {
    private static volatile MessageDispatcher instance = null;

    private static final String EMPTY = "";
    private static SparseArray<MessageHandler> handlers;

    private MessageDispatcher() {
        handlers = new SparseArray();
        handlers.put(0, new HeartbeatAction());
        handlers.put(5, new com.igexin.push.core.a.a.c());
        handlers.put(37, new DataAction());
        handlers.put(9, new SessionAction());
        handlers.put(20, new AuthAction());
        handlers.put(26, new ReportAction());
        handlers.put(97, new ConnectCheckAction());
    }

    public static Class getServiceClass(Context ctx) {
        return AppContext.Holder.getInstance().resolveService(ctx);
    }

    public static String joinKey(String action, String taskId) {
        return action + StringDecoder._se_v1("").intern() + taskId;
    }

    public static void handleStartIntent(Intent intent) {
        DebugLog.log(StringDecoder._se_v1("").intern(), new Object[0]);
        if (intent == null) {
            return;
        }

        CoreRegistry.Holder.getInstance().setForeground(false);

        String sig = StringDecoder._se_v1("").intern();
        CoreConstants.intentExtra = intent.hasExtra(sig) ? intent.getStringExtra(sig) : EMPTY;

        CoreConstants.reconnecting = false;
        if (CoreConstants.running) {
            PushManager2.getInstance().pause();
            CoreConstants.reconnecting = true;
        }
        if (ContextUtil.isContextReady(CoreConstants.appContext) && CoreConstants.cachePath != null) {
            String fileName = AppContext.Holder.getInstance().resolveService(CoreConstants.appContext).getName();

            if (!PushConsts.defaultServiceName.equals(fileName)) {
                byte[] encoded = ByteCodec.encodeBytes(fileName.getBytes());
                if (encoded != null)
                    CacheFile.writeBytes(encoded, CoreConstants.cachePath, false);
            } else {
                if (new File(CoreConstants.cachePath).delete()) {
                    DebugLog.logMessage(StringDecoder._se_v1("").intern() + CoreConstants.cachePath + StringDecoder._se_v1("").intern());
                }
            }
        }
    }

    public static void handleBundle(Bundle bundle) {
        SyncManager.init();
        String key = StringDecoder._se_v1("").intern();
        String command = bundle.getString(key);
        DebugLog.logMessage(StringDecoder._se_v1("").intern() + command);
        if (!TextUtils.isEmpty(command)) {
            // the command is matched by its hash first, then by its exact text
            int index = -1;
            switch (command.hashCode()) {
                case -957964269:
                    if (command.equals(StringDecoder._se_v1("").intern())) {
                        index = 0;
                    }
                    break;
                case -908867308:
                    if (command.equals(StringDecoder._se_v1("").intern())) {
                        index = 1;
                    }
                    break;
                case -905799720:
                    if (command.equals(StringDecoder._se_v1("").intern())) {
                        index = 2;
                    }
                    break;
                case -889524838:
                    if (command.equals(StringDecoder._se_v1("").intern())) {
                        index = 3;
                    }
                    break;
                case -850755092:
                    if (command.equals(StringDecoder._se_v1("").intern())) {
                        index = 4;
                    }
                    break;
                case -344351336:
                    if (command.equals(StringDecoder._se_v1("").intern())) {
                        index = 5;
                    }
                    break;
                case 495464132:
                    if (command.equals(StringDecoder._se_v1("").intern())) {
                        index = 6;
                    }
                    break;
                case 539767084:
                    if (command.equals(StringDecoder._se_v1("").intern())) {
                        index = 7;
                    }
                    break;
                case 691453791:
                    if (command.equals(StringDecoder._se_v1("").intern())) {
                        index = 8;
                    }
                    break;
                case 999002527:
                    if (command.equals(StringDecoder._se_v1("").intern())) {
                        index = 9;
                    }
                    break;
                case 1841202202:
                    if (command.equals(StringDecoder._se_v1("").intern())) {
                        index = 10;
                    }
                    break;
                default:
                    break;
            }
            String cidKey = StringDecoder._se_v1("").intern();
            String timeKey = StringDecoder._se_v1("").intern();
            String limitCode = StringDecoder._se_v1("").intern();
            String limitSuffix = StringDecoder._se_v1("").intern();
            String errorPrefix = StringDecoder._se_v1("").intern();
            String datePattern = StringDecoder._se_v1("").intern();
            String noCidCode = StringDecoder._se_v1("").intern();
            String paramKey = StringDecoder._se_v1("").intern();
            String taskIdKey = StringDecoder._se_v1("").intern();
            String noCidSuffix = StringDecoder._se_v1("").intern();
            String actionIdKey = StringDecoder._se_v1("").intern();
            String messageIdKey = StringDecoder._se_v1("").intern();
            switch (index) {
                case 0: {
                    String taskId = bundle.getString(taskIdKey);
                    String msgId = bundle.getString(messageIdKey);
                    DebugLog.log(StringDecoder._se_v1("").intern(), new Object[0]);
                    boolean noClientId = TextUtils.isEmpty(CoreConstants.clientId);
                    String userLogPrefix = StringDecoder._se_v1("").intern();
                    if (noClientId) {
                        MessengerLogClient.getInstance().log(userLogPrefix + taskId + noCidSuffix);
                        PushManager2.getInstance().notifyClicked(msgId, noCidCode);
                        return;
                    }
                    long now = System.currentTimeMillis();
                    if (((now - CoreConstants.lastActionTime) > 1000)) {
                        SimpleDateFormat sdf = new SimpleDateFormat(datePattern, Locale.getDefault());
                        String today = sdf.format(new Date(now));
                        if (CoreConstants.descriptor == null || !today.equals(CoreConstants.descriptor)) {
                            PushConfigStore.getInstance().setDescriptor(today);
                            PushConfigStore.getInstance().setLimit(0);
                        }
                        int limit = CoreConstants.limit;
                        DebugLog.logMessage(StringDecoder._se_v1("").intern() + CoreConstants.limit);
                        if (CoreConstants.limit < 100) {
                            DebugLog.log(StringDecoder._se_v1("").intern(), new Object[0]);
                            CoreConstants.lastActionTime = now;
                            PushConfigStore.getInstance().setLimit(CoreConstants.limit + 1);
                            SyncManager.sendWithRetry(taskId, msgId, false, true);
                        } else {
                            DebugLog.log(StringDecoder._se_v1("").intern(), new Object[0]);
                            MessengerLogClient.getInstance().log(userLogPrefix + taskId + limitSuffix);
                            PushManager2.getInstance().notifyClicked(msgId, limitCode);
                        }
                    } else {
                        DebugLog.log(StringDecoder._se_v1("").intern(), new Object[0]);
                    }
                    return;
                }
                case 1: {
                    int id = bundle.getInt(StringDecoder._se_v1("").intern());
                    SystemUtil.updateStoredCount(id, true);
                    break;
                }
                case 2: {
                    boolean report = PushConfig2.enableReport;
                    if (PushConfig2.enableReport) {
                        String payloadKey = StringDecoder._se_v1("").intern();
                        String payload = bundle.getString(payloadKey);
                        String msgId = bundle.getString(messageIdKey);
                        if (TextUtils.isEmpty(CoreConstants.clientId)) {
                            MessengerLogClient.getInstance().log(StringDecoder._se_v1("").intern() + payload + noCidSuffix);
                            PushManager2.getInstance().notifyReceived(msgId, StringDecoder._se_v1("").intern());
                            return;
                        }
                        try {
                            long timestamp = System.currentTimeMillis();
                            JSONObject jsonMsg = new JSONObject();
                            try {
                                jsonMsg.put(key, StringDecoder._se_v1("").intern());
                                jsonMsg.put(timeKey, String.valueOf(timestamp));
                                jsonMsg.put(cidKey, CoreConstants.clientId);
                                jsonMsg.put(StringDecoder._se_v1("").intern(), CoreConstants.appId);
                                jsonMsg.put(payloadKey, URLEncoder.encode(payload, StringDecoder._se_v1("").intern()));
                                jsonMsg.put(messageIdKey, msgId);
                            } catch (Exception ignored) {
                            }
                            String msgBody = jsonMsg.toString();

                            long actionId = CoreConstants.running ? timestamp : 0;
                            DbCache.getInstance().addItem(new DbRecord(timestamp, msgBody,
                                    (byte) 2, actionId));

                            TextMessage message = new PlainMessage();
                            message.flags = 128;
                            message.topic = StringDecoder._se_v1("").intern();
                            message.payload = msgBody;
                            CoreRegistry.Holder.getInstance().connectionController.sendCommand(StringDecoder._se_v1("").intern() + CoreConstants.clientId, message, false);
                            DebugLog.logMessage(StringDecoder._se_v1("").intern());
                        } catch (Exception ignored) {
                        }
                        return;
                    }
                    break;
                }
                case 3: {
                    String taskId = bundle.getString(taskIdKey);
                    String msgId = bundle.getString(messageIdKey);
                    boolean reportFlag = bundle.getBoolean(StringDecoder._se_v1("").intern());
                    DebugLog.log(StringDecoder._se_v1("").intern(), new Object[0]);
                    boolean noClientId = TextUtils.isEmpty(CoreConstants.clientId);
                    String userLogPrefix = StringDecoder._se_v1("").intern();
                    if (noClientId) {
                        MessengerLogClient.getInstance().log(userLogPrefix + taskId + noCidSuffix);
                        PushManager2.getInstance().notifyActionClicked(msgId, noCidCode);
                        return;
                    }
                    if (!reportFlag || !TextUtils.isEmpty(CoreConstants.clientId)) {
                        long now = System.currentTimeMillis();
                        if (((now - CoreConstants.lastActionTime) > 1000)) {
                            SimpleDateFormat sdf = new SimpleDateFormat(datePattern, Locale.getDefault());
                            String today = sdf.format(new Date(now));
                            if (!today.equals(CoreConstants.descriptor)) {
                                PushConfigStore.getInstance().setDescriptor(today);
                                PushConfigStore.getInstance().setLimit(0);
                            }
                            if (CoreConstants.limit < 100) {
                                DebugLog.log(StringDecoder._se_v1("").intern(), new Object[0]);
                                CoreConstants.lastActionTime = now;
                                PushConfigStore.getInstance().setLimit(CoreConstants.limit + 1);
                                SyncManager.sendWithRetry(taskId, msgId, true, reportFlag);
                            } else {
                                DebugLog.log(StringDecoder._se_v1("").intern(), new Object[0]);
                                MessengerLogClient.getInstance().log(userLogPrefix + taskId + limitSuffix);
                                PushManager2.getInstance().notifyActionClicked(msgId, limitCode);
                            }
                        } else {
                            DebugLog.log(StringDecoder._se_v1("").intern(), new Object[0]);
                        }
                    }
                    return;
                }
                case 4: {
                    CoreRegistry r = CoreRegistry.Holder.getInstance();
                    if (CoreConstants.appContext != null) {
                        FileStore.getInstance().put(paramKey, Boolean.FALSE);
                        CoreConstants.pushEnabled = false;
                        CoreConstants.reconnecting = false;
                        r.connectionController.disconnect();
                    }
                    AssistPushManager.getInstance().turnOffPush(CoreConstants.appContext);
                    break;
                }
                case 5: {
                    String payload0 = bundle.getString(StringDecoder._se_v1("").intern());
                    boolean disable = PushConfig2.feedbackEnabled;
                    if (!TextUtils.isEmpty(payload0)) {
                        try {
                            Uri uri = Uri.parse(payload0);
                            String host = uri.getHost();
                            String id = uri.getQueryParameter(paramKey);

                            if (TextUtils.isEmpty(host) || TextUtils.isEmpty(id)) {
                                DebugLog.logMessage(StringDecoder._se_v1("").intern() + payload0 + StringDecoder._se_v1("").intern());
                                return;
                            }

                            if (!PushConfig2.feedbackEnabled) {
                                DebugLog.logMessage(StringDecoder._se_v1("").intern());
                                return;
                            }

                            if (!PushSdkChecker.containsConfigKeyword(host)) {
                                DebugLog.logMessage(StringDecoder._se_v1("").intern());
                                return;
                            }

                            DebugLog.logMessage(StringDecoder._se_v1("").intern());
                            PushTaskBean bean = new PushTaskBean();
                            bean.setTaskId(StringDecoder._se_v1("").intern());
                            bean.setMessageId(id);
                            bean.setAppid(CoreConstants.appId);

                            FeedbackImpl.getInstance().feedbackMessageAction(bean, StringDecoder._se_v1("").intern());
                        } catch (Exception e) {
                            DebugLog.logMessage(errorPrefix + e.toString());
                        }
                    }
                    break;
                }
                case 6: {
                    boolean blocked = PushConfig2.silentEnabled;
                    if (PushConfig2.silentEnabled) {
                        int startHour = bundle.getInt(StringDecoder._se_v1("").intern(), 0);
                        int endHour = bundle.getInt(StringDecoder._se_v1("").intern(), 0);
                        String pkg = CoreConstants.appContext.getPackageName();

                        SyncManager.setSilentWindow(startHour, endHour);
                        AssistPushManager.getInstance().setSilentTime(CoreConstants.appContext, startHour, endHour);
                        return;
                    }
                    break;
                }
                case 7: {
                    boolean remote = PushConfig2.remoteConfigEnabled;
                    if (PushConfig2.remoteConfigEnabled) {
                        int interval = bundle.getInt(StringDecoder._se_v1("").intern(), 0);
                        String pkg = CoreConstants.appContext.getPackageName();
                        PushConfig2.remoteInterval = interval;
                        PushConfig config = PushConfig.getInstance();

                        TaskScheduler.getInstance().execute(new PushConfigTask4(config), false, true);
                        return;
                    }
                    break;
                }
                case 8: {
                    boolean cycleEnabled = PushConfig2.dataReportEnabled;
                    DebugLog.log(StringDecoder._se_v1("").intern(), new Object[0]);
                    if (PushConfig2.dataReportEnabled) {
                        String tag = bundle.getString(actionIdKey);
                        String binaryKey = StringDecoder._se_v1("").intern();
                        byte[] payload = bundle.getByteArray(binaryKey);
                        DebugLog.logMessage(StringDecoder._se_v1("").intern() + tag + StringDecoder._se_v1("").intern());
                        if (CoreConstants.clientId != null) {
                            try {
                                JSONObject jsonMsg = new JSONObject();
                                long timestamp = System.currentTimeMillis();
                                jsonMsg.put(key, StringDecoder._se_v1("").intern());
                                jsonMsg.put(timeKey, String.valueOf(timestamp));
                                jsonMsg.put(cidKey, CoreConstants.clientId);
                                jsonMsg.put(StringDecoder._se_v1("").intern(), CoreConstants.appId);
                                jsonMsg.put(actionIdKey, tag);
                                jsonMsg.put(binaryKey, Base64.encodeToString(payload, Base64.DEFAULT));
                                String body = jsonMsg.toString();

                                DbCache.getInstance().addItem(new DbRecord(timestamp, body, (byte) 6, timestamp));

                                TextMessage message = new TextMessage();
                                message.flags = 128;
                                message.messageId = (int) timestamp;
                                message.topic = StringDecoder._se_v1("").intern();
                                message.payload = body;
                                message.extraData = payload;
                                message.text = CoreConstants.clientId;

                                CoreRegistry.Holder.getInstance().connectionController.sendCommand(StringDecoder._se_v1("").intern() + CoreConstants.clientId, message, false);

                                if (tag != null && tag.startsWith(StringDecoder._se_v1("").intern())) {
                                    DebugLog.logMessage(StringDecoder._se_v1("").intern() + body);
                                }
                            } catch (Throwable e) {
                                DebugLog.logMessage(errorPrefix + e.toString());
                            }
                            return;
                        } else {
                            return;
                        }
                    }
                    break;
                }
                case 9: {
                    boolean levelEnabled = PushConfig2.levelConfigEnabled;
                    if (PushConfig2.levelConfigEnabled) {
                        int levels = bundle.getInt(StringDecoder._se_v1("").intern(), 0);
                        String pkg = CoreConstants.appContext.getPackageName();
                        PushConfig2.remoteCount = levels;
                        PushConfig config = PushConfig.getInstance();
                        TaskScheduler.getInstance().execute(new PushConfigTask3(config), false, true);
                        if (CoreConstants.running) {
                            long now = System.currentTimeMillis();
                            DebugLog.log(StringDecoder._se_v1("").intern(), new Object[0]);
                            if (System.currentTimeMillis() - CoreConstants.lastSyncStamp > 5000) {
                                CoreConstants.lastSyncStamp = System.currentTimeMillis();
                                getInstance();
                                sendCheckPacket();
                            }
                        }
                        return;
                    }
                    break;
                }
                case 10: {
                    boolean enabled = PushConfig2.feedbackCacheEnabled;
                    int pending = CoreConstants.pendingCount;
                    if (PushConfig2.feedbackCacheEnabled && CoreConstants.pendingCount <= 200) {
                        String id = bundle.getString(actionIdKey);
                        String taskId = bundle.getString(StringDecoder._se_v1("").intern());
                        String tag = bundle.getString(StringDecoder._se_v1("").intern());
                        String separator = StringDecoder._se_v1("").intern();
                        String cacheKey = id + separator + taskId + separator + tag;
                        if (CoreConstants.feedbackCache.get(cacheKey) != null) {
                            return;
                        }
                        long timestamp = System.currentTimeMillis();
                        PushTaskBean bean = new PushTaskBean();
                        bean.setTaskId(id);
                        bean.setMessageId(taskId);
                        bean.setAppid(CoreConstants.appId);

                        FeedbackImpl.getInstance().feedbackMessageAction(bean, tag);

                        CoreConstants.pendingCount++;
                        CoreConstants.feedbackCache.put(cacheKey, timestamp);
                        return;
                    }
                    break;
                }
                default:
                    break;
            }
        }
    }

    public static void sendClientIdMessage(String clientId) {
        JSONObject jsonMsg = new JSONObject();
        try {
            jsonMsg.put(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
            jsonMsg.put(StringDecoder._se_v1("").intern(), clientId);
        } catch (JSONException ignored) {
        }
        String body = jsonMsg.toString();
        TextMessage msg = new PlainMessage();
        msg.flags = 128;
        msg.messageId = (int) System.currentTimeMillis();
        msg.topic = StringDecoder._se_v1("").intern();
        msg.payload = body;
        msg.text = CoreConstants.clientId;
        CoreRegistry.Holder.getInstance().connectionController.sendCommand(StringDecoder._se_v1("").intern() + CoreConstants.clientId, msg, false);
    }


    private static void forwardToManager(String category, String id, String title, String action) {
        PushManager2.getInstance().forward(category, id, title, action);
    }

    public static boolean forwardCheck(String taskId, String messageId, String action) {
        return IntentDispatcher.getInstance().check(taskId, messageId, action);
    }

    private static boolean forwardFeedbackCheck(JSONObject json, PushTaskBean bean) {
        return IntentDispatcher.getInstance().checkFeedback(json, bean);
    }

    public static void handleForegroundIntent(Intent intent) {
        if (intent == null) return;
        String foregroundKey = StringDecoder._se_v1("").intern();
        if (!intent.hasExtra(foregroundKey)) return;

        boolean isForeground = intent.getBooleanExtra(foregroundKey, false);
        DebugLog.logMessage(StringDecoder._se_v1("").intern() + isForeground);
        if (!isForeground) return;

        CoreRegistry.Holder.getInstance().setForeground(true);

        String sig = StringDecoder._se_v1("").intern();
        CoreConstants.intentExtra = intent.hasExtra(sig) ? intent.getStringExtra(sig) : EMPTY;

        if (CoreConstants.running) {
            PushManager2.getInstance().pause();
        }
    }

    public static void scheduleDelayedTask(String pkg) {
        DebugLog.logMessage(StringDecoder._se_v1("").intern() + pkg);

        // a delay already set at no more than 10 s is left as it is
        if (CoreConstants.retryDelayMs <= 10000 && CoreConstants.retryDelayMs != 0) {
            DebugLog.logMessage(StringDecoder._se_v1("").intern() + CoreConstants.retryDelayMs);
            return;
        }

        int baseDelay = 1000;
        int randomDelay = (int) (Math.random() * 100 + baseDelay);
        DebugLog.logMessage(StringDecoder._se_v1("").intern() + CoreConstants.retryDelayMs
                + StringDecoder._se_v1("").intern() + randomDelay);
        NetworkCheckTask.getInstance().scheduleNext(randomDelay);
    }

    public static void handleAction(Intent intent) {
        if (intent == null || intent.getAction() == null)
            return;

        try {
            String action = intent.getAction();
            if (StringDecoder._se_v1("").intern().equals(action)) {
                reconnect();
            } else if (StringDecoder._se_v1("").intern().equals(action)) {
                IntentDispatcher.getInstance().handleIntent(intent);
                return;
            } else if (StringDecoder._se_v1("").intern().equals(action)) {
                if (PushConfig2.pollMode != 0) {
                    PollingTimerTask.SingletonHolder.getInstance().startPolling();
                }
            } else if (StringDecoder._se_v1("").intern().equals(action)) {
                CoreConstants.stateFlag = 1;
                if (IntentDispatcher.getInstance().isEnabled()) {
                    IntentDispatcher.getInstance().reset();
                }
                if (Build.VERSION.SDK_INT >= 26) {
                    scheduleDelayedTask(StringDecoder._se_v1("").intern());
                }
            } else if (StringDecoder._se_v1("").intern().equals(action)) {
                CoreConstants.stateFlag = 0;
            }
        } catch (Throwable e) {
            DebugLog.logMessage(StringDecoder._se_v1("").intern() + e.toString());
        }
    }

    public static MessageDispatcher getInstance() {
        if (instance == null) {
            synchronized (MessageDispatcher.class) {
                if (instance == null) {
                    instance = new MessageDispatcher();
                }
            }
        }
        return instance;
    }


    public static void reconnect() {
        CoreRegistry.Holder.getInstance();
        ConnectionController.onNetworkChanged();
        if (IntentDispatcher.getInstance().isEnabled()) {
            DebugLog.log(StringDecoder._se_v1("").intern(), new Object[0]);
            IntentDispatcher.getInstance().reset();
        }
    }

    public static int sendCheckPacket() {
        DebugLog.log(StringDecoder._se_v1("").intern(), new Object[0]);
        return CoreRegistry.Holder.getInstance().connectionController.sendCommand(
                StringDecoder._se_v1("").intern() + CoreConstants.clientId, new HeartbeatPacket(), true);
    }


    private static boolean isReady() {
        return false;
    }


    public static void resendPendingMessages() {
        String type = StringDecoder._se_v1("").intern();
        try {
            for (DbRecord item : DbCache.getInstance().items) {
                if (item.retryCount >= PushConfig2.maxRetry - 1) {
                    DebugLog.logMessage(StringDecoder._se_v1("").intern() + item.retryCount
                            + StringDecoder._se_v1("").intern() + item.id);
                    continue;
                }

                if ((item.lastSent + 20000) > System.currentTimeMillis()) {
                    continue;
                }

                long now = System.currentTimeMillis();
                JSONObject json = new JSONObject(item.data);
                TextMessage msg = new TextMessage();
                msg.flags = 128;
                msg.messageId = (int) now;
                msg.topic = StringDecoder._se_v1("").intern();
                if (json.has(type)) {
                    msg.extraData = Base64.decode(json.optString(type).getBytes(), Base64.DEFAULT);
                    json.remove(type);
                }
                msg.payload = item.data;
                msg.text = CoreConstants.clientId;
                DebugLog.logMessage(StringDecoder._se_v1("").intern() + item.data);
                DbCache cache = DbCache.getInstance();
                long id = item.id;
                long sendStamp = System.currentTimeMillis();
                DbRecord match = cache.findItem(id);
                if (match != null) {
                    match.lastSent = sendStamp;
                    match.retryCount++;
                    TaskScheduler.getInstance().execute(new DbCacheUpdate(cache, DbCache.toContentValues(match), id), true, true);
                }

                CoreRegistry.Holder.getInstance().connectionController.sendCommand(
                        StringDecoder._se_v1("").intern() + CoreConstants.clientId, msg, false);
                break;
            }
        } catch (Throwable e) {
            DebugLog.logMessage(StringDecoder._se_v1("").intern() + e.toString());
        }
    }

    public static void sendOnlineStatus() {
        long now = System.currentTimeMillis();
        JSONObject json = new JSONObject();
        try {
            json.put(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
            json.put(StringDecoder._se_v1("").intern(), String.valueOf(now));
        } catch (JSONException ignored) {
        }
        String body = json.toString();
        TextMessage msg = new TextMessage();
        msg.flags = 128;
        msg.messageId = (int) now;
        msg.topic = StringDecoder._se_v1("").intern();
        msg.payload = body;
        msg.text = CoreConstants.clientId;
        CoreRegistry.Holder.getInstance().connectionController.sendCommand(
                StringDecoder._se_v1("").intern() + CoreConstants.clientId, msg, false);
        DebugLog.log(StringDecoder._se_v1("").intern(), new Object[0]);
    }

    @Override
    public final void onStart() {
    }

    @Override
    public final boolean onCommand(BaseMessage command) {
        if (command != null) {
            MessageHandler handler = handlers.get(command.type);

            if (command instanceof NotifyPacket || command instanceof FlagMessage
                    || command instanceof ControlPacket || command instanceof SessionMessage
                    || command instanceof HeartbeatPacket || command instanceof SessionPacket) {
                String name = command.getClass().getName();
                DebugLog.logMessage(StringDecoder._se_v1("").intern() + name + StringDecoder._se_v1("").intern());
                SocketManager.getInstance().runTasks(command.getClass().getName());
            }
            if (command instanceof FlagMessage || command instanceof ControlPacket || command instanceof SessionMessage) {
                CoreConstants.retryDelayMs = 0;
                ConnectionManager.getInstance().getCache().clearPending();
            }
            if (handler != null) {
                handler.onCommand(command);
            }
            HeartbeatTask.getInstance().scheduleNext();
            return true;
        }
        return false;
    }

    public final void reportDeviceInfo() {
        try {
            long now = System.currentTimeMillis();
            boolean needReport = (now - CoreConstants.retryInterval - 86400000) > 0L;
            if (needReport) {
                PushConfigStore.getInstance().setMaxConnections(0);
                PushConfigStore.getInstance().setRetryInterval(System.currentTimeMillis());
            }
            if (CoreConstants.maxConnections <= 5) {
                PushConfigStore.getInstance().setMaxConnections(CoreConstants.maxConnections + 1);
                TaskScheduler.getInstance().execute(new PushTask() {
                    private boolean firstRun = true;

                    @Override
                    public final void run() {
                        DeviceInfo.fetchAndStoreValue();

                        try {
                            ClientInfo clientInfo = new ClientInfo();
                            long stamp = clientInfo.timestamp;
                            JSONObject meta = new JSONObject();
                            meta.put(StringDecoder._se_v1("").intern(), clientInfo.channel == null ? EMPTY : clientInfo.channel);
                            meta.put(StringDecoder._se_v1("").intern(), clientInfo.appId == null ? EMPTY : clientInfo.appId);
                            meta.put(StringDecoder._se_v1("").intern(), clientInfo.appKey == null ? EMPTY : clientInfo.appKey);
                            meta.put(StringDecoder._se_v1("").intern(), clientInfo.appSecret == null ? EMPTY : clientInfo.appSecret);
                            meta.put(StringDecoder._se_v1("").intern(), clientInfo.pushToken == null ? EMPTY : clientInfo.pushToken);
                            meta.put(StringDecoder._se_v1("").intern(), clientInfo.appTag == null ? EMPTY : clientInfo.appTag);
                            meta.put(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
                            meta.put(StringDecoder._se_v1("").intern(), clientInfo.userAgent == null ? EMPTY : clientInfo.userAgent);
                            meta.put(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern() + (clientInfo.sdkVersion == null ? EMPTY : clientInfo.sdkVersion));
                            meta.put(StringDecoder._se_v1("").intern(), clientInfo.sdkType == null ? EMPTY : clientInfo.sdkType);
                            meta.put(StringDecoder._se_v1("").intern(), clientInfo.appName == null ? EMPTY : clientInfo.appName);
                            meta.put(StringDecoder._se_v1("").intern(), clientInfo.osVersion == null ? EMPTY : clientInfo.osVersion);
                            meta.put(StringDecoder._se_v1("").intern(), clientInfo.imei == null ? EMPTY : clientInfo.imei);
                            meta.put(StringDecoder._se_v1("").intern(), DeviceInfo.getCachedValue5());
                            meta.put(StringDecoder._se_v1("").intern(), DeviceInfo.getCachedValue6());
                            meta.put(StringDecoder._se_v1("").intern(), TextUtils.isEmpty(clientInfo.packageName) ? EMPTY : clientInfo.packageName);
                            meta.put(StringDecoder._se_v1("").intern(), CoreConstants.deviceId == null ? EMPTY : CoreConstants.deviceId);
                            String svcName = AppContext.Holder.getInstance().resolveService(CoreConstants.appContext).getName();
                            if (!PushConsts.defaultServiceName.equals(svcName)) {
                                meta.put(StringDecoder._se_v1("").intern(), svcName);
                            }
                            AppContext.Holder.getInstance();
                            String procName = AppContext.getProcessName(CoreConstants.appContext);
                            meta.put(StringDecoder._se_v1("").intern(), procName);
                            meta.put(StringDecoder._se_v1("").intern(), PushSdkChecker.isNotificationEnabled(CoreConstants.appContext) ? 1 : 0);
                            meta.put(StringDecoder._se_v1("").intern(), ByteCodec.encodeString(CoreConstants.keyMaterial, EMPTY).replaceAll(StringDecoder._se_v1("").intern(), EMPTY));
                            JSONObject msg = new JSONObject();
                            msg.put(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
                            msg.put(StringDecoder._se_v1("").intern(), String.valueOf(clientInfo.timestamp));
                            msg.put(StringDecoder._se_v1("").intern(), meta);
                            String body = msg.toString();
                            DebugLog.logMessage(StringDecoder._se_v1("").intern() + body);
                            DbCache cache = DbCache.getInstance();
                            if (cache != null) {
                                cache.addItem(new DbRecord(stamp, body, (byte) 5, stamp));
                            }

                            TextMessage m = new TextMessage();
                            m.flags = 128;
                            m.messageId = (int) stamp;
                            m.topic = StringDecoder._se_v1("").intern();
                            m.payload = body;
                            m.text = CoreConstants.clientId;
                            CoreRegistry.Holder.getInstance().connectionController.sendCommand(
                                    StringDecoder._se_v1("").intern() + CoreConstants.clientId, m, false);

                            if (!ByteCodec.verify(CoreConstants.signA, CoreConstants.signB)) {
                                PushConfigStore.getInstance().setHost(CoreConstants.signB);
                            }
                        } catch (Throwable ignored) {
                        }
                    }
                }, false, true);
            }
        } catch (Throwable ignored) {
        }
    }

    public static void cleanOldLogs() {
        String dirPath = StringDecoder._se_v1("").intern();
        File dir = new File(dirPath);
        if (!dir.exists()) {
            return;
        }
        String[] files = dir.list();
        if (files == null) return;

        Locale locale = Locale.getDefault();
        SimpleDateFormat sdf = new SimpleDateFormat(StringDecoder._se_v1("").intern(), locale);
        String todayStr = sdf.format(new Date());

        String prefix = CoreConstants.logPrefix;
        if (prefix == null) {
            prefix = StringDecoder._se_v1("").intern();
        }

        int len = files.length;
        for (int i = 0; i < len; i++) {
            int flen = files[i].length();
            if (!files[i].startsWith(prefix)) continue;
            if (!files[i].endsWith(StringDecoder._se_v1("").intern())) continue;
            if (!(flen > prefix.length() + 14)) continue;
            if (!prefix.equals(files[i].substring(0, flen - 15))) continue;

            String dateStr = files[i].substring(
                    prefix.length() + 1,
                    flen - 4);

            try {
                Date date = sdf.parse(dateStr);
                long todayMs = sdf.parse(todayStr).getTime();
                long fileDays = date.getTime();
                long daysDiff = Math.abs((todayMs - fileDays) / 86400000);

                if (daysDiff > 6) {
                    String fullPath = dirPath + files[i];
                    File delFile = new File(fullPath);
                    if (delFile.exists()) {
                        delFile.delete();
                    }
                }
            } catch (Exception ignored) {
            }
        }
    }

    public static void flushCache() {
        PushSdkChecker.updateScreenState();
    }

    public static void checkSyncTime() {
        if (DebugLog.debugEnabled) return;

        if (CoreConstants.syncTime < System.currentTimeMillis()) {
            PushConfigStore.getInstance().setEnabled(false);
            boolean reset = CoreConstants.pendingReset;
        }
    }

    public static void startTasks() {
        if (!CoreConstants.initFlagA) {
            CoreConstants.initFlagA =
                    TaskScheduler.getInstance().execute(HeartbeatTask.getInstance(), false, true);
        }
        if (!CoreConstants.initFlagB) {
            CoreConstants.initFlagB =
                    TaskScheduler.getInstance().execute(NetworkCheckTask.getInstance(), true, true);
        }
        if (!CoreConstants.initFlagC) {
            CoreRegistry.Holder.getInstance().initAll();
            CoreConstants.initFlagC = true;
        }
    }

    @Override
    public final void onStop() {
    }


    @Override
    public final boolean onEvent(Object event) {
        ConnectionController controller = CoreRegistry.Holder.getInstance().connectionController;
        if (event instanceof BaseMessage && controller != null) {
            ConnectionController.submitTask((BaseMessage) event);
        } else if (event instanceof ConnectEvent) {
            DebugLog.log(StringDecoder._se_v1("").intern(), new Object[0]);
            ConnectionManager.getInstance().getCache().clear();
            XfrState cache = ConnectionManager.getInstance().getCache();
            StateTracker.getInstance().set(StateTracker.State.STOPPING);
            cache.reset();
            if (ConnectionController.isActive()) {
                DebugLog.logMessage(ConnectionController.logTag + StringDecoder._se_v1("").intern());
            } else {
                DebugLog.logMessage(ConnectionController.logTag + StringDecoder._se_v1("").intern());
            }
            Dispatcher<Event> notifier = TaskScheduler.getInstance().dispatcher;
            if (notifier != null) {
                notifier.register(CloseEvent.class);
            }
            ConnectionController.reconnect(false);
        } else if (event instanceof StopEvent) {
            DebugLog.log(StringDecoder._se_v1("").intern(), new Object[0]);
            if (CoreConstants.running) {
                CoreConstants.running = false;
                DebugLog.log(StringDecoder._se_v1("").intern(), new Object[0]);
                PushManager2.getInstance().flush();
            }
            CodecState.sequence = -1;
            if (PushManager2.online) {
                DebugLog.logMessage(ConnectionController.logTag + StringDecoder._se_v1("").intern());
                MessengerLogClient.getInstance().log(StringDecoder._se_v1("").intern());
            } else {
                if (ByteUtils.isAvailable()) {
                    if (CoreConstants.reconnectOnResume) {
                        ConnectionController.scheduleHeartbeat();
                    } else {
                        DebugLog.logMessage(ConnectionController.logTag + StringDecoder._se_v1("").intern());
                    }
                } else {
                    DebugLog.logMessage(ConnectionController.logTag + StringDecoder._se_v1("").intern());
                }
            }
        }
        return false;
    }
}
