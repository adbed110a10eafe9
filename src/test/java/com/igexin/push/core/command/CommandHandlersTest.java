/*
 * Each test points PushManager2 and CoreConstants at Robolectric's application, empties
 * PushManager2 with flush, rebuilds the registry and clears the client id. It then sends a JSON
 * command wrapped in a ControlPacket through DataAction.onCommand, or hands a feedback intent to
 * PushReceiver. Results are read from the broadcasts Robolectric recorded for the application.
 */
package com.igexin.push.core.command;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;

import com.igexin.push.core.CoreConstants;
import com.igexin.push.core.CoreRegistry;
import com.igexin.push.core.PushManager2;
import com.igexin.push.core.dispatch.action.DataAction;
import com.igexin.push.message.ControlPacket;
import com.igexin.sdk.PushReceiver;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

// C24-C26: server commands (type 37) reach the registered handlers through DataAction; their keys are
// hidden strings (""), so they act on {"": ""} only. C27: feedback intents reach FeedbackIntentHandler
// through PushReceiver; package and auth are one extra (""), so it runs when expectedAuth is the package.
@RunWith(RobolectricTestRunner.class)
public class CommandHandlersTest {
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        CoreConstants.appContext = app;
        PushManager2.context = app;
        PushManager2.getInstance().flush();
        CoreRegistry.Holder.getInstance().initAll();
        // Cleared so no client id left by an earlier test is read.
        CoreConstants.clientId = null;
    }

    private static boolean command(String json) {
        ControlPacket packet = new ControlPacket();
        // The command travels as the JSON text's bytes in the platform's default charset.
        packet.data = json.getBytes();
        return new DataAction().onCommand(packet);
    }

    private Intent sent(String extra, int value) {
        List<Intent> sent = Shadows.shadowOf(app).getBroadcastIntents();
        for (Intent intent : sent) {
            // The -1 default means an intent without the extra matches only a search for -1; the
            // first match wins.
            if (intent.getIntExtra(extra, -1) == value) {
                return intent;
            }
        }
        return null;
    }

    @Test
    public void emptyCommandUnbindsSetsTheAliasAndStopsTheFeedback() {
        CoreConstants.alias = "old";
        assertTrue(command("{\"\":\"\"}"));
        // The unbind broadcast is found by its action code.
        Intent unbind = sent(PushManager2.KEY_ACTION, PushManager2.ACTION_UNBIND_ALIAS);
        assertEquals("", unbind.getStringExtra(PushManager2.KEY_ID));
        assertEquals("", unbind.getStringExtra(PushManager2.KEY_CODE));
        // The alias is replaced by the value under the key "", an empty string here.
        assertEquals("", CoreConstants.alias);
        // the feedback command's time is read as a number from "": it stops there, nothing is sent
        assertNull(sent("", 10006));
        assertNull(sent("", 10010));
    }

    // other command values: no handler acts
    @Test
    public void handlersActOnlyOnTheirCommand() {
        CoreConstants.alias = "old";
        // A parsed command that no handler takes still returns true.
        assertTrue(command("{\"\":\"x\"}"));
        // No unbind broadcast and the old alias kept show that no handler acted.
        assertNull(sent(PushManager2.KEY_ACTION, PushManager2.ACTION_UNBIND_ALIAS));
        assertEquals("old", CoreConstants.alias);
        // Text that is not JSON gives false.
        assertFalse(command("not json"));
    }

    @Test
    public void feedbackIntentIsSentOnWithTheReplyAuth() {
        // The one extra carries both package and auth, so both checks pass only when expectedAuth
        // equals the package name.
        CoreConstants.expectedAuth = app.getPackageName();
        CoreConstants.replyAuth = "7";
        Intent feedback = new Intent("feedback").putExtra("", app.getPackageName());
        new PushReceiver().onReceive(app, feedback);
        List<Intent> sent = Shadows.shadowOf(app).getBroadcastIntents();
        // Exactly one broadcast is sent.
        assertEquals(1, sent.size());
        // It carries replyAuth, "7".
        assertEquals("7", sent.get(0).getStringExtra(""));
    }

    @Test
    public void feedbackIntentForAnotherPackageOrAuthIsDropped() {
        // First case: the auth does not match.
        CoreConstants.expectedAuth = "other.auth";
        new PushReceiver().onReceive(app, new Intent("feedback").putExtra("", app.getPackageName()));
        CoreConstants.expectedAuth = app.getPackageName();
        // Second case: the auth matches but the package is another one.
        new PushReceiver().onReceive(app, new Intent("feedback").putExtra("", "other.app"));
        // Third case: the extra is missing.
        new PushReceiver().onReceive(app, new Intent("feedback"));
        // None of the three sent anything.
        assertTrue(Shadows.shadowOf(app).getBroadcastIntents().isEmpty());
    }
}
