package com.igexin.push.core;

import android.os.Handler;

import com.igexin.base.core.net.AddressParser;
import com.igexin.push.config.SDKUrlConfig;
import com.igexin.push.connection.ConnectionController;
import com.igexin.push.core.a.c.k;
import com.igexin.push.core.a.c.l;
import com.igexin.push.core.action.DelayAction;
import com.igexin.push.core.action.ExtIdsAction;
import com.igexin.push.core.action.PackageCheckAction;
import com.igexin.push.core.action.PushSwitchAction;
import com.igexin.push.core.action.RemoveTaskAction;
import com.igexin.push.core.action.ReportAction;
import com.igexin.push.core.command.BindAliasCommandHandler;
import com.igexin.push.core.command.FeedbackCommandHandler;
import com.igexin.push.core.command.SetTagCommandHandler;
import com.igexin.push.core.command.UnbindAliasCommandHandler;
import com.igexin.push.core.dispatch.action.DataAction;
import com.igexin.push.db.PushDbHelper;
import com.igexin.push.message.BaseMessage;

// What the core is built from: the socket's handler, the connection controller, the sender,
// the database; initAll() registers the action types and command handlers.
public final class CoreRegistry {
    public static final CoreRegistry instance = new CoreRegistry();

    public Handler handler;
    public ConnectionController connectionController;
    public final Sender sender = new Sender();
    public PushDbHelper dbHelper;
    public PushDbHelper database;
    public volatile boolean foreground;
    private volatile boolean registered;

    public static final class Holder {
        private Holder() {
        }

        public static CoreRegistry getInstance() {
            return instance;
        }
    }

    // the push server's port, from the connect address
    public static final class Config {
        private static final Config CONFIG = new Config();
        public int port;

        public static Config getInstance() {
            try {
                CONFIG.port = Integer.parseInt(AddressParser.split(SDKUrlConfig.getConnectAddress())[2]);
            } catch (Exception e) {
                CONFIG.port = -1;
            }
            return CONFIG;
        }
    }

    // sends the core's own commands, and is told when the server accepted the login
    public final class Sender {
        public int send(String appId, BaseMessage message, boolean withTimeout) {
            return connectionController == null ? -1 : connectionController.sendCommand(appId, message, withTimeout);
        }

        public void onLogin() {
            PushManager2.online = true;
            CoreConstants.running = true;
            CoreState.reconnectDelay = 0;
            PushManager2.getInstance().flush();
        }
    }

    private CoreRegistry() {
    }

    public static String getSessionId() {
        return CoreConstants.sessionId;
    }

    public void setForeground(boolean foreground) {
        this.foreground = foreground;
    }

    // the socket is connecting: a new session begins with a login, sent once the socket is up
    public void start() {
        Validator.reset();
    }

    // the server list changed: the session is dropped, a reconnect follows
    public void refresh() {
        PushManager2.online = false;
        PushManager2.loggedIn = false;
        CoreConstants.running = false;
    }

    public synchronized void initAll() {
        if (registered) {
            return;
        }
        registered = true;
        IntentDispatcher actions = IntentDispatcher.getInstance();
        actions.register(IntentDispatcher.TYPE_DELAY, new DelayAction());
        actions.register(IntentDispatcher.TYPE_EXT_IDS, new ExtIdsAction());
        actions.register(IntentDispatcher.TYPE_PACKAGE_CHECK, new PackageCheckAction());
        actions.register(IntentDispatcher.TYPE_PUSH_SWITCH, new PushSwitchAction());
        actions.register(IntentDispatcher.TYPE_REMOVE_TASK, new RemoveTaskAction());
        actions.register(IntentDispatcher.TYPE_REPORT, new ReportAction());
        actions.register(IntentDispatcher.TYPE_OPEN, new k());
        actions.register(IntentDispatcher.TYPE_CANCEL, new l());
        DataAction.register(new BindAliasCommandHandler());
        DataAction.register(new UnbindAliasCommandHandler());
        DataAction.register(new SetTagCommandHandler());
        DataAction.register(new FeedbackCommandHandler());
    }
}
