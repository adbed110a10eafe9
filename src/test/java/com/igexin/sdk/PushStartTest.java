/*
 * Checks under Robolectric that initializing the push manager with the test application binds a
 * service whose connection is the user-log client's singleton, by finding that instance among the
 * application's bound service connections.
 */
package com.igexin.sdk;

import static org.junit.Assert.assertTrue;

import com.igexin.log.user.MessengerLogClient;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

// The push client's init binds the push service through the user-log client.
@RunWith(RobolectricTestRunner.class)
public class PushStartTest {
    @Test
    public void initializeBindsThePushService() {
        PushManager.getInstance().initialize(RuntimeEnvironment.getApplication());
        assertTrue(Shadows.shadowOf(RuntimeEnvironment.getApplication()).getBoundServiceConnections()
                .contains(MessengerLogClient.getInstance()));
    }
}
