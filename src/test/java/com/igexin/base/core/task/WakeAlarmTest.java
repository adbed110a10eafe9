package com.igexin.base.core.task;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

// T14: the scheduler's start registers its broadcasts and starts the dispatch thread; the alarm
// service is looked up under a hidden name (""), so no alarm is set and the calls fail quietly.
// A broadcast with the empty action counts as screen on; one without an action fails.
@RunWith(RobolectricTestRunner.class)
public class WakeAlarmTest {
    @Test
    public void startRegistersAndAlarmsFailQuietly() {
        Context app = RuntimeEnvironment.getApplication();
        TaskScheduler scheduler = TaskScheduler.getInstance();
        scheduler.start(app);
        assertTrue(scheduler.started);
        assertTrue(((AlarmTaskReceiver) scheduler).dispatcher.isAlive());
        assertNull(scheduler.alarmManager);
        scheduler.scheduleAlarm(System.currentTimeMillis() + 60000L);
        scheduler.scheduleCheck(-1L);
        scheduler.cancelCheck();
        AlarmManager alarms = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
        assertNull(Shadows.shadowOf(alarms).getNextScheduledAlarm());

        scheduler.screenOn = false;
        scheduler.onReceive(app, new Intent(""));
        assertTrue(scheduler.screenOn);
        try {
            scheduler.onReceive(app, new Intent());
            throw new AssertionError("no exception");
        } catch (NullPointerException expected) {
        }
    }
}
