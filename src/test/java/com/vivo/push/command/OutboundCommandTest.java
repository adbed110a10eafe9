/*
 * Sends client commands through PushTaskFactory.send and checks what reaches the push service,
 * either as started Intents read with sentToService or as Bundles received by PushServiceApp's
 * binder. The tests also check the request results the Recorder installed in setUp receives. Each
 * test installs the service package with version 1400 when it needs one and then calls drain so
 * the worker's chain of tasks finishes before any assertion. The tests cover the checks that stop
 * a command, the debug switch set by a status command, the config sync on command 2009, and
 * sendToService's need for a service or receiver.
 */
package com.vivo.push.command;

import static com.vivo.push.PushTestSupport.SERVICE;
import static com.vivo.push.PushTestSupport.SERVICE_PACKAGE;
import static com.vivo.push.PushTestSupport.app;
import static com.vivo.push.PushTestSupport.callback;
import static com.vivo.push.PushTestSupport.recordCallbacks;
import static com.vivo.push.PushTestSupport.drain;
import static com.vivo.push.PushTestSupport.installService;
import static com.vivo.push.PushTestSupport.sentToService;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Base64;

import com.vivo.push.BundleWrapper;
import com.vivo.push.PacketCodec;
import com.vivo.push.PushCommand;
import com.vivo.push.b.a;
import com.vivo.push.b.h;
import com.vivo.push.cache.ClientConfigManagerImpl;
import com.vivo.push.command2.StatusCommand;
import com.vivo.push.command2.TagsCommand;
import com.vivo.push.handler.PushTaskFactory;
import com.vivo.push.util.ConfigStore;
import com.vivo.push.util.Logger2;

import pushservice.PushServiceApp;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/** Client commands checked by CommandDispatchTask and delivered to the push service stand-in. */
@RunWith(RobolectricTestRunner.class)
public class OutboundCommandTest {
    /**
     * Answers the bind to SERVICE with its binder and lists every Bundle it got through
     * received().
     */
    private final PushServiceApp service = new PushServiceApp();

    @Before
    public void setUp() {
        recordCallbacks();
    }

    /**
     * A tags command for "news" and "sport"; b sets the request id, which may be null.
     */
    private static TagsCommand tags(String requestId) {
        TagsCommand command = new TagsCommand(true, null, new ArrayList<>(Arrays.asList("news", "sport")));
        command.b(requestId);
        return command;
    }

    @Test
    public void clientCommandGoesByIntentThenOverTheBoundChannel() throws Exception {
        installService(1400);
        // Makes a bind to SERVICE return this service's binder, so the bound channel can be used.
        shadowOf(app()).setComponentNameAndServiceForBindService(SERVICE, service.binder());
        // the first send binds the channel and falls back to an Intent while the bind is pending; once bound the
        // channel carries each command
        PushTaskFactory.send(app(), tags("req-1"));
        drain();
        List<Integer> byIntent = sentToService();
        PushTaskFactory.send(app(), tags("req-2"));
        drain();
        assertTrue(sentToService().isEmpty());
        List<Bundle> received = service.received();
        // The two sends arrive exactly twice in total, split between started Intents and Bundles
        // received over the channel.
        assertEquals(2, byIntent.size() + received.size());
        // Either nothing went by Intent, or only the first send did, as command 2004.
        assertTrue(byIntent.isEmpty() || byIntent.equals(Collections.singletonList(2004)));
        Bundle bundle = received.get(received.size() - 1);
        assertEquals(2004, bundle.getInt(PushCommand.KEY_COMMAND));
        // The channel Bundle names the client package as source and the service package as target.
        assertEquals(app().getPackageName(), bundle.getString(BundleWrapper.KEY_SOURCE));
        assertEquals(SERVICE_PACKAGE, bundle.getString(BundleWrapper.KEY_TARGET));
        // the tags list is the last field written under the one empty key
        assertEquals(Arrays.asList("news", "sport"), bundle.getStringArrayList(""));
    }

