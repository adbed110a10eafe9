/*
 * Checks, under Robolectric, the device facts the SDK reads: the SystemInfo that SystemInfoFactory
 * returns, the ValueVerifier result, the ModeChecker mode and the code held by the ChannelCode
 * singleton. Each assertion pins one value, so a change in how any of these is derived fails here.
 */
package com.huawei.updatesdk.info;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Build;

import com.huawei.updatesdk.check.state.ModeChecker;
import com.huawei.updatesdk.check.state.ValueVerifier;
import com.huawei.updatesdk.support.info.SystemInfoFactory;
import com.huawei.updatesdk.util.ChannelCode;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SystemInfoTest {
    // U11: with every key "", the model is Build.PRODUCT, the mode 0 and the channel code 0.
    @Test
    public void deviceRomAndChannelFacts() {
        // The factory's result is cast to SystemInfo, so this line throws ClassCastException if
        // the factory returns another implementation.
        SystemInfo info = (SystemInfo) SystemInfoFactory.getSystemInfo();
        assertEquals("", info.getVendorKey());
        assertEquals(2, info.getType());
        assertEquals("", info.getProductName());
        assertTrue(ValueVerifier.verify());
        assertEquals(Build.PRODUCT, info.getProductModel());
        assertEquals(List.of(""), info.getTags());
        assertEquals(0, ModeChecker.getMode());
        assertEquals(0, ChannelCode.getInstance().getCode());
    }
}
