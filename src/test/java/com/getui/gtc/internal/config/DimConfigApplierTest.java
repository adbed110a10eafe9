package com.getui.gtc.internal.config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.getui.gtc.base.GtcProvider;
import com.getui.gtc.dim.DimManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/** G9: DIM settings from the module config, with every name and separator "". */
@RunWith(RobolectricTestRunner.class)
public class DimConfigApplierTest {

    @Before
    public void setUp() {
        GtcProvider.setContext(RuntimeEnvironment.getApplication());
    }

    private static Map<String, String> settings(String group) {
        Map<String, Map<String, String>> all = ReflectionHelpers.getField(DimManager.getInstance(), "settings");
        return all.get(group);
    }

    @Test
    public void startAppliesTheFetchedConfigAndOnlyKeyEmptyActs() {
        // the holder's ctor fetches from server "" (null) and applies nothing
        DimConfigApplier.InstanceHolder.getInstance();
        Map<String, String> data = new HashMap<>();
        data.put("", "42");
        DimConfigApplier.applyConfig(data);
        // strategy/policy/params stop at their first item ("42".split("") has no second part);
        // delay and enable both write the plain value under name ""
        assertEquals("42", settings("").get(""));

        DimConfigApplier.applyConfig(Collections.singletonMap("delay", "7"));
        assertEquals("42", settings("").get(""));
        assertNull(settings("").get("delay"));
    }
}
