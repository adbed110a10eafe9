/*
 * Exercises the hub that fans status changes out to StatusListeners, and the IntentWrapper that
 * carries each change. Listeners are added and removed through ListenerHub.getNotifier(), while
 * notifications go out through ListenerHub.getInstance(). The first test passes only if both
 * accessors reach the same listener list.
 */
package com.huawei.updatesdk.observer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;

import android.content.Intent;

import com.huawei.updatesdk.intent.wrap.IntentWrapper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ListenerHubTest {
    // U5: pending, progress and complete reach each listener once, at once, on the sender's thread;
    // a listener may remove itself while being told.
    @Test
    public void listenersHearEachStatusOnSendersThread() {
        List<String> heard = new ArrayList<>();
        IntentWrapper wrapper = IntentWrapper.wrap(new Intent("act"));
        StatusListener once = new StatusListener() {
            @Override
            public void onStatusChanged(int status, IntentWrapper intent) {
                heard.add("once" + status);
                // The expected list holds only "once0", so this removal must take effect before
                // progress and complete are sent. It must also not break the loop that is still
                // delivering pending.
                ListenerHub.getNotifier().removeListener(this);
            }
        };
        StatusListener always = (status, intent) -> {
            assertSame(wrapper, intent);
            heard.add(Thread.currentThread().getName() + status);
        };
        ListenerHub.getNotifier().addListener(once);
        ListenerHub.getNotifier().addListener(always);
        // The same listener is added twice, yet the expected list has one entry per status for it,
        // so a duplicate add does not double its calls.
        ListenerHub.getNotifier().addListener(always);
        // A null listener must be skipped or refused, since calling it would make the notify calls
        // throw.
        ListenerHub.getNotifier().addListener(null);
        try {
            ListenerHub.getInstance().notifyPending(wrapper);
            ListenerHub.getInstance().notifyProgress(wrapper);
            ListenerHub.getInstance().notifyComplete(wrapper);
        } finally {
            // The hub outlives the test, so the listener is removed in finally; left behind, it
            // would keep writing into this list during later tests.
            ListenerHub.getNotifier().removeListener(always);
        }
        String me = Thread.currentThread().getName();
        // Traced: pending gives status 0, progress 1 and complete 2. Each entry is prefixed with
        // this thread's name, which shows that delivery ran on the sending thread before the
        // notify call returned.
        assertEquals(List.of("once0", me + 0, me + 1, me + 2), heard);
    }

    // U5: the wrapper's getters give the default for a missing intent or a value of another type.
    @Test
    public void intentWrapperFallsBackToDefaults() {
        IntentWrapper none = IntentWrapper.wrap(null);
        assertEquals(7, none.getIntExtra("k", 7));
        assertEquals("", none.getStringExtra("k"));
        assertEquals("", none.getAction());
        assertEquals(3L, none.getLongExtra("k", 3));
        assertFalse(none.getBooleanExtra("k", false));
        // The extra "k" holds a String, so the int and long getters return their defaults instead
        // of throwing, while the string getter returns the value.
        IntentWrapper wrong = IntentWrapper.wrap(new Intent().putExtra("k", "text"));
        assertEquals(9, wrong.getIntExtra("k", 9));
        assertEquals(4L, wrong.getLongExtra("k", 4));
        assertEquals("text", wrong.getStringExtra("k"));
    }
}
