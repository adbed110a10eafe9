package com.huawei.hms.scankit.core;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.util.Pair;

import com.huawei.hms.framework.network.grs.GrsApp;
import com.huawei.hms.scankit.p.A;
import com.huawei.hms.scankit.p.Cc;

import java.io.File;
import java.util.Collections;
import java.util.Locale;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** R18-R24: device id, key material, ciphers, app/device/network info, country, unlocked user. */
@RunWith(RobolectricTestRunner.class)
public class DeviceKeysTest {
    private final Context app = RuntimeEnvironment.getApplication();

    // R18 and R20: the id is kept encrypted; the cipher's charset is hidden (""), so its class cannot be set up
    @Test
    public void deviceIdStopsAtTheCipher() {
        assertThrows(LinkageError.class, () -> DeviceIdManager.getInstance().getId());
        assertThrows(LinkageError.class, () -> DeviceIdStore.INSTANCE.getId());
        assertThrows(LinkageError.class, CryptoHelper::new);
    }

    // R19 and R20: key parts go to files under filesDir named by hidden names (the folder itself: nothing is
    // written) and the key derivation's algorithm "" is unknown: no key; the digest "" is unknown: ""
    @Test
    public void keyMaterialWithHiddenAlgorithms() {
        File files = app.getFilesDir();
        String[] before = files.list();
        assertNull(new ServiceTask().resolve());
        assertArrayEquals(before, files.list());
        assertNull(HashUtil.deriveKeyHex("secret".toCharArray(), new byte[16]));
        assertEquals("", HashUtil.digestHex("abc"));
    }

    // R21: the app info Bundle keeps its last entry (the country ""); the meta-data Bundle falls back to the
    // package name; reflection helpers call real static methods
    @Test
    public void appInfo() {
        Bundle bundle = new AppInfoBundle(app).getBundle();
        assertEquals(Collections.singleton(""), bundle.keySet());
        assertEquals("", bundle.getString(""));
        assertNull(new AppInfoBundle(null).getBundle());
        assertEquals(app.getPackageName(), AppMetaProvider.getMetaData(app).getString(""));
        assertEquals(0, AppMetaProvider.getMetaData(null).size());

        assertEquals(12, AppInfoUtils.invokeStaticByName("java.lang.Integer", "valueOf",
                new Class[] {String.class}, new Object[] {"12"}));
        assertNull(AppInfoUtils.invokeStaticByName("java.lang.Integer", "valueOf",
                new Class[] {String.class}, new Object[] {"12", "13"}));
        assertEquals("def", AppInfoUtils.getPropertyOrDefault("key", "def"));
        assertEquals("def", AppInfoUtils.getPropertyOrDefault("", "def"));
        assertEquals(Build.DISPLAY, AppInfoUtils.getDisplayVersion());
        assertEquals("", AppInfoUtils.getMetaDataString(app));
        assertEquals("", AppInfoUtils.getPackageName(null));

        Bundle call = new Bundle();
        call.putString("", "com.example.caller");
        AppInfo info = DeviceInfoUtil.fromBundle(app, call);
        assertEquals("com.example.caller", info.packageName);
        assertEquals("com.example.caller", info.country);
        assertFalse(info.analyticsEnabled);
        assertNull(DeviceInfoUtil.fromBundle(app, null).packageName);
    }

    // R22: permission and service names are hidden: denied/absent, so "" or the failure; the network type table
    @Test
    public void deviceAndNetworkInfo() {
        assertEquals("", DeviceInfo2.getImei(app));
        assertEquals(new Pair<>("", ""), DeviceInfo2.getMccMnc(app));
        assertEquals("", DeviceInfo2.getDeviceSerial(app));
        assertEquals("", DeviceInfoUtil.getNetworkName(app));
        assertEquals("", A.a(app));
        assertEquals("", A.a(null));
        assertThrows(NullPointerException.class, () -> DeviceInfo.getNetworkType(app));
        assertThrows(NullPointerException.class, () -> DeviceInfo.getNetworkOperator(app));
        // 2G/3G/4G codes get the (hidden) generation names; unknown codes keep the subtype name
        assertEquals("", A.a(13, "LTE"));
        assertEquals("", A.a(1, "GPRS"));
        assertEquals("HSPA+", A.a(99, "HSPA+"));
        assertEquals(Build.VERSION.RELEASE, DeviceInfo.getOsVersion());

        ReportInfo report = new ReportInfo();
        report.setExtraInfo("extra");
        report.setOsVersion("14");
        assertEquals(Collections.singletonMap("", "extra"), DeviceInfoUtil.toMap(report));
    }

    // R23: the resolver finds no country under the hidden names; p.Cc gives the route app's code upper-cased
    @Test
    public void countryCode() {
        assertEquals("", new CountryCodeResolver(app, true).getCountryIso());
        assertThrows(NullPointerException.class, () -> new CountryCodeResolver(null, false));
        assertEquals(GrsApp.getInstance().getIssueCountryCode(app).toUpperCase(Locale.ENGLISH), new Cc(app, false).a());
        assertEquals("", new Cc(null, false).a());
    }

    // R24: the user manager's name is hidden: locked; no context: the kept answer
    @Test
    public void userUnlocked() {
        UserUnlockChecker checker = new UserUnlockChecker();
        assertFalse(checker.isUnlocked());
        checker.unlocked = true;
        assertTrue(checker.isUnlocked());
    }
}
