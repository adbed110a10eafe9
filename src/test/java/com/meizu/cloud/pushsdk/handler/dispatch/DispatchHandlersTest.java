/*
 * Exercises the dispatch handlers for clicks, pass-through messages, registration ids and switch
 * status against the Robolectric application, a RecordingCallback and a local PlatformServer stub.
 * setUp points platform requests at the stub through the push.platform.url system property, and
 * tearDown clears it and stops the server, so each test sees only its own requests. Report
 * requests are checked by polling the stub with waitFor rather than right after the call.
 * Switches, push ids, keys and allowances live in NotificationIdStore, which tests set before or
 * after driving a handler.
 */
package com.meizu.cloud.pushsdk.handler.dispatch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;

import com.meizu.cloud.pushsdk.RecordingCallback;
import com.meizu.cloud.pushsdk.handler.MessageV3;
import com.meizu.cloud.pushsdk.notification.MPushMessage;
import com.meizu.cloud.pushsdk.notification.MessageNotifier;
import com.meizu.cloud.pushsdk.stub.PlatformServer;
import com.meizu.cloud.pushsdk.util.NotificationIdStore;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.security.MessageDigest;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

@RunWith(RobolectricTestRunner.class)
public class DispatchHandlersTest {
    private Application app;
    private String pkg;
    private RecordingCallback callback;
    private PlatformServer server;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        pkg = app.getPackageName();
        callback = new RecordingCallback();
        server = new PlatformServer();
        System.setProperty("push.platform.url", server.baseUrl());
    }

    @After
    public void tearDown() {
        System.clearProperty("push.platform.url");
        server.stop();
    }

    /**
     * Polls the stub's recorded requests up to 100 times, 50 ms apart (about 5 seconds), returning
     * true once any request contains part.
     */
    private boolean waitFor(String part) throws InterruptedException {
        for (int i = 0; i < 100; i++) {
            for (String request : server.requests()) {
                if (request.contains(part)) {
                    return true;
                }
            }
            Thread.sleep(50);
        }
        return false;
    }

    /** M4: a click Intent is taken while the notification switch is on; the click is reported and called back. */
    @Test
    public void clickIsReportedAndCalledBack() throws Exception {
        MessageClickHandler handler = new MessageClickHandler(app, callback);
        Intent intent = new Intent("").putExtra("", "");
        assertTrue(handler.accepts(intent));
        // The intent is accepted, but its extra is a String rather than a click message, so
        // handling it is expected to throw ClassCastException.
        try {
            handler.handleIntent(intent);
            throw new AssertionError("the String extra is no click message");
        } catch (ClassCastException expected) {
            // getSerializableExtra("") is the String ""
        }
        // With an MPushMessage under the same extra name, parsing yields a MessageV3 carrying task
        // id t4 and this app as its upload package.
        Intent click = new Intent("").putExtra("", new MPushMessage("t4", "title", "body", null));
        MessageV3 message = handler.parseMessage(click);
        assertEquals(pkg, message.getUploadDataPackageName());
        assertEquals("t4", message.getTaskId());
        // The click report goes to the stub and handleMessage calls onMessageClicked exactly once,
        // giving [clicked:t4].
        handler.reportMessageObject(message);
        handler.handleMessage(message, new MessageNotifier(app));
        assertEquals("[clicked:t4]", callback.calls.toString());
        assertTrue(waitFor("event=click&package=" + pkg));

        // With the notification switch turned off, accepts now rejects the same intent, so the
        // switch is read on each accepts call.
        NotificationIdStore.setNotificationMessageSwitch(app, pkg, false);
        assertFalse(handler.accepts(intent));
    }

    /** M5: an Intent of the service's action goes to the app as it is; a message Intent is passed on with its report. */
    @Test
    public void passThroughMessageReachesApp() throws Exception {
        PassThroughHandler handler = new PassThroughHandler(app, callback);
        assertTrue(handler.handleIntent(new Intent("")));
        assertEquals("[intent:]", callback.calls.toString());
        // Only calls is cleared; values still holds the earlier action.
        callback.calls.clear();

        // parseMessage fills the package, device id, task id and content from the one String
        // extra, which is why every field in the callback report and the request reads hello.
        MessageV3 message = (MessageV3) handler.parseMessage(new Intent("other").putExtra("", "hello"));
        handler.beforeHandle(message);
        handler.displayNotification(message, null);
        // displayNotification calls onMessage first, then onMessageWithReport with a four-pair
        // parameter string.
        assertEquals("[message:hello, report:hello|=hello&=hello&=hello&=hello]", callback.calls.toString());
        assertTrue(waitFor("event=through&package=hello&deviceId=hello&taskId=hello"));

        NotificationIdStore.setThroughMessageSwitch(app, pkg, false);
        assertFalse(handler.accepts(new Intent("")));
    }

    /** M14: a push id from the service is stored and handed to the app. */
    @Test
    public void registrationIdIsStored() {
        // handleIntent stores P14 as this package's push id and then calls onRegister with it.
        assertTrue(new RegistrationIdHandler(app, callback).handleIntent(new Intent("").putExtra("", "P14")));
        assertEquals("P14", NotificationIdStore.getPushId(app, pkg));
        assertEquals("[register:P14]", callback.calls.toString());
    }

    /** M15: the unregistered Intent clears the stored push id. */
    @Test
    public void unregisteredClearsPushId() {
        // A push id is seeded first, so clearing it to the empty string is observable.
        NotificationIdStore.setPushId(app, "P15", pkg);
        assertTrue(new SwitchStatusHandler(app, callback).handleIntent(new Intent("").putExtra("", "x")));
        assertEquals("", NotificationIdStore.getPushId(app, pkg));
        assertEquals("[unregister:true]", callback.calls.toString());
        assertFalse(new SwitchStatusHandler(app, callback).accepts(new Intent("other")));
    }

    /**
     * Builds the signature the pass-through handler checks: the AES key is the 16-byte MD5 digest
     * of the key text, the rule JSON is encrypted with AES/ECB/PKCS5Padding and the result is
     * Base64-encoded.
     */
    private static String sign(String key, String rule) throws Exception {
        byte[] aes = MessageDigest.getInstance("MD5").digest(key.getBytes("UTF-8"));
        Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
        cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(aes, "AES"));
        return Base64.getEncoder().encodeToString(cipher.doFinal(rule.getBytes("UTF-8")));
    }

    /**
     * Content and task id both carry 2000000000; only the title and signature vary, and the title
     * must also carry that number for the rule to pass.
     */
    private MessageV3 signed(String title, String sign) {
        MessageV3 message = new MessageV3();
        message.setPackageName("com.example.m16");
        message.setTitle(title);
        message.setContent("c 2000000000");
        message.setTaskId("2000000000");
        message.setNotificationMessage("{\"\":\"" + sign + "\"}");
        return message;
    }

    /** M16: the rule is checked with a key fetched from the platform, which is kept when it verifies. */
    @Test
    public void signedRuleIsCheckedWithFetchedKey() throws Exception {
        server.setKey("k16");
        String sign = sign("k16", "{\"\":2000000000}");
        PassThroughHandler handler = new PassThroughHandler(app, callback);
        assertTrue(handler.handleMessage(signed("t 2000000000", sign), "x"));
        // The fetched key k16 is kept for the package once the signature verifies.
        assertEquals("k16", NotificationIdStore.getStoredValue(app, "com.example.m16"));
        // A title without the number fails even with a valid signature, and a signature made with
        // another key fails too.
        assertFalse(handler.handleMessage(signed("other title", sign), "x"));
        assertFalse(handler.handleMessage(signed("t 2000000000", sign("wrong", "{\"\":2000000000}")), "x"));
        assertFalse(handler.handleMessage(signed("t", ""), "x"));
    }

    /** M16: without a stored key, the tag "" uses the package's one-time allowance. */
    @Test
    public void oneTimeAllowanceIsConsumed() throws Exception {
        server.setKey("");
        // The allowance lets a message pass whose title and signature would not verify; it is used
        // up on the first call, so the flag reads false and the same message is then refused.
        NotificationIdStore.setAllowed(app, "com.example.m16", true);
        PassThroughHandler handler = new PassThroughHandler(app, callback);
        MessageV3 message = signed("other", "abc");
        assertTrue(handler.handleMessage(message, ""));
        assertFalse(NotificationIdStore.isAllowed(app, "com.example.m16"));
        assertFalse(handler.handleMessage(message, ""));
    }
}
