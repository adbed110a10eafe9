package com.igexin.sdk;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Looper;
import android.os.Messenger;

import com.igexin.base.core.task.TaskScheduler;
import com.igexin.base.core.task.event.Event;
import com.igexin.base.core.task.event.EventHandler;
import com.igexin.net.socket.SocketManager;
import com.igexin.net.socket.SocketMessageHandler;
import com.igexin.push.connect.ConnectionManager;
import com.igexin.push.connection.ConnectionController;
import com.igexin.push.core.AppContext;
import com.igexin.push.core.CoreConstants;
import com.igexin.push.core.CoreRegistry;
import com.igexin.push.core.PushManager2;
import com.igexin.push.core.dispatch.MessageDispatcher;
import com.igexin.push.core.cache.PushConfigStore;
import com.igexin.push.db.PushDbHelper;
import com.igexin.push.dispatch.MessageFactory;
import com.igexin.push.dispatch.codec.PacketConverter;

// The push service: builds the core once (contexts, config store, registry with the socket's
// handler and the connection controller, scheduler and dispatch thread, dispatcher, codec,
// socket factory, address probing), then connects where the push switches and the expiry check
// allow it. Its binder lets the user-log client bind; the code sends that client no lines from here.
public class PushService extends Service {
    private static volatile boolean started;
    private Messenger messenger;

    public static synchronized void startCore(Context context) {
        if (started) {
            return;
        }
        started = true;
        Context app = context.getApplicationContext();
        AppContext.context = app;
        CoreConstants.context = app;
        CoreConstants.appContext = app;
        CoreConstants.applicationContext = app;
        PushManager2.context = app;
        CoreRegistry registry = CoreRegistry.Holder.getInstance();
        HandlerThread thread = new HandlerThread("push-socket");
        thread.start();
        registry.handler = new SocketMessageHandler(thread.getLooper());
        registry.dbHelper = new PushDbHelper(app);
        registry.database = registry.dbHelper;
        registry.connectionController = new ConnectionController();
        final TaskScheduler scheduler = TaskScheduler.getInstance();
        scheduler.start(app);
        scheduler.registerHandler(new EventHandler() {
            @Override
            public long getId() {
                return 1L;
            }

            @Override
            public boolean handle(Event event) {
                return MessageDispatcher.getInstance().onEvent(event);
            }
        });
        scheduler.setCoder(new PacketConverter("packet", null));
        scheduler.setSocketFactory(new MessageFactory(app));
        scheduler.execute(new com.igexin.push.task.PushTask() {
            @Override
            public void execute() {
                PushConfigStore.getInstance().loadFromDatabase(CoreRegistry.Holder.getInstance().dbHelper.getWritableDatabase());
                MessageDispatcher.getInstance();
                MessageDispatcher.startTasks();
                ConnectionManager.initXfr();
                CoreRegistry.Holder.getInstance().connectionController.tryConnect();
            }
        }, false, true);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        startCore(this);
        messenger = new Messenger(new Handler(Looper.getMainLooper()));
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null) {
            MessageDispatcher.handleStartIntent(intent);
            MessageDispatcher.handleForegroundIntent(intent);
            if (intent.getExtras() != null) {
                MessageDispatcher.handleBundle(intent.getExtras());
            }
        }
        return START_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return messenger.getBinder();
    }
}
