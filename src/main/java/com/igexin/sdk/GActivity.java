package com.igexin.sdk;

import android.app.Activity;
import android.os.Bundle;

// A transparent activity other apps start to wake the push service; it starts the service and closes.
public class GActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        startService(new android.content.Intent(this, PushService.class));
        finish();
    }
}
