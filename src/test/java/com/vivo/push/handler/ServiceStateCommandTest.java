/*
 * Sends state-changing commands through PushServiceApp and checks what they leave in shared
 * preferences, the package manager and the recorded callbacks. Tag and alias results land in the
 * client config preferences and in the callback list. Command 12 sets the enabled state of this
 * app's own push service and receiver, but only outside the main process. Command 2016 stores a
 * protocol version in PushPreferences, and command 101 records or clears the usable push package.
 */
package com.vivo.push.handler;

import static com.vivo.push.PushTestSupport.SERVICE_PACKAGE;
import static com.vivo.push.PushTestSupport.app;
import static com.vivo.push.PushTestSupport.callback;
import static com.vivo.push.PushTestSupport.recordCallbacks;
import static com.vivo.push.PushTestSupport.drain;
import static com.vivo.push.PushTestSupport.installService;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Context;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.vivo.push.cache.ClientConfigManagerImpl;
import com.vivo.push.sdk.SdkController;
import com.vivo.push.util.PackageChecker;
import com.vivo.push.util.PushPreferences;

import pushservice.PushServiceApp;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowPackageManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;

/** Commands from the push service that change the client's state: tag/alias results, components, version, package. */
@RunWith(RobolectricTestRunner.class)
public class ServiceStateCommandTest {
    private final PushServiceApp service = new PushServiceApp();

    @Before
    public void setUp() {
        // Only the last test installs the service; the others run without one.
        recordCallbacks();
    }

    /**
     * Wraps the entries as one string ArrayList, the only field of the command bundle.
     */
    private static Bundle listFields(String... entries) {
        Bundle fields = new Bundle();
        fields.putStringArrayList("", new ArrayList<>(Arrays.asList(entries)));
        return fields;
    }

    private static SharedPreferences config() {
        return app().getSharedPreferences(ClientConfigManagerImpl.PREFS, Context.MODE_PRIVATE);
    }

    @Test
    public void syncTagsResultSetsTheAliasAndTellsTheApp() throws Exception {
        // both lists read back as the one list; the empty alias prefix takes every entry
        service.sendCommand(app(), PushTaskFactory.SYNC_TAGS, listFields("a1", "a2"));
        drain();
        // Only the first entry of the list is stored as the alias.
        assertEquals("a1", config().getString("alias", null));
        // The callback first sees a request result with code 0, then the alias result carrying the
        // list twice and a trailing null.
        assertEquals(Arrays.asList(Arrays.asList("request", 0, null),
                Arrays.asList("alias", 0, Arrays.asList("a1", "a2"), Arrays.asList("a1", "a2"), null)),
                callback().getReceived());
    }

    @Test
    public void tagOperationResultUpdatesTopicsAndTellsTheApp() throws Exception {
        service.sendCommand(app(), PushTaskFactory.TAG_OPERATION, listFields("t1", "t2"));
        drain();
        // Topics are stored as a string set, so their order is not checked.
        assertEquals(new HashSet<>(Arrays.asList("t1", "t2")), config().getStringSet("topics", null));
        assertEquals(Arrays.asList(Arrays.asList("request", 0, null),
                Arrays.asList("topic", 0, Arrays.asList("t1", "t2"), Arrays.asList("t1", "t2"), null)),
                callback().getReceived());
    }

    /**
     * Registers the service and receiver that command 12 is expected to switch, each with an
     * intent filter, and returns them as [service, receiver].
     */
    private ComponentName[] registerOwnComponents(ShadowPackageManager pm) {
        ComponentName pushService = new ComponentName(app(), "app.PushService");
        ComponentName pushReceiver = new ComponentName(app(), "app.PushReceiver");
        pm.addServiceIfNotPresent(pushService);
        pm.addIntentFilterForService(pushService, new IntentFilter(""));
        pm.addReceiverIfNotPresent(pushReceiver);
        pm.addIntentFilterForReceiver(pushReceiver, new IntentFilter(""));
        return new ComponentName[] {pushService, pushReceiver};
    }

    /**
     * Sends command 12 with a single int state, then drains.
     */
    private void sendStates(int state) throws Exception {
        Bundle fields = new Bundle();
        fields.putInt("", state);
        service.sendCommand(app(), 12, fields);
        drain();
    }

    @Test
    public void componentStatesAreSetOutsideTheMainProcess() throws Exception {
        PackageManager pm = app().getPackageManager();
        ComponentName[] own = registerOwnComponents(shadowOf(pm));
        // A process name with the ":push" suffix differs from the package name, so the command
        // runs outside the main process, where states are applied.
        ShadowApplication.setProcessName(app().getPackageName() + ":push");
        // both states read back as the one int: 2 turns service and receiver off
        sendStates(2);
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_DISABLED, pm.getComponentEnabledSetting(own[0]));
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_DISABLED, pm.getComponentEnabledSetting(own[1]));
        // Turning the components off also records the receiver-disabled flag in the client config.
        assertTrue(config().getBoolean(SdkController.KEY_RECEIVER_DISABLED, false));
        // State 1 enables both components, and state 0 then returns both to the default setting.
        sendStates(1);
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_ENABLED, pm.getComponentEnabledSetting(own[0]));
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_ENABLED, pm.getComponentEnabledSetting(own[1]));
        sendStates(0);
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_DEFAULT, pm.getComponentEnabledSetting(own[0]));
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_DEFAULT, pm.getComponentEnabledSetting(own[1]));
    }

    @Test
    public void componentStatesAreLeftInTheMainProcess() throws Exception {
        PackageManager pm = app().getPackageManager();
        ComponentName[] own = registerOwnComponents(shadowOf(pm));
        // In the main process the same state 2 changes nothing: the service stays default and the
        // flag stays unset.
        ShadowApplication.setProcessName(app().getPackageName());
        sendStates(2);
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_DEFAULT, pm.getComponentEnabledSetting(own[0]));
        assertFalse(config().getBoolean(SdkController.KEY_RECEIVER_DISABLED, false));
    }

    @Test
    public void protocolVersionIsStored() throws Exception {
        Bundle fields = new Bundle();
        fields.putInt("", 3);
        service.sendCommand(app(), 2016, fields);
        drain();
        // major and minor go under the same (empty) key
        assertEquals(3, app().getSharedPreferences(PushPreferences.NAME, Context.MODE_PRIVATE).getInt("", -1));
    }

    @Test
    public void packageCheckKeepsTheUsablePushPackage() throws Exception {
        // With version 1500 installed, the check stores the service package and that version.
        installService(1500);
        service.sendCommand(app(), 101, new Bundle());
        drain();
        SharedPreferences prefs = app().getSharedPreferences(PushPreferences.NAME, Context.MODE_PRIVATE);
        assertEquals(SERVICE_PACKAGE, prefs.getString(PackageChecker.KEY_PACKAGE, null));
        assertEquals(1500, prefs.getInt(PackageChecker.KEY_VERSION, 0));
        // After the service app is disabled, the next check removes both keys instead of keeping
        // the old values.
        app().getPackageManager().setApplicationEnabledSetting(SERVICE_PACKAGE, PackageManager.COMPONENT_ENABLED_STATE_DISABLED, 0);
        service.sendCommand(app(), 101, new Bundle());
        drain();
        assertFalse(prefs.contains(PackageChecker.KEY_PACKAGE));
        assertFalse(prefs.contains(PackageChecker.KEY_VERSION));
    }
}
