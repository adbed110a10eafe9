/*
 * Robolectric tests that link a recording printer behind the default printer of the static
 * BaseLogger and compare what reaches logcat, read back through ShadowLog, with what the recorder
 * receives. The recorder keeps only three categories and stores each line as "level|formatted
 * text". The after-hook unlinks it so later tests do not write into this instance's list. One test
 * logs through HMSLog; the other builds its own BaseLogger with ERROR as the lowest level.
 */
package com.huawei.hms.base.log;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.util.Log;

import com.huawei.hms.support.log.HMSLog;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class BaseLoggerTest {
    /**
     * Shared by both recorder callbacks; entries keep call order, and the tests read them by
     * index.
     */
    private final List<String> printed = new ArrayList<>();

    /**
     * In the level test, init adds an "init:" entry at index 0, so that test's own lines start at
     * index 1.
     */
    private final LogPrinter recorder = new LogPrinter() {
        @Override
        public void initialize(Context context, String path) {
            printed.add("init:" + path);
        }

        @Override
        public void println(String logString, int level, String category, String log) {
            // Only these categories are kept, so other logging in the process cannot shift the
            // indexes the tests read.
            if (List.of("Update", "Grs", "C").contains(category)) {
                printed.add(level + "|" + logString);
            }
        }
    };

    /**
     * BaseLogger.printer is static, so the recorder must be unlinked after each test or it would
     * outlive its test instance.
     */
    @After
    public void detach() {
        ((DefaultLogPrinter) BaseLogger.printer).next = null;
    }

    // H12: HMSLog writes through BaseLogger: logcat gets the category as tag and the raw text; the next printer
    // gets the formatted line with its header
    @Test
    public void hmsLogWritesThroughBaseLogger() {
        ((DefaultLogPrinter) BaseLogger.printer).next = recorder;
        // Cleared so that exactly one item for the "Update" tag is counted below.
        ShadowLog.clear();
        HMSLog.w("Update", "disk low");
        HMSLog.e("Grs", "failed");
        List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("Update");
        assertEquals(1, logs.size());
        assertEquals("disk low", logs.get(0).msg);
        assertEquals(Log.WARN, logs.get(0).type);
        assertEquals(Log.ERROR, ShadowLog.getLogsForTag("Grs").get(0).type);
        String line = printed.get(0);
        // Log.WARN is 5, so the header is expected to begin "5|[ /Update/".
        assertTrue(line, line.startsWith(Log.WARN + "|[ /Update/"));
        assertTrue(line, line.contains(" " + android.os.Process.myPid() + ":"));
        // The raw text follows the closing bracket of the header and a space, and the line ends in
        // a newline.
        assertTrue(line, line.endsWith("] disk low\n"));
    }

    @Test
    public void infoThrowableAndLevelRules() {
        ((DefaultLogPrinter) BaseLogger.printer).next = recorder;
        BaseLogger logger = new BaseLogger();
        // With ERROR (6) as the lowest level, WARN (5) is filtered out and ASSERT (7) passes.
        logger.init(RuntimeEnvironment.getApplication(), Log.ERROR, "T");
        assertFalse(logger.isLoggable(Log.WARN));
        assertTrue(logger.isLoggable(Log.ASSERT));
        logger.logInfo("C", "info");
        // An info line puts its text on a new line after the header, unlike the warning line
        // above.
        assertTrue(printed.get(1), printed.get(1).endsWith("]\n info\n"));
        // Below the ERROR level, so nothing is printed and the count stays at the init entry plus
        // the info line.
        logger.logThrowable(Log.WARN, "C", "skipped", new IllegalStateException("x"));
        assertEquals(2, printed.size());
        ShadowLog.clear();
        logger.logThrowable(Log.ASSERT, "C", "boom", new IllegalStateException("bad state"));
        assertTrue(printed.get(2), printed.get(2).contains("[ 7/C/T "));
        // Logcat gets the message, a newline and then the stack trace, starting with the exception
        // class and its message.
        assertTrue(ShadowLog.getLogsForTag("C").get(0).msg.startsWith("boom\njava.lang.IllegalStateException: bad state"));
        assertEquals("7", LogMessage.levelName(Log.ASSERT));
    }
}
