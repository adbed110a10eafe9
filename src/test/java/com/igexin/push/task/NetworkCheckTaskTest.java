package com.igexin.push.task;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.igexin.base.core.task.TaskScheduler;
import com.igexin.push.core.CoreConstants;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

// T9: the offline check looks at the network (a system service under an empty name: none, so
// offline) and waits its 20 minutes instead of validating the login.
@RunWith(RobolectricTestRunner.class)
public class NetworkCheckTaskTest {
    @Test
    public void withoutANetworkTheNextCheckIsTwentyMinutesAway() {
        NetworkCheckTask task = NetworkCheckTask.getInstance();
        long before = System.currentTimeMillis();
        TaskScheduler.getInstance().runTask(task, true, false);
        assertFalse(CoreConstants.networkConnected);
        long delay = task.executeTime - before;
        assertTrue(String.valueOf(delay), delay >= 1200000L && delay < 1210000L);
    }
}
