/*
 * Checks that ConfigLogController enables logging only when a switch file exists in the files
 * directory, and how priority flag bits change isLoggable. Both controllers share one recording
 * formatter, so the test can inspect the lines that reach it.
 */
package com.getui.gtc.base.log;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.getui.gtc.base.GtcProvider;
import com.getui.gtc.base.log.config.ConfigLogController;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

/** G19: the properties switch of the file log and the flagged priorities. */
@RunWith(RobolectricTestRunner.class)
public class LoggingTest {

    @Test
    public void fileSwitchInTheFilesDirEnablesLogging() throws Exception {
        Context ctx = RuntimeEnvironment.getApplication();
        GtcProvider.setContext(ctx);
        final List<String> logged = new ArrayList<>();
        ILogFormatter recorder = (priority, tag, msg, tr) -> logged.add(priority + ":" + msg);
        ConfigLogController off = new ConfigLogController(ctx, recorder);
        // Without the switch file, debug priority 3 is refused.
        assertFalse(off.isLoggable(3, null));

        // key, prefix and suffix are "": the file is <filesDir><package> holding "=true"
        File switchFile = new File(ctx.getFilesDir().getAbsolutePath() + ctx.getPackageName());
        try (FileOutputStream out = new FileOutputStream(switchFile)) {
            out.write("=true\n".getBytes());
        }
        try {
            // A new controller is built after the file exists, because the test expects the switch
            // to be read when a controller is constructed.
            ConfigLogController on = new ConfigLogController(ctx, recorder);
            assertTrue(on.isLoggable(3, null));
            // Per these assertions, flag 0x20 keeps priority 3 loggable, while flag 0x10 makes it
            // refused.
            assertTrue(on.isLoggable(3 | 0x20, null));
            assertFalse(on.isLoggable(3 | 0x10, null));
            on.log(6 | 0x20, "t", "m", null);
            // The recorded line shows the priority without the flag: 6|0x20 is 38, and it is
            // logged as 6.
            assertEquals("6:m", logged.get(0));
            // the Logger sends through the same switch without failing on its encrypted file
            new Logger(ctx).e("boom");
        } finally {
            // Deleted in finally so later tests start with logging off.
            switchFile.delete();
        }
    }
}
