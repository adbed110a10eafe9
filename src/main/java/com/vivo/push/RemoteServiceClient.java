/*
 * Keeps one service connection per service key in a static map, binding to the push package that
 * PushPackageUtils reports and holding the Messenger the service returns. getInstance creates or
 * reuses a client and asks it to bind on every call, but bind does nothing once a bind has
 * succeeded. send works only after onServiceConnected has set the Messenger. A RemoteException or
 * a disconnect drops the Messenger, so callers check isAvailable or the boolean that send returns.
 */
package com.vivo.push;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;

import com.vivo.push.model.PushPackageInfo;
import com.vivo.push.util.Logger2;
import com.vivo.push.util.PushPackageUtils;

import java.util.HashMap;
import java.util.Map;

/** Bound channel (a Messenger) to the push service, one per service key; binds on first use. */
public final class RemoteServiceClient implements ServiceConnection {
    /**
     * Read and written only inside the synchronized getInstance, which holds at most one client
     * per service key.
     */
    private static final Map<String, RemoteServiceClient> CLIENTS = new HashMap<>();

    private final Context context;
    private final String serviceKey;
    /**
     * Volatile because the binder callbacks write it while send and isAvailable read it from other
     * threads.
     */
    private volatile Messenger messenger;
    /**
     * Set only by a successful bindService and cleared on disconnect, so the next getInstance
     * binds again.
     */
    private boolean bound;

    private RemoteServiceClient(Context context, String serviceKey) {
        this.context = context.getApplicationContext();
        this.serviceKey = serviceKey;
    }

    public static synchronized RemoteServiceClient getInstance(Context context, String serviceKey) {
        RemoteServiceClient client = CLIENTS.get(serviceKey);
        // A stored client that was made with a different application context is replaced, not
        // reused.
        if (client == null || client.context != context.getApplicationContext()) {
            client = new RemoteServiceClient(context, serviceKey);
            CLIENTS.put(serviceKey, client);
        }
        // Runs on every lookup; bind returns at once while the client is bound.
        client.bind();
        return client;
    }

    private synchronized void bind() {
        if (bound) {
            return;
        }
        PushPackageInfo info = PushPackageUtils.getCurrentPackage(context);
        // With no push package the client stays unbound, and a later getInstance tries again.
        if (info == null) {
            return;
        }
        // The service key is used as the Intent action, and setPackage limits it to the push
        // package.
        Intent intent = new Intent(serviceKey);
        intent.setPackage(info.getPackageName());
        try {
            // The result of bindService decides bound, so a false result or an exception leaves it
            // false.
            bound = context.bindService(intent, this, Context.BIND_AUTO_CREATE);
        } catch (Exception e) {
            Logger2.error("RemoteServiceClient", "bind failed", e);
        }
    }

    public boolean isAvailable() {
        return messenger != null;
    }

    public boolean send(Bundle bundle) {
        // Read once into a local so that a concurrent reset cannot null it between the check and
        // the send.
        Messenger target = messenger;
        if (target == null) {
            return false;
        }
        Message message = Message.obtain();
        message.setData(bundle);
        try {
            target.send(message);
            return true;
        } catch (RemoteException e) {
            // A failed send drops the Messenger, so isAvailable reports false until the service
            // connects again.
            messenger = null;
            return false;
        }
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {
        messenger = new Messenger(service);
    }

    @Override
    public synchronized void onServiceDisconnected(ComponentName name) {
        messenger = null;
        // Resetting bound lets the next getInstance bind again.
        bound = false;
    }
}
