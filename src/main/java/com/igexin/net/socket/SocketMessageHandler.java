package com.igexin.net.socket;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import apkmanager.stringen.v1.StringDecoder;

import com.igexin.log.DebugLog;
import com.igexin.base.core.task.TaskScheduler;
import com.igexin.push.connection.ConnectionController;
import com.igexin.push.core.CoreRegistry;
import com.igexin.push.core.dispatch.MessageDispatcher;
import com.igexin.push.protocol.event.ConnectEvent;

import java.net.Socket;

public final class SocketMessageHandler extends Handler {

    public SocketMessageHandler(Looper looper) {
        super(looper);
    }

    @Override
    public final void handleMessage(Message message) {
        try {
            switch (MessageCodes.codes()[message.what]) {
                case START: {
                    SocketManager manager = SocketManager.getInstance();
                    boolean connected;
                    if (manager.socket != null && !manager.socket.isClosed()) {
                        connected = true;
                    } else {
                        connected = false;
                    }
                    // Only start a new connect task when not connected and none is pending
                    if (!connected && manager.connectWorker == null) {
                        DebugLog.log(StringDecoder.decode("").intern());
                        manager.startConnect();
                        return;
                    }
                    DebugLog.log(StringDecoder.decode("").intern() + connected + StringDecoder.decode("").intern() + manager.connectWorker);
                    return;
                }
                case CONNECTED:
                    SocketManager.getInstance().bindSocket((Socket) message.obj);
                    return;
                case REFRESH_STATUS: {
                    SocketManager manager = SocketManager.getInstance();
                    if (manager.isAllFinished() && !manager.restarting) {
                        manager.clearPending();
                        manager.restarting = true;
                    }
                    return;
                }
                case DISCONNECTED: {
                    SocketManager manager = SocketManager.getInstance();
                    manager.clearTasks();
                    if (manager.connectWorker == null && manager.readWorker == null && manager.writeWorker == null || manager.isAllFinished()) {
                        manager.clearPending();
                        MessageDispatcher.getInstance().onEvent(new ConnectEvent());
                        return;
                    }
                    manager.closeAll();
                    MessageDispatcher.getInstance().onEvent(new ConnectEvent());
                    return;
                }
                case POLL_TASK_QUEUE:
                    SocketManager.getInstance().sendRestore();
                    CoreRegistry.instance.start();
                    ConnectionController.submitTask(MessageCodes.TASK);
                    return;
                default:
                    return;
            }
        } catch (Throwable th) {
        }
    }
}
