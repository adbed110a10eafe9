/*
 * Reads the command id from the Intent extras, builds the empty command for that id, fills it from
 * the same extras, and hands it to PushTaskFactory.run, which queues it on the worker thread.
 */
package com.vivo.push.sdk;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.vivo.push.PushCommand;
import com.vivo.push.handler.PushTaskFactory;
import com.vivo.push.util.Logger2;

/** Inbound end of the push service: its command Intent becomes a PushCommand run by the handler factory. */
public final class CommandReceiver extends BroadcastReceiver {
    public static final String ACTION = "com.chavesgu.scan.push.COMMAND";

    @Override
    public void onReceive(Context context, Intent intent) {
        Bundle extras = intent.getExtras();
        // No extras or no id gives -1, which newCommand maps to null, so the intent is logged and
        // dropped.
        int id = extras == null ? -1 : extras.getInt(PushCommand.KEY_COMMAND, -1);
        PushCommand command = PushTaskFactory.newCommand(id);
        if (command == null) {
            Logger2.w("CommandReceiver", "no command for id " + id);
            return;
        }
        // unpack receives the whole extras Bundle, including the id key.
        command.unpack(extras);
        PushTaskFactory.run(context, command);
    }
}
