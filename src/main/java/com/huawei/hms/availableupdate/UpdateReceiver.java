/*
 * Turns update broadcasts into Handler messages. Each intent is wrapped in a SafeIntent and its
 * action is compared with three decoded action strings. A match that carries extras is posted to
 * the constructor's handler as a Message with what set to 101, 102 or 103 and the Bundle as obj.
 * Null intents, unmatched actions and missing extras are dropped without a message.
 */
package com.huawei.hms.availableupdate;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import apkmanager.stringen.v1.StringDecoder;

import com.huawei.hms.ui.SafeIntent;

/**
 * Receives update broadcasts and forwards their extras to a Handler.
 */
public class UpdateReceiver extends BroadcastReceiver {

    /**
     * This must be non-null whenever a matching broadcast with extras arrives, because onReceive
     * calls sendMessage on it directly.
     */
    public Handler handler;

    /**
     * 构造接收器的构造函数
     *
     * @param handler 接收广播内容的Handler
     */
    public UpdateReceiver(Handler handler) {
        this.handler = handler;
    }

    /**
     * Forwards the extras of a recognized broadcast to the handler as message 101, 102 or 103.
     *
     * @param context
     * @param intent
     * @see BroadcastReceiver#onReceive(Context, Intent)
     */
    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent == null) {
            return;
        }
        SafeIntent safeIntent = new SafeIntent(intent);
        String action = safeIntent.getAction();
        // The decoded string is the receiver of equals, so a null action matches no branch and the
        // broadcast is ignored.
        if (StringDecoder._se_v1("").intern().equals(action)) {
            Bundle bd = safeIntent.getExtras();
            if (bd == null) {
                return;
            }
            Message msg = new Message();
            // The what value is the only thing that tells the handler which of the three actions
            // arrived; the Bundle is passed through unchanged.
            msg.what = 101;
            msg.obj = bd;
            handler.sendMessage(msg);
        } else if (StringDecoder._se_v1("").intern().equals(action)) {
            Bundle bd = safeIntent.getExtras();
            if (bd == null) {
                return;
            }
            Message msg = new Message();
            msg.what = 102;
            msg.obj = bd;
            handler.sendMessage(msg);
        } else if (StringDecoder._se_v1("").intern().equals(action)) {
            Bundle bd = safeIntent.getExtras();
            if (bd == null) {
                return;
            }
            Message msg = new Message();
            msg.what = 103;
            msg.obj = bd;
            handler.sendMessage(msg);
        }
    }

}