    @Test
    public void clientCommandIsCheckedBeforeItGoes() throws Exception {
        // no push service: subscription (b/a, 2002) fails with 1005 and is not sent
        a subscribe = new a(true, null, new ArrayList<>());
        subscribe.b("req-a");
        PushTaskFactory.send(app(), subscribe);
        drain();
        // Installing the service only after the first send is what makes that subscription fail
        // with 1005.
        installService(1400);
        // no request id: 1001, not sent
        PushTaskFactory.send(app(), tags(null));
        drain();
        assertTrue(sentToService().isEmpty());
        // service disabled: 1005 and 1004, and a ping (2001) goes instead
        app().getPackageManager().setApplicationEnabledSetting(SERVICE_PACKAGE, PackageManager.COMPONENT_ENABLED_STATE_DISABLED, 0);
        PushTaskFactory.send(app(), tags("req-d"));
        drain();
        assertEquals(Collections.singletonList(2001), sentToService());
        // Results arrive in send order; the command without a request id reports null.
        assertEquals(Arrays.asList(Arrays.asList("request", 1005, "req-a"), Arrays.asList("request", 1001, null),
                Arrays.asList("request", 1005, "req-d"), Arrays.asList("request", 1004, "req-d")), callback().getReceived());
    }

    @Test
    public void statusCommandSetsTheDebugSwitchAndGoes() throws Exception {
        installService(1400);
        Logger2.setDebug(true);
        PushTaskFactory.send(app(), new StatusCommand());
        drain();
        // status 0 turns debug off, and the choice is kept
        assertFalse(Logger2.isDebug());
        // The default true in the read makes the assertion fail if the debug choice was never
        // written.
        assertFalse(app().getSharedPreferences(ClientConfigManagerImpl.PREFS, Context.MODE_PRIVATE)
                .getBoolean(ClientConfigManagerImpl.KEY_DEBUG, true));
        // The status command itself is still sent, as 2011.
        assertEquals(Collections.singletonList(2011), sentToService());
    }

    @Test
    public void debugCommandSyncsConfigAndClearsPushStateWhenPushIsOff() throws Exception {
        Bundle metaData = new Bundle();
        metaData.putString("", "v2");
        // Puts "v2" under the key "" in the meta-data of the installed service's application info.
        installService(1400).getInternalMutablePackageInfo(SERVICE_PACKAGE).applicationInfo.metaData = metaData;
        // Stored state before the command: debug on, push disabled, and an alias "me" that the
        // command is expected to clear.
        app().getSharedPreferences(ClientConfigManagerImpl.PREFS, Context.MODE_PRIVATE).edit()
                .putBoolean(ClientConfigManagerImpl.KEY_DEBUG, true).putBoolean(ClientConfigManagerImpl.KEY_ENABLE_PUSH, false)
                .putString("alias", "me").commit();
        // A bare command with id 2009 whose encode and decode write and read nothing, so only the
        // id and the standard keys travel.
        PushTaskFactory.send(app(), new PushCommand(2009) {
            @Override
            protected void encode(PacketCodec encoder) {
            }

            @Override
            protected void decode(PacketCodec decoder) {
            }
        });
        drain();
        // Debug stays on, as stored in the preferences.
        assertTrue(Logger2.isDebug());
        // both config items have the key "": the service's meta-data value under it is kept
        assertEquals("v2", app().getSharedPreferences(ConfigStore.NAME, Context.MODE_PRIVATE).getString("", null));
        assertFalse(app().getSharedPreferences(ClientConfigManagerImpl.PREFS, Context.MODE_PRIVATE).contains("alias"));
        assertEquals(Collections.singletonList(2009), sentToService());
    }

    @Test
    public void sendToServiceNeedsAServiceOrReceiverAndCarriesTheKey() throws Exception {
        // Neither a null package nor a package without a matching service or receiver gets an
        // Intent.
        CommandSender.sendToService(app(), new h("7"), null);
        CommandSender.sendToService(app(), new h("7"), SERVICE_PACKAGE);
        assertTrue(sentToService().isEmpty());
        // a package with just a receiver for the (empty) action
        ComponentName receiver = new ComponentName(SERVICE_PACKAGE, "pushservice.Receiver");
        shadowOf(app().getPackageManager()).addReceiverIfNotPresent(receiver);
        shadowOf(app().getPackageManager()).addIntentFilterForReceiver(receiver, new IntentFilter(""));
        CommandSender.sendToService(app(), new h("7"), SERVICE_PACKAGE);
        Intent sent = shadowOf(app()).getNextStartedService();
        assertEquals(new ComponentName(SERVICE_PACKAGE, ""), sent.getComponent());
        // The mask checks only this one bit, so other flags on the Intent may also be set.
        assertEquals(0x100000, sent.getFlags() & 0x100000);
        assertEquals(2013, sent.getIntExtra(PushCommand.KEY_COMMAND, -1));
        // of the fields under the empty key the encoded session key is written last
        assertEquals(32, Base64.decode(sent.getStringExtra(""), Base64.NO_WRAP).length);
    }
}
