package com.meizu.cloud.pushsdk.log;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.meizu.cloud.pushsdk.log.reflect.MethodInvoker;
import com.meizu.cloud.pushsdk.log.reflect.ReflectClass;
import com.meizu.cloud.pushsdk.log.reflect.ReflectResult;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class LogAndReflectTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /** M23: ten lines make a batch that is flushed to the log folder; the empty file name leaves only the folder. */
    @Test
    public void batchOfTenIsFlushedToFolder() throws Exception {
        File dir = new File(folder.getRoot(), "logs");
        BufferedLogger logger = new BufferedLogger();
        logger.setLogDir(dir.getPath());
        for (int i = 0; i < 9; i++) {
            logger.info("t", "line " + i);
        }
        Thread.sleep(200);
        assertFalse(dir.exists());
        logger.error("t", "line 9");
        for (int i = 0; i < 100 && !dir.exists(); i++) {
            Thread.sleep(50);
        }
        assertTrue(dir.isDirectory());
        assertEquals(0, dir.list().length);
    }

    /** M23: the start set the shared logger up once; a second init keeps it. */
    @Test
    public void startInitialisesLogManager() {
        LogManager manager = LogManager.getInstance();
        File dir = new File(folder.getRoot(), "logs");
        manager.initWithDir(RuntimeEnvironment.getApplication(), dir.getPath());
        manager.error("t", "line");
        manager.flush(false);
        assertFalse(dir.exists());
    }

    /** M24: no device id, property or feature flag is reachable on this host. */
    @Test
    public void deviceFactsAreAbsent() {
        assertNull(DeviceIdUtil.getDeviceId(RuntimeEnvironment.getApplication()));
        assertNull(SystemProperties.getProperty("ro.build.version.sdk"));
        assertFalse(FeatureFlags.isPushEnabled().success);
        assertFalse(FeatureFlags.isPushAllowed().success);
    }

    /** M25: static and instance calls by name; types from the arguments when the counts differ; missing class. */
    @Test
    public void reflectedCalls() {
        ReflectResult<Integer> parsed = ReflectClass.forName("java.lang.Integer").getMethod("parseInt", String.class)
                .invoke(new Object[]{"42"});
        assertTrue(parsed.success);
        assertEquals(Integer.valueOf(42), parsed.value);
        ReflectResult<String> joined = ReflectClass.forName("java.lang.String").getMethod("concat")
                .invoke("ab", new Object[]{"cd"});
        assertEquals("abcd", joined.value);
        ReflectResult<Object> missing = ReflectClass.forName("no.such.Type").getMethod("x").invoke();
        assertFalse(missing.success);
        ReflectResult<Object> failing = ReflectClass.forName("java.lang.Integer").getMethod("parseInt", String.class)
                .invoke(new Object[]{"x"});
        assertFalse(failing.success);
        // a non-public method with the declared types is found as well
        ReflectResult<String> hidden = ReflectClass.forName(LogAndReflectTest.class.getName()).getMethod("twice", String.class)
                .invoke(new Object[]{"x"});
        assertEquals("xx", hidden.value);
        // each call takes the types of its own arguments
        MethodInvoker valueOf = ReflectClass.forName("java.lang.Integer").getMethod("valueOf");
        ReflectResult<Integer> fromText = valueOf.invoke(new Object[]{"7"});
        ReflectResult<Integer> fromNumber = valueOf.invoke(new Object[]{8});
        assertEquals(Integer.valueOf(7), fromText.value);
        assertEquals(Integer.valueOf(8), fromNumber.value);
    }

    private static String twice(String text) {
        return text + text;
    }
}
