package com.igexin.push.connection;

import apkmanager.stringen.v1.StringDecoder;

import com.igexin.base.core.event.Dispatcher;
import com.igexin.base.core.task.event.Event;
import com.igexin.log.DebugLog;
import com.igexin.log.user.MessengerLogClient;
import com.igexin.base.core.task.TaskScheduler;
import com.igexin.net.socket.MessageCodes;
import com.igexin.net.socket.SocketManager;
import com.igexin.base.core.task.io.socket.SocketTask;
import com.igexin.base.core.task.io.socket.SocketType;
import com.igexin.push.TimeSource;
import com.igexin.push.config.PushConfig2;
import com.igexin.push.config.SDKUrlConfig;
import com.igexin.push.core.CoreConstants;
import com.igexin.push.core.CoreRegistry;
import com.igexin.push.core.PushManager2;
import com.igexin.push.core.StateTracker;
import com.igexin.push.core.dispatch.MessageDispatcher;
import com.igexin.push.net.ResponseHandler;
import com.igexin.push.dispatch.MessageFactory;
import com.igexin.push.message.BaseMessage;
import com.igexin.push.message.ClientInfoMessage;
import com.igexin.push.message.ItemListMessage;
import com.igexin.push.message.QuadStringMessage;
import com.igexin.push.net.status.ConnectStatus;
import com.igexin.push.connect.XfrState;
import com.igexin.push.connect.ConnectionManager;
import com.igexin.push.task.HeartbeatTask;
import com.igexin.push.util.ByteUtils;
import com.igexin.push.util.PushSdkChecker;

public class ConnectionController {
    public static String logTag = "";
    public boolean connected;

    private int sendCommandDefault(String appId, BaseMessage baseMessage) {
        return sendCommand(appId, baseMessage, false);
    }

    public static void switchSocketType(int socketType) {
        if (socketType == SocketType.PRIMARY) {
            TaskScheduler.getInstance().setSocketFactory(new MessageFactory(CoreConstants.context));
            TaskScheduler.getInstance().restart();
            return;
        }
        if (socketType == SocketType.SECONDARY) {
            TaskScheduler.getInstance().setSocketFactory(new MessageFactory(CoreConstants.context));
            TaskScheduler.getInstance().restart();
        }
    }

    // Returns 0 when sent or not connected, -1 for missing arguments, -2 when sending failed
    // and -3 when the message type may not be sent in the current state.
    public final int sendCommand(String appId, BaseMessage baseMessage, boolean withTimeout) {
        if (appId == null || baseMessage == null) {
            return -1;
        }
        if (!PushManager2.online && !(baseMessage instanceof ClientInfoMessage) && !(baseMessage instanceof ItemListMessage) && !(baseMessage instanceof QuadStringMessage)) {
            StringBuilder stringBuilder = new StringBuilder(StringDecoder.decode("").intern());
            stringBuilder.append(baseMessage.getClass().getName());
            DebugLog.logMessage(stringBuilder.toString());
            return -3;
        } else if (!this.connected) {
            return 0;
        } else if (withTimeout) {
            int timeout = (PushConfig2.timeout > 0 ? PushConfig2.timeout : 10);
            return TaskScheduler.getInstance().send(SDKUrlConfig.getConnectAddress(), CoreRegistry.Config.getInstance().port, baseMessage, timeout, new ResponseHandler()) != null ? 0 : -2;
        } else {
            return TaskScheduler.getInstance().send(SDKUrlConfig.getConnectAddress(), CoreRegistry.Config.getInstance().port, baseMessage) != null ? 0 : -2;
        }
    }

    public final void tryConnect() {
        boolean networkReady = CoreConstants.pushEnabled;
        boolean serviceReady = CoreConstants.sdkEnabled;
        boolean inQuietHours = PushSdkChecker.isInQuietHours(System.currentTimeMillis());
        boolean expired = PushSdkChecker.isExpired();
        if (networkReady && serviceReady && !inQuietHours && !expired) {
            onStateChanged(true);
        }
    }

    public static void submitTask(BaseMessage baseMessage) {
        if (baseMessage != null) {
            MessageDispatcher.getInstance().onCommand(baseMessage);
        }
    }

    // the socket layer asks for a connect step: posted to the socket's handler
    public static void startConnectTask(int what) {
        CoreRegistry.Holder.getInstance().handler.sendEmptyMessage(what - 1);
    }

    // the socket is connecting: the dispatch thread looks at its queue again
    public static void submitTask(MessageCodes code) {
        TaskScheduler.getInstance().notifyPending();
    }

    public static boolean isActive() {
        return !isNotReady();
    }

    private boolean getConnected() {
        return this.connected;
    }

    public static void reconnect(boolean resetElapsed) {
        DebugLog.logMessage(new StringBuilder(String.valueOf(logTag)).append(StringDecoder.decode("").intern()).append(resetElapsed).toString());
        if (resetElapsed) {
            CoreConstants.elapsed = 0L;
        }
        SocketManager.getInstance().sendTick();
    }

