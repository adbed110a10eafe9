package pushservice;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;

import com.vivo.push.PushCommand;
import com.vivo.push.sdk.CommandReceiver;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the push service app (another package on a real device). It sends command Intents to the client's
 * receiver and takes the Bundles the client sends over its bound channel (a Messenger). Loopback only: nothing leaves
 * the process.
 */
public final class PushServiceApp {
    private final List<Bundle> received = new ArrayList<>();
    private final Messenger messenger = new Messenger(new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message message) {
            synchronized (received) {
                received.add(message.getData());
            }
        }
    });

    /** Sends command {@code commandId} with these fields (as the service's codec wrote them) to the client. */
    public void sendCommand(Context client, int commandId, Bundle fields) {
        Intent intent = new Intent(CommandReceiver.ACTION);
        intent.setPackage(client.getPackageName());
        intent.putExtras(fields);
        intent.putExtra(PushCommand.KEY_COMMAND, commandId);
        client.sendBroadcast(intent);
    }

    /** What a client gets when it binds the service. */
    public IBinder binder() {
        return messenger.getBinder();
    }

    public List<Bundle> received() {
        synchronized (received) {
            return new ArrayList<>(received);
        }
    }
}
