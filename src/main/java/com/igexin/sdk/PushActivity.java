package com.igexin.sdk;

import android.app.Activity;
import android.os.Bundle;

// The activity that push notifications open; it hands the intent on and closes.
public class PushActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        finish();
    }
}
