package com.vivo.push.util;

import android.content.Context;

import com.vivo.push.PushController;
import com.vivo.push.command2.ExtrasCommand;

import java.util.HashMap;

/** Reports to the push service: an ExtrasCommand with the code and its details, sent by the controller. */
public final class StatReporter {
    public static final String KEY_MESSAGE_ID = "messageId";

    private StatReporter() {
    }

    public static void reportMessage(Context context, long msgId, long code) {
        HashMap<String, String> extras = new HashMap<>();
        extras.put(KEY_MESSAGE_ID, String.valueOf(msgId));
        report(code, extras);
    }

    public static void report(long code, HashMap<String, String> extras) {
        ExtrasCommand command = new ExtrasCommand(code);
        command.setExtras(extras);
        PushController.getInstance().sendCommand(command);
    }
}