    private static void scheduleReconnect() {
        DebugLog.logMessage(new StringBuilder(String.valueOf(logTag)).append(StringDecoder.decode("").intern()).toString());
        reconnect(true);
    }

    private void onStateChanged(boolean enabled) {
        long elapsed = CoreConstants.elapsed;
        StringBuilder stringBuilder = new StringBuilder(String.valueOf(logTag)).append(StringDecoder.decode("").intern()).append(enabled).append(StringDecoder.decode("").intern()).append(this.connected).append(StringDecoder.decode("").intern()).append(CoreConstants.elapsed);
        DebugLog.logMessage(stringBuilder.toString());
        boolean wasConnected = this.connected;
        if (wasConnected != enabled) {
            this.connected = enabled;
            if (enabled) {
                DebugLog.logMessage(new StringBuilder(String.valueOf(logTag)).append(StringDecoder.decode("").intern()).toString());
                scheduleReconnect();
                return;
            }
            DebugLog.logMessage(new StringBuilder(String.valueOf(logTag)).append(StringDecoder.decode("").intern()).toString());
            reconnect(true);
            return;
        }
        if (wasConnected && !PushManager2.online && CoreConstants.elapsed > 1500L) {
            DebugLog.logMessage(new StringBuilder(String.valueOf(logTag)).append(StringDecoder.decode("").intern()).toString());
            CoreConstants.elapsed = 0L;
            scheduleHeartbeat();
        }
    }

    public static void scheduleHeartbeat() {
        CoreConstants.elapsed = TimeSource.Instance.getInstance().clock.now();
        HeartbeatTask.getInstance().schedule(CoreConstants.elapsed);
    }

    private static void stopPush() {
        ConnectionManager.getInstance().getCache().clear();
        XfrState cache = ConnectionManager.getInstance().getCache();
        StateTracker.getInstance().set(StateTracker.State.STOPPING);
        cache.disconnect();
        if (isNotReady()) {
            DebugLog.logMessage(new StringBuilder(String.valueOf(logTag)).append(StringDecoder.decode("").intern()).toString());
        } else {
            DebugLog.logMessage(new StringBuilder(String.valueOf(logTag)).append(StringDecoder.decode("").intern()).toString());
        }
        Dispatcher<Event> dispatcher = TaskScheduler.getInstance().dispatcher;
        if (dispatcher != null) {
            dispatcher.register(SocketTask.class);
        }
        reconnect(false);
    }

    public final void disconnect() {
        onStateChanged(false);
        if (PushManager2.online) {
            PushManager2.online = false;
            PushManager2.getInstance().stop();
        }
        DebugLog.logMessage(new StringBuilder(String.valueOf(logTag)).append(StringDecoder.decode("").intern()).toString());
        ConnectionManager.getInstance().getCache().disconnect();
    }

    private static void initConnection() {
        ConnectStatus.lastCode = -1;
        if (CoreConstants.disabled) {
            DebugLog.logMessage(new StringBuilder(String.valueOf(logTag)).append(StringDecoder.decode("").intern()).toString());
            MessengerLogClient.getInstance().log(StringDecoder.decode("").intern());
        } else if (ByteUtils.isReady()) {
            if (CoreConstants.autoStart) {
                scheduleHeartbeat();
            } else {
                DebugLog.logMessage(new StringBuilder(String.valueOf(logTag)).append(StringDecoder.decode("").intern()).toString());
            }
        } else {
            DebugLog.logMessage(new StringBuilder(String.valueOf(logTag)).append(StringDecoder.decode("").intern()).toString());
        }
    }

    public static boolean isNotReady() {
        return !CoreConstants.pushEnabled || !CoreConstants.sdkEnabled;
    }

    public static void onNetworkChanged() {
        StateTracker.getInstance().set(StateTracker.State.NETWORK_CHANGED);
        boolean isNetworkConnected = PushSdkChecker.isNetworkConnected();
        boolean wasConnected = CoreConstants.networkConnected;
        DebugLog.logMessage(new StringBuilder(String.valueOf(logTag)).append(StringDecoder.decode("").intern()).append(isNetworkConnected).append(StringDecoder.decode("").intern()).append(CoreConstants.networkConnected).toString());
        TimeSource.Instance.getInstance().refresh();
        if (!isNetworkConnected) {
            DebugLog.logMessage(new StringBuilder(String.valueOf(logTag)).append(StringDecoder.decode("").intern()).toString());
            reconnect(false);
        } else if (!CoreConstants.networkConnected) {
            DebugLog.logMessage(new StringBuilder(String.valueOf(logTag)).append(StringDecoder.decode("").intern()).toString());
            CoreRegistry.Holder.getInstance().connectionController.tryConnect();
            scheduleReconnect();
        }
        if (isNetworkConnected) {
            ConnectionManager.getInstance().scheduleHeartbeat();
        }
        CoreConstants.networkConnected = isNetworkConnected;
    }
}
