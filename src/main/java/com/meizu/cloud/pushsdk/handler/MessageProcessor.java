package com.meizu.cloud.pushsdk.handler;

import android.content.Intent;

/** Takes the incoming push Intents of one type. */
public interface MessageProcessor {
    boolean handleIntent(Intent intent);

    boolean accepts(Intent intent);

    int getType();
}
