/*
 * Checks under Robolectric that the program's startup has already handed the application Context
 * to the static holders. Resource lookup resolves an identifier, the dynamic module initializer
 * returns the same Context instance, and the TV check follows the UiModeManager mode set through
 * the Robolectric shadow.
 */
package com.huawei.hms.utils;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.UiModeManager;
import android.content.Context;
import android.content.res.Configuration;

import com.huawei.hms.android.SystemUtils;
import com.huawei.hms.feature.DynamicModuleInitializer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class StartTest {
    // The program's start hands the application Context to the static holders
    @Test
    public void startHandsTheContextOver() {
        Context app = RuntimeEnvironment.getApplication();
        // A nonzero id shows that the lookup has a Context and that the resource exists.
        assertTrue(ResourceLoaderUtil.getIdentifier("fast_out_slow_in", "interpolator") != 0);
        assertSame(app, DynamicModuleInitializer.getContext());
        assertFalse(SystemUtils.isTVDevice());
        // The check turns true right after the mode changes, so isTVDevice reads the current mode
        // on each call.
        org.robolectric.Shadows.shadowOf((UiModeManager) app.getSystemService(Context.UI_MODE_SERVICE))
            .setCurrentModeType(Configuration.UI_MODE_TYPE_TELEVISION);
        assertTrue(SystemUtils.isTVDevice());
    }
}
