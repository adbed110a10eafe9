/*
 * Checks the user agent that UserAgent builds from the app's package name, its version name and
 * Build.BRAND, with the context taken from AppContext.
 */
package com.huawei.updatesdk.task;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.app.Application;
import android.os.Build;

import com.huawei.updatesdk.common.app.context.AppContext;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class UserAgentTest {
    // U12: package name, version name, separator "" and the brand, made once.
    @Test
    public void agentOfThisApp() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AppContext.getInstance().setContext(app);
        String version = app.getPackageManager().getPackageInfo(app.getPackageName(), 0).versionName;
        String agent = UserAgent.getAgent();
        assertEquals(app.getPackageName() + version + Build.BRAND, agent);
        // assertSame rather than assertEquals: the second call must return the same String
        // instance, not just an equal one.
        assertSame(agent, UserAgent.getAgent());
    }
}
