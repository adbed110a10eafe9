/*
 * Broadcasts a RegisterStatus as an extra on an Intent explicitly addressed to the
 * PushMessageReceiver class inside the given package, so only that package's receiver is targeted.
 * sendBroadcast returns once the broadcast is queued, without waiting for delivery.
 */
package com.meizu.cloud.pushsdk.platform;

import android.content.Context;
import android.content.Intent;

import apkmanager.stringen.v1.StringDecoder;

import com.meizu.cloud.pushsdk.PushMessageReceiver;
import com.meizu.cloud.pushsdk.platform.message.RegisterStatus;

/** Hands a registration status to the package's push receiver, as the push service would. */
public class PlatformMessageSender {
    public static void send(Context context, String packageName, RegisterStatus status) {
        Intent intent = new Intent(StringDecoder._se_v1("").intern());
        intent.setClassName(packageName, PushMessageReceiver.class.getName());
        intent.putExtra(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
        intent.putExtra(StringDecoder._se_v1("").intern(), status);
        context.sendBroadcast(intent);
    }
}
