/*
 * Robolectric tests for small helpers: a level-gated logger and text masking, per-name preferences
 * with expiry, permission, timestamp and size checks, a deflate compressor with file and stream
 * readers, URL host and domain helpers, a session timer, validators and key utilities. Each test
 * works against the Robolectric application held in app, whose preferences, permissions and files
 * directory the helpers read and write.
 */
package com.huawei.hms.scankit.core;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.content.Context;
import android.util.Log;
import android.util.Pair;

import com.huawei.hms.scankit.p.l;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.TimeZone;
import java.util.zip.Inflater;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

/** R25-R29, R31: logging, preferences and checks, files and deflate, trusted URLs, sessions, validators and keys. */
@RunWith(RobolectricTestRunner.class)
public class HelpersTest {
    /**
     * Robolectric's application context, used for preferences, permission grants and the files
     * directory.
     */
    private final Context app = RuntimeEnvironment.getApplication();

    // R25: nothing is printed until a level is set; then levels at or above it, by priority
    @Test
    public void loggerLevelGate() {
        AppLogger logger = new AppLogger();
        // A fresh logger has no level set, so even priority 6, ERROR in android.util.Log, is
        // refused.
        assertFalse(logger.isLoggable(6));
        logger.setLogLevel(5);
        assertTrue(logger.isLoggable(5));
        // 5 is WARN, so 4 (INFO) falls below the threshold while 5 itself passes: the gate
        // compares numeric priorities inclusively.
        assertFalse(logger.isLoggable(4));
        // Clears captured output so the scan below sees only entries logged from here on.
        ShadowLog.clear();
        logger.log(6, "Scan", "failed");
        boolean logged = false; // background threads of the started push client may log too
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
            // The expected message is the tag and text joined with nothing between, "Scan" +
            // "failed", logged at ERROR; a match anywhere in the log is enough.
            logged |= item.type == Log.ERROR && "Scanfailed".equals(item.msg);
        }
        assertTrue(logged);
        // masking is off; on, every second matching character is starred (the pattern "" matches none)
        assertEquals("abc", MaskedLogger.mask("abc", false));
        assertEquals("abc", MaskedLogger.mask("abc", true));
        assertEquals("*", MaskedLogger.mask("a", true));
        assertEquals("", DebugLog.getDebugTag());
    }

    // R26: preferences per name and package; hidden names store nothing; age, size and permission checks
    @Test
    public void preferencesAndChecks() {
        PreferenceHelper.putString(app, "scan", "k", "v");
        PreferenceHelper.putLong(app, "scan", "t", 42L);
        assertEquals("v", PreferenceHelper.getString(app, "scan", "k", ""));
        assertEquals(42L, PreferenceHelper.getLong(app, "scan", "t", 0L));
        // Reads the raw SharedPreferences file named by the given name followed by the package
        // name, in MODE_PRIVATE, which confirms the helper's storage layout.
        assertEquals("v", app.getSharedPreferences("scan" + app.getPackageName(), Context.MODE_PRIVATE)
                .getString("k", null));
        PreferenceHelper.removeKeys(app, "scan", "k");
        assertEquals("gone", PreferenceHelper.getString(app, "scan", "k", "gone"));
        PreferenceHelper.putString(app, "", "k", "v");
        assertEquals("d", PreferenceHelper.getString(app, "", "k", "d"));

        // On a fresh context the cache is reported as expired.
        assertTrue(ScanChecks.isCacheExpired(app));
        // A null context counts as lacking any permission; this check runs before INTERNET is
        // granted below.
        assertTrue(ScanChecks.lacksPermission(null, Manifest.permission.INTERNET));
        org.robolectric.Shadows.shadowOf(RuntimeEnvironment.getApplication())
                .grantPermissions(Manifest.permission.INTERNET);
        assertFalse(ScanChecks.lacksPermission(app, Manifest.permission.INTERNET));
        // Granting INTERNET does not grant CAMERA, so the check is per permission.
        assertTrue(ScanChecks.lacksPermission(app, Manifest.permission.CAMERA));
        // With 2000 and 500 as the other arguments, empty and non-numeric text count as stale,
        // 1000 (1000 away) is stale and 1800 (200 away) is not, which fits an age limit of 500.
        assertTrue(ScanChecks.isTimestampStale("", 2000L, 500L));
        assertTrue(ScanChecks.isTimestampStale("x", 2000L, 500L));
        assertTrue(ScanChecks.isTimestampStale("1000", 2000L, 500L));
        assertFalse(ScanChecks.isTimestampStale("1800", 2000L, 500L));
        assertFalse(ScanChecks.isFileTooLarge(app, "scan", 0));
    }

    // R27: deflate round trip; text files use the hidden charset "", so nothing is written or read
    @Test
    public void compressorAndFiles() throws Exception {
        byte[] data = "scan scan scan scan scan".getBytes(StandardCharsets.UTF_8);
        // The round trip through java.util.zip.Inflater shows compress emits a standard zlib
        // deflate stream; out is exactly the input length and inflate must fill all of it.
        byte[] deflated = Compressor.compress(data);
        Inflater inflater = new Inflater();
        inflater.setInput(deflated);
        byte[] out = new byte[data.length];
        assertEquals(data.length, inflater.inflate(out));
        assertArrayEquals(data, out);

        File file = new File(app.getFilesDir(), "part");
        Compressor.writeFile(file, "abc");
        assertEquals(0, file.length());
        // Bytes go in through NIO so readFile is checked without depending on writeFile.
        java.nio.file.Files.write(file.toPath(), data);
        assertEquals("", Compressor.readFile(file));
        // A missing file gives an empty string rather than an exception.
        assertEquals("", Compressor.readFile(new File(app.getFilesDir(), "missing")));
        // Unlike readFile, readStream lets the IOException reach the caller.
        assertThrows(IOException.class, () -> Compressor.readStream(new ByteArrayInputStream(data)));
        // Both close helpers take a null or an open stream without throwing.
        Compressor.closeQuietly(null);
        Compressor.closeOutputStream(new ByteArrayOutputStream());
    }

    // R28: every address is untrusted: the trusted list is hidden and every URL "starts with" the hidden scheme
    @Test
    public void trustedUrls() {
        assertFalse(UrlUtils.isTrustedUrl("https://collector.example.test/x"));
        // A full URL gives null as its host, yet empty input gives empty text, so callers see both
        // null and empty results.
        assertNull(UrlUtils.extractHost("https://collector.example.test/x"));
        assertEquals("", UrlUtils.extractHost(""));
        assertFalse(UrlUtils.matchesDomain("https://a.example.test", "example.test", 2));
        // split("") splits into characters: the last two "labels" of a.b.c are "." and "c"
        assertEquals(".c", UrlUtils.lastDomainLabels("a.b.c", 2));
        // Asking for more labels than the text holds gives empty text, and asking for 0 returns
        // the input unchanged.
        assertEquals("", UrlUtils.lastDomainLabels("ab", 3));
        assertEquals("ab", UrlUtils.lastDomainLabels("ab", 0));
    }

    // R29: one session id while events come; a new one after 30 minutes or on another day
    @Test
    public void sessions() {
        SessionTimer timer = new SessionTimer();
        // Before the first touch there is no session id and the new-session flag is off.
        assertEquals("", timer.getSessionId());
        assertFalse(timer.isNewSession());
        Calendar day = Calendar.getInstance();
        day.set(2026, Calendar.MARCH, 2, 10, 0, 0);
        long t = day.getTimeInMillis();
        timer.touch(t);
        String id = timer.getSessionId();
        assertTrue(timer.isNewSession());
        // The id ends with the millisecond time of the touch that opened the session.
        assertTrue(id.endsWith(String.valueOf(t)));
        // One minute later the same id is kept and the flag clears, so isNewSession is true only
        // right after a touch that started a session.
        timer.touch(t + 60_000L);
        assertEquals(id, timer.getSessionId());
        assertFalse(timer.isNewSession());
        // This touch is 30 minutes after the previous one and 31 after the first, and it already
        // opens a new session.
        timer.touch(t + 60_000L + 30 * 60_000L);
        assertNotEquals(id, timer.getSessionId());
        assertTrue(timer.isNewSession());
        String second = timer.getSessionId();
        day.set(2026, Calendar.MARCH, 3, 0, 1, 0);
        // A touch on the following calendar day also gets a new id.
        timer.touch(day.getTimeInMillis());
        assertNotEquals(second, timer.getSessionId());
    }

    // R31: length, pattern and map checks; keys and type names; dates in the hidden zone (GMT)
    @Test
    public void validatorsKeysAndDates() {
        assertTrue(l.a("m", "abc", 3));
        assertFalse(l.a("m", "abcd", 3));
        assertFalse(l.a("m", "", 3));
        assertTrue(l.a("m", "abc", "[a-c]+"));
        assertFalse(l.a("m", "abd", "[a-c]+"));
        assertEquals("def", l.a("m", "abd", "[a-c]+", "def"));
        assertEquals("def", l.a("m", "", "[a-c]+", "def"));
        assertFalse(l.a("x".repeat(256)));
        assertTrue(l.a("x".repeat(257)));
        assertFalse(l.a((Map<String, String>) null));
        assertFalse(l.a(Collections.singletonMap("", "v")));
        Map<String, String> two = new HashMap<>();
        two.put("a", "1");
        two.put("b", "2");
        assertTrue(l.a(two));
        Map<String, String> big = new HashMap<>();
        // i runs from 0 to 2048 inclusive, so the map holds 2049 entries.
        for (int i = 0; i <= 2048; i++) {
            big.put("k" + i, "v");
        }
        assertFalse(l.a(big));

        assertEquals("", CacheUtil.typeName(2));
        assertEquals("ab", CacheUtil.joinWith("a", "b"));
        assertEquals("", CacheUtil.joinWith("", "b"));
        // The key is prefix, name and key concatenated, but an empty prefix gives the key alone.
        assertEquals("pnk", CacheUtil.buildKey("p", "n", "k"));
        assertEquals("k", CacheUtil.buildKey("", "n", "k"));
        // The pair is the first and last characters: "ab" gives (a, b), "abc" gives (a, c) with
        // the middle dropped, and "" gives two empty strings.
        assertEquals(new Pair<>("a", "b"), CacheUtil.splitPair("ab"));
        assertEquals(new Pair<>("a", "c"), CacheUtil.splitPair("abc"));
        assertEquals(new Pair<>("", ""), CacheUtil.splitPair(""));
        assertEquals(new HashSet<>(Collections.singleton("a")), CacheUtil.expandKeys(Collections.singleton("a")));
        // Null input gives an empty set rather than null.
        assertTrue(CacheUtil.expandKeys(null).isEmpty());
        Calendar noon = Calendar.getInstance();
        noon.set(2026, Calendar.MARCH, 2, 12, 30, 0);
        Calendar midnight = (Calendar) noon.clone();
        midnight.set(Calendar.HOUR_OF_DAY, 0);
        midnight.set(Calendar.MINUTE, 0);
        midnight.set(Calendar.SECOND, 0);
        midnight.set(Calendar.MILLISECOND, 0);
        // Formatting with yyyyMMdd and parsing back drops the time of day, so 12:30 maps to
        // midnight of the same date, built here in the default zone.
        assertEquals(midnight.getTimeInMillis(), CacheUtil.formatAndParse("yyyyMMdd", noon.getTimeInMillis()));

        // Epoch 0 printed as 1970-01-01 00:00 shows the formatter's zone has a zero offset at that
        // instant.
        assertEquals("1970-01-01 00:00", new FixedZoneDateFormat(null, "yyyy-MM-dd HH:mm").format(0L));
        assertEquals(TimeZone.getTimeZone("GMT"), new TimeZoneDateFormat(null, "HH").getTimeZone());
        assertEquals("00", new Jc(null, "HH").format(0L));
    }
}
