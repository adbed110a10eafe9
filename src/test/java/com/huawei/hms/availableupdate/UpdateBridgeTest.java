/*
 * Tests the update bridge activity. The activity reads an UpdateBean from its intent, starts the
 * store for that package with request code 2005, and on the result compares the installed version
 * with the bean's, sets result extras and finishes. ActivityGuard holds the current update
 * activity, so the reset in releaseGuard matters: a reference left by an earlier test would make
 * the next bridge finish at once. Other tests cover the dialogs and string-id providers, which
 * look up resources the app does not have, the receiver that relays update broadcasts to a
 * Handler, and the status message table.
 */
package com.huawei.hms.availableupdate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.KeyEvent;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class UpdateBridgeTest {
    /**
     * Package whose update is requested; install gives it an installed version for the comparison.
     */
    private static final String TARGET = "com.example.target";

    private final Context app = RuntimeEnvironment.getApplication();

    @Before
    public void releaseGuard() {
        // activityRef is cleared directly so that no held activity carries over from another test.
        ActivityGuard.INSTANCE.activityRef = null;
    }

    /**
     * Creating the activity already starts the store, so tests read that start with
     * getNextStartedActivityForResult. A null bean leaves the extra off the intent.
     */
    private ActivityController<UpdateBridgeActivity> bridge(UpdateBean bean) {
        Intent intent = new Intent(app, UpdateBridgeActivity.class);
        if (bean != null) {
            intent.putExtra(UpdateBridgeBase.EXTRA_UPDATE_BEAN, bean);
        }
        return Robolectric.buildActivity(UpdateBridgeActivity.class, intent).create();
    }

    /**
     * Sets only the package name and the version code compared against the bean's version.
     */
    private void install(String pkg, int versionCode) {
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        info.versionCode = versionCode;
        shadowOf(app.getPackageManager()).installPackage(info);
    }

    /**
     * Returns -1 when the extra is absent, and none of the asserted values is -1.
     */
    private static int resultOf(Activity activity, String extra) {
        return shadowOf(activity).getResultIntent().getIntExtra(extra, -1);
    }

    // H5: the host activity starts the store for the package and ends with 0 when it is now up to date
    @Test
    public void bridgeStartsTheStoreAndFinishesWithItsResult() {
        // The bean asks for version 5 of TARGET.
        ActivityController<UpdateBridgeActivity> controller = bridge(new UpdateBean(TARGET, 5, false, "Scan"));
        Activity activity = controller.get();
        // The store intent uses action "" and passes the package under extra key "".
        ShadowActivity.IntentForResult store = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(2005, store.requestCode);
        assertEquals("", store.intent.getAction());
        assertEquals(TARGET, store.intent.getStringExtra(""));
        // Installed version 7 meets the requested 5, so the result extra is 0 and the status extra
        // repeats 5.
        install(TARGET, 7);
        shadowOf(activity).receiveResult(store.intent, Activity.RESULT_OK, null);
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals(0, resultOf(activity, UpdateBridgeBase.EXTRA_RESULT));
        assertEquals(5, resultOf(activity, UpdateBridgeBase.EXTRA_STATUS));
        controller.destroy();
    }

    @Test
    public void olderVersionBackKeyAndNoRequest() {
        ActivityController<UpdateBridgeActivity> controller = bridge(new UpdateBean(TARGET, 5, true, null));
        UpdateBridgeActivity activity = controller.get();
        ShadowActivity.IntentForResult store = shadowOf(activity).getNextStartedActivityForResult();
        // Installed version 4 is below 5, so the bridge reports 8; here the store returned
        // RESULT_CANCELED.
        install(TARGET, 4);
        shadowOf(activity).receiveResult(store.intent, Activity.RESULT_CANCELED, null);
        assertEquals(8, resultOf(activity, UpdateBridgeBase.EXTRA_RESULT));
        controller.destroy();

        ActivityController<UpdateBridgeActivity> second = bridge(new UpdateBean(TARGET, 5, false, "Scan"));
        assertEquals(2005, shadowOf(second.get()).getNextStartedActivityForResult().requestCode);
        // The back key finishes the bridge with RESULT_CANCELED.
        second.get().onKeyUp(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertTrue(second.get().isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(second.get()).getResultCode());
        second.destroy();

        // With no bean nothing is started and the activity stays open.
        ActivityController<UpdateBridgeActivity> empty = bridge(null);
        assertNull(shadowOf(empty.get()).getNextStartedActivityForResult());
        assertFalse(empty.get().isFinishing());
        empty.destroy();
    }

    // H9: a second update activity is finished while one is held
    @Test
    public void oneUpdateActivityAtATime() {
        // first registers itself with ActivityGuard when it is created.
        ActivityController<UpdateBridgeActivity> first = bridge(new UpdateBean(TARGET, 5, false, "Scan"));
        assertEquals(2005, shadowOf(first.get()).getNextStartedActivityForResult().requestCode);
        // While first is held, second finishes itself at once and starts nothing.
        ActivityController<UpdateBridgeActivity> second = bridge(new UpdateBean(TARGET, 5, false, "Scan"));
        assertTrue(second.get().isFinishing());
        assertNull(shadowOf(second.get()).getNextStartedActivityForResult());
        assertFalse(ActivityGuard.INSTANCE.register(second.get()));
        // Destroying first releases the guard so second can register. Unregistering first
        // afterwards leaves second held, because first is no longer the held activity.
        first.destroy();
        assertNull(ActivityGuard.INSTANCE.getActivity());
        assertTrue(ActivityGuard.INSTANCE.register(second.get()));
        ActivityGuard.INSTANCE.unregister(first.get());
        assertEquals(second.get(), ActivityGuard.INSTANCE.getActivity());
    }

    // H6, H7: dialogs and text ids are looked up by (empty) resource names, which the app does not have
    @Test
    public void dialogsAndTextIds() {
        ActivityController<UpdateBridgeActivity> controller = bridge(null);
        UpdateActivityDelegate delegate = new UpdateActivityDelegate();
        // The guard is cleared again before the delegate attaches to the bridge.
        ActivityGuard.INSTANCE.activityRef = null;
        delegate.onBridgeActivityCreate(controller.get());
        UpdateProgressDialog progress = new UpdateProgressDialog();
        // updateProgress works before show; show then throws when it looks up a resource by its
        // empty name.
        progress.updateProgress(50);
        assertThrows(Resources.NotFoundException.class, () -> progress.show(delegate));
        assertThrows(Resources.NotFoundException.class, UpdateConfirmDialog::new);
        UpdateProgressDialog.BackKeyListener back = new UpdateProgressDialog.BackKeyListener();
        // BackKeyListener consumes the back key and lets other keys through; a null dialog is
        // accepted.
        assertTrue(back.onKey(null, KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK)));
        assertFalse(back.onKey(null, KeyEvent.KEYCODE_MENU, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_MENU)));
        for (UpdateStringProvider p : new UpdateStringProvider[] {new UpdateStringProviderA(),
            new UpdateStringProviderB(), new UpdateStringProviderC()}) {
            // Each provider looks its ids up by name, and none of these resources exist, so every
            // lookup gives 0 and so does the sum.
            assertEquals(0, p.getTitleId() + p.getMessageId() + p.getButtonId());
        }
        assertEquals(0, new DialogTitleProvider().getTitleResId() + new StringIdProviderOne().getMessageId()
            + new StringIdProviderTwo().getMessageId());
        controller.destroy();
    }

    // H8: update broadcasts with the (empty) first action are relayed as message 101 with their extras
    @Test
    public void relaysUpdateBroadcasts() {
        List<Message> messages = new ArrayList<>();
        Handler handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                // Message.obtain(msg) takes a copy because the looper recycles the original after
                // handleMessage returns.
                messages.add(Message.obtain(msg));
            }
        };
        UpdateReceiver receiver = new UpdateReceiver(handler);
        // Only the intent with action "" and extras is relayed; another action, the same action
        // without extras and a null intent are all ignored.
        receiver.onReceive(app, new Intent("").putExtra("progress", 42));
        receiver.onReceive(app, new Intent("other").putExtra("progress", 1));
        receiver.onReceive(app, new Intent(""));
        receiver.onReceive(app, null);
        // The receiver posts to the handler, so the main looper has to be idled before the
        // messages are counted.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, messages.size());
        assertEquals(101, messages.get(0).what);
        // obj carries the broadcast's extras Bundle.
        assertEquals(42, ((Bundle) messages.get(0).obj).getInt("progress"));
    }

    // H11
    @Test
    public void statusMessages() {
        // 2000 and 2204 map to "", while 2205 comes back as its own number in text.
        assertEquals("", StatusMessages.messageFor(2000));
        assertEquals("", StatusMessages.messageFor(2204));
        assertEquals("2205", StatusMessages.messageFor(2205));
    }
}
