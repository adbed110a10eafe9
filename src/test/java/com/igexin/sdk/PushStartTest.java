package com.igexin.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

// The program's start asks for the push service.
@RunWith(RobolectricTestRunner.class)
public class PushStartTest {
    @Test
    public void applicationStartsThePushService() {
        Intent started = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        while (started != null && !PushService.class.getName().equals(started.getComponent().getClassName())) {
            started = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        }
        assertNotNull(started);
        assertEquals(PushService.class.getName(), started.getComponent().getClassName());
    }
}
