package com.igexin.push.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ApplicationInfo;

import com.igexin.net.socket.PushConnectionTest;
import com.igexin.push.config.PushConfig2;
import com.igexin.push.connection.ConnectionController;
import com.igexin.push.core.CoreConstants;
import com.igexin.push.core.dispatch.MessageDispatcher;
import com.igexin.push.dispatch.BackoffScheduler;
import com.igexin.push.dispatch.MessageFactory;
import com.igexin.push.dispatch.codec.PacketConverter;
import com.igexin.sdk.GActivity;
import com.igexin.sdk.GetuiPushException;
import com.igexin.sdk.PushService;

import java.util.Calendar;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

// C34, C35 through the started core: the connect gate, the manifest check, the system-state
// predicates and the config rules. Hidden strings are "": system service names, JSON keys and
// rule delimiters are "", so rules split into characters.
@RunWith(RobolectricTestRunner.class)
public class PushSdkCheckerTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private boolean pushOn, sdkOn, networkConnected;
    private long deadline;
    private int quietHours, quietStart;
    private String keywords, prefixes, deviceRules, brandVersions, packages;

    @Before
    public void startCore() throws Exception {
        new PushConnectionTest().connect(); // one started core and push server for the test JVM
        pushOn = CoreConstants.pushEnabled;
        sdkOn = CoreConstants.sdkEnabled;
        networkConnected = CoreConstants.networkConnected;
        deadline = PushConfig2.sdkDeadline;
        quietHours = PushConfig2.quietHours;
        quietStart = PushConfig2.quietStartHour;
        keywords = PushConfig2.keywordConfig;
        prefixes = PushConfig2.prefixConfig;
        deviceRules = PushConfig2.deviceRuleConfig;
        brandVersions = PushConfig2.brandVersionConfig;
        packages = PushConfig2.checkedPackages;
    }

    @After
    public void restore() {
        CoreConstants.pushEnabled = pushOn;
        CoreConstants.sdkEnabled = sdkOn;
        CoreConstants.networkConnected = networkConnected;
        PushConfig2.sdkDeadline = deadline;
        PushConfig2.quietHours = quietHours;
        PushConfig2.quietStartHour = quietStart;
        PushConfig2.keywordConfig = keywords;
        PushConfig2.prefixConfig = prefixes;
        PushConfig2.deviceRuleConfig = deviceRules;
        PushConfig2.brandVersionConfig = brandVersions;
        PushConfig2.checkedPackages = packages;
    }

    // C35 (T3): the connect gate opens with both allow flags, outside quiet hours, before the deadline
    @Test
    public void tryConnectConnectsOnlyWhenAllowedAndBeforeTheDeadline() {
        CoreConstants.pushEnabled = true;
        CoreConstants.sdkEnabled = true;
        PushConfig2.quietHours = 0;
        PushConfig2.sdkDeadline = System.currentTimeMillis() - 1000;
        ConnectionController expired = new ConnectionController();
        expired.tryConnect();
        assertFalse(expired.connected);

        PushConfig2.sdkDeadline = System.currentTimeMillis() + 3600000;
        CoreConstants.sdkEnabled = false;
        ConnectionController notAllowed = new ConnectionController();
        notAllowed.tryConnect();
        assertFalse(notAllowed.connected);

        CoreConstants.sdkEnabled = true;
        ConnectionController allowed = new ConnectionController();
        allowed.tryConnect();
        assertTrue(allowed.connected);
    }

    // C34: a debuggable app is checked; with the hidden names a check always fails; no context fails too
    @Test
    public void manifestCheckOfADebuggableAppAlwaysThrows() {
        app.getApplicationInfo().flags |= ApplicationInfo.FLAG_DEBUGGABLE;
        assertThrows(GetuiPushException.class, () -> PushSdkChecker.verifyManifest(app));
        assertThrows(GetuiPushException.class, () -> PushSdkChecker.verifyManifest(null));
    }

    // C35: without the hidden-name system services there is no network and no Wi-Fi; the screen
    // state stays; the backoff writes the one network flag, which the socket factory then reads
    @Test
    public void withoutSystemServicesTheCoreIsOfflineAndMakesNoSocket() {
        assertFalse(PushSdkChecker.isNetworkConnected());
        assertFalse(PushSdkChecker.isWifiConnected());
        CoreConstants.wifiState = 1;
        PushSdkChecker.updateNetworkState();
        assertEquals(0, CoreConstants.wifiState);
        CoreConstants.screenState = 1;
        MessageDispatcher.flushCache();
        assertEquals(1, CoreConstants.screenState);

        CoreConstants.networkConnected = true;
        assertEquals(1200000L, new BackoffScheduler().nextDelay());
        assertFalse(CoreConstants.networkConnected);
        assertNull(new MessageFactory(app).createFrame("tcp://127.0.0.1:1", new PacketConverter("packet", null)));
    }

    private static long at(int hour) {
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.HOUR_OF_DAY, hour);
        calendar.set(Calendar.MINUTE, 30);
        return calendar.getTimeInMillis();
    }

    // C35: quiet hours: none, a window within the day, a window across midnight, an empty window
    @Test
    public void quietHoursWithinADayAndAcrossMidnight() {
        PushConfig2.quietHours = 0;
        assertFalse(PushSdkChecker.isInQuietHours(at(3)));
        PushConfig2.quietStartHour = 9;
        PushConfig2.quietHours = 2;
        assertTrue(PushSdkChecker.isInQuietHours(at(10)));
        assertFalse(PushSdkChecker.isInQuietHours(at(11)));
        assertFalse(PushSdkChecker.isInQuietHours(at(8)));
        PushConfig2.quietStartHour = 22;
        PushConfig2.quietHours = 4;
        assertTrue(PushSdkChecker.isInQuietHours(at(23)));
        assertTrue(PushSdkChecker.isInQuietHours(at(1)));
        assertFalse(PushSdkChecker.isInQuietHours(at(2)));
        PushConfig2.quietHours = 24;
        assertFalse(PushSdkChecker.isInQuietHours(at(22)));
    }

    // C35: a cycle is found only for an entry under "" whose "" value names itself
    @Test
    public void dependencyCycleOnlyForAnEntryWithAValue() throws Exception {
        assertTrue(PushSdkChecker.hasCyclicDependency(new JSONObject("{\"\":[{\"\":\"a\"}]}")));
        assertFalse(PushSdkChecker.hasCyclicDependency(new JSONObject("{\"\":[{\"\":\"\"}]}")));
        assertFalse(PushSdkChecker.hasCyclicDependency(new JSONObject("{\"\":[]}")));
        assertFalse(PushSdkChecker.hasCyclicDependency(new JSONObject("{\"x\":[{\"\":\"a\"}]}")));
    }

    // C35: config lists split into characters, so any shared character matches
    @Test
    public void configRulesMatchOnSingleCharacters() {
        PushConfig2.keywordConfig = "xz";
        assertTrue(PushSdkChecker.containsConfigKeyword("abz"));
        assertFalse(PushSdkChecker.containsConfigKeyword("abc"));
        PushConfig2.prefixConfig = "xz";
        assertTrue(PushSdkChecker.startsWithConfigPrefix("zoo"));
        assertFalse(PushSdkChecker.startsWithConfigPrefix("ozo"));
        PushConfig2.deviceRuleConfig = "brand,26";
        assertTrue(PushSdkChecker.matchesDeviceRule("clicked"));
        PushConfig2.brandVersionConfig = "robolectric:1-99";
        assertFalse(PushSdkChecker.isBrandVersionInRange());
        PushConfig2.checkedPackages = app.getPackageName();
        assertFalse(PushSdkChecker.isSuspiciousEnvironment());
    }

    // C35: components resolve against the manifest (GActivity translucent, PushService declared)
    @Test
    public void declaredComponentsResolve() {
        assertTrue(PushSdkChecker.isActivityDeclared(app, GActivity.class));
        assertFalse(PushSdkChecker.isActivityDeclared(app, Activity.class));
        assertTrue(PushSdkChecker.canResolveService(new Intent(app, PushService.class), app));
        assertFalse(PushSdkChecker.canResolveService(new Intent(app, PushService.class), null));
        assertTrue(PushSdkChecker.canResolveActivity(new Intent(app, GActivity.class), app));
        assertFalse(PushSdkChecker.canResolveActivity(null, app));
    }
}
