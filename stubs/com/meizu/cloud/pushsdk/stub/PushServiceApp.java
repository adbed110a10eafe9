package com.meizu.cloud.pushsdk.stub;

import android.content.Context;
import android.content.Intent;
import android.os.Parcelable;

import com.meizu.cloud.pushsdk.PushMessageReceiver;

import java.io.Serializable;

/**
 * Stand-in for the push service app (another package on a device). It delivers the service's Intents to the client's
 * push receiver: an action, the method selector and the carried value, each under the extra name the client reads.
 */
public final class PushServiceApp {
    /** Sends an Intent with this action and extras (name, value pairs; String, Parcelable or Serializable). */
    public static Intent send(Context client, String action, Object... extras) {
        Intent intent = new Intent(action);
        intent.setClassName(client, PushMessageReceiver.class.getName());
        for (int i = 0; i + 1 < extras.length; i += 2) {
            String name = (String) extras[i];
            Object value = extras[i + 1];
            if (value instanceof String) {
                intent.putExtra(name, (String) value);
            } else if (value instanceof Parcelable) {
                intent.putExtra(name, (Parcelable) value);
            } else if (value instanceof Boolean) {
                intent.putExtra(name, (Boolean) value);
            } else {
                intent.putExtra(name, (Serializable) value);
            }
        }
        client.sendBroadcast(intent);
        return intent;
    }
}
