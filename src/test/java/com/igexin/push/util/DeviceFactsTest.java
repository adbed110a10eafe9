package com.igexin.push.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.app.Service;
import android.content.pm.ServiceInfo;
import android.util.Pair;

import com.igexin.net.socket.PushConnectionTest;
import com.igexin.push.config.PushConfig2;
import com.igexin.push.core.CoreConstants;
import com.igexin.push.core.PushManager2;
import com.igexin.push.core.message.ServerUrl;
import com.igexin.sdk.PushService;

import java.util.Arrays;
import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBuild;

// C36, C40: device and package facts and the server URL, with the hidden strings "": lists
// split into characters, shell commands and probed class names are empty.
@RunWith(RobolectricTestRunner.class)
public class DeviceFactsTest {
    private final Application app = RuntimeEnvironment.getApplication();

    // C36: the manufacturer needs a shell command for the brand: none, so ""; the brand list
    // splits into letters, so only a one-letter brand is in it
    @Test
    public void manufacturerIsEmptyAndOnlyOneLetterBrandsAreListed() {
        String brandList = PushConfig2.brandList;
        try {
            assertEquals("", DeviceInfo.getManufacturer());
            PushConfig2.brandList = "ab";
            ShadowBuild.setBrand("b");
            assertTrue(DeviceInfo.isBrandInList());
            ShadowBuild.setBrand("abc");
            assertFalse(DeviceInfo.isBrandInList());
            PushConfig2.brandList = null;
            assertFalse(DeviceInfo.isBrandInList());
        } finally {
            PushConfig2.brandList = brandList;
        }
    }

    // C36: the probes of hidden names find nothing: no class, no module, no process folder, no table rows
    @Test
    public void probesOfHiddenNamesFindNothing() throws Exception {
        new PushConnectionTest().connect(); // the started core's database
        assertFalse(PackageUtils.isClassLoadable());
        assertFalse(ModuleChecker.checkModuleEnabled(app));
        assertFalse(ModuleChecker.probeModuleFlag(app, "m"));
        assertEquals(Collections.emptyList(), PackageUtils.listRunningPackages());
        assertEquals(0, CursorCounter.countRows());
        assertFalse(DeviceInfo.getAbi().isEmpty());
    }

    // C36: a declared service extending the given class is found with its class; the class itself is skipped
    @Test
    public void serviceLookupFindsDeclaredSubclasses() {
        Pair<ServiceInfo, Class> found = SystemUtil.findServiceFor(app, Service.class);
        assertEquals(found.first.name, found.second.getName());
        assertTrue(Service.class.isAssignableFrom(found.second));
        assertNull(SystemUtil.findServiceFor(app, PushService.class).first);
    }

    // C36: any empty value among all given ones
    @Test
    public void anyEmptyLooksAtEveryValue() {
        assertTrue(SystemUtil.anyEmpty("a", ""));
        assertFalse(SystemUtil.anyEmpty("a", "b"));
        assertTrue(SystemUtil.anyEmpty("a", "b", "c", "d", "e", null));
    }

    // C36: package and device rules split into characters
    @Test
    public void packageRulesMatchSingleCharacters() {
        String packageList = PushManager2.packageList;
        String keywords = PushManager2.blockedKeywords;
        String deviceName = PushManager2.deviceName;
        String modelRules = PushManager2.modelRules;
        String deviceModel = PushManager2.deviceModel;
        try {
            PushManager2.packageList = "xy";
            assertTrue(PackageUtils.isInPackageList("y"));
            assertFalse(PackageUtils.isInPackageList("xy"));
            assertTrue(PackageUtils.matchesAnyPackageList(Arrays.asList("q", "x")));
            assertFalse(PackageUtils.matchesAnyPackageList(Collections.singletonList("xy")));
            assertFalse(PackageUtils.hasInstalledPackage());
            PushManager2.blockedKeywords = "qz";
            PushManager2.deviceName = "Zeta";
            assertTrue(PackageUtils.matchesBlockedKeyword());
            PushManager2.deviceName = "beta";
            assertFalse(PackageUtils.matchesBlockedKeyword());
            PushManager2.modelRules = "ab";
            PushManager2.deviceModel = "a";
            assertFalse(PackageUtils.isWhitelisted("a"));
        } finally {
            PushManager2.packageList = packageList;
            PushManager2.blockedKeywords = keywords;
            PushManager2.deviceName = deviceName;
            PushManager2.modelRules = modelRules;
            PushManager2.deviceModel = deviceModel;
        }
    }

    // C40: the URL gets the app id and, when there is one, the session id, each after the hidden separator
    @Test
    public void serverUrlAppendsAppIdAndSession() {
        String appId = CoreConstants.currentAppId;
        String session = CoreConstants.sessionId;
        try {
            CoreConstants.currentAppId = "APP";
            CoreConstants.sessionId = "42";
            ServerUrl url = new ServerUrl();
            url.baseUrl = "http://127.0.0.1/x";
            url.appendAppId = true;
            assertEquals("http://127.0.0.1/xAPP", url.buildUrl());
            url.appendSession = true;
            assertEquals("http://127.0.0.1/xAPP42", url.buildUrl());
            CoreConstants.sessionId = null;
            url.appendAppId = false;
            assertEquals("http://127.0.0.1/x", url.buildUrl());
        } finally {
            CoreConstants.currentAppId = appId;
            CoreConstants.sessionId = session;
        }
    }
}
