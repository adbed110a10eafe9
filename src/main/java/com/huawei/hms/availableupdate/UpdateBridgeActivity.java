/*
 * Android activity that hosts the update flow. It holds no logic of its own: each lifecycle,
 * result, key and configuration callback is handed to one delegate, in a fixed order relative to
 * the superclass call.
 */
package com.huawei.hms.availableupdate;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.KeyEvent;

/** Host activity of the update flow: creates an {@link UpdateActivityDelegate} and forwards its calls to it. */
public class UpdateBridgeActivity extends Activity {
    /**
     * Created with the activity, so each activity instance has its own delegate and state.
     */
    private final UpdateActivityDelegate delegate = new UpdateActivityDelegate();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs after super.onCreate, so the activity is fully set up before the delegate reads
        // from it.
        delegate.onBridgeActivityCreate(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        delegate.onBridgeActivityResult(requestCode, resultCode, data);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        delegate.onKeyUp(keyCode, event);
        // The delegate's handling returns nothing; the value reported back to the system comes
        // from the superclass.
        return super.onKeyUp(keyCode, event);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        delegate.onBridgeConfigurationChanged();
    }

    @Override
    protected void onDestroy() {
        // The delegate is torn down before super.onDestroy, while the activity is still usable.
        delegate.onBridgeActivityDestroy();
        super.onDestroy();
    }
}
