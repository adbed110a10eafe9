/*
 * Calls JobIntentScheduler.scheduleJob with three inputs: an intent naming a component, an intent
 * without one, and a null context. Each call must return false rather than throw.
 */
package com.igexin.base.job;

import static org.junit.Assert.assertFalse;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

// T17: with the hidden service and class names ("") no JobScheduler is found and nothing is enqueued.
@RunWith(RobolectricTestRunner.class)
public class JobIntentSchedulerTest {
    @Test
    public void scheduleJobFailsWithoutTheHiddenNames() {
        Context context = RuntimeEnvironment.getApplication();
        Intent intent = new Intent().setComponent(new ComponentName(context, "a.Job"));
        assertFalse(JobIntentScheduler.getInstance().scheduleJob(context, intent));
        // Neither an intent without a component nor a null context makes scheduleJob throw; both
        // report failure.
        assertFalse(JobIntentScheduler.getInstance().scheduleJob(context, new Intent()));
        assertFalse(JobIntentScheduler.getInstance().scheduleJob(null, intent));
    }
}
