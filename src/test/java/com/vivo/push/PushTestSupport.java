/*
 * Shared helpers for the push client tests. installService puts the push service package, with a
 * service answering SERVICE_ACTION, into the shadow package manager. recordCallbacks wraps the
 * client's current callback in a Recorder that logs each message or result before passing it on,
 * and callback returns that Recorder. drain alternates between the main looper and the TaskRunner
 * worker so that chained tasks finish. sentToService consumes the started-service queue and keeps
 * the command ids sent to the service package.
 */
package com.vivo.push;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.os.Looper;

import com.vivo.push.model.UPSNotificationMessage;
import com.vivo.push.model.UnvarnishedMessage;
import com.vivo.push.sdk.PushMessageCallback;
import com.vivo.push.util.PushPackageUtils;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPackageManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/** Shared steps of the push client's tests. */
public final class PushTestSupport {
    public static final String SERVICE_PACKAGE = "push.service.standin";
    public static final ComponentName SERVICE = new ComponentName(SERVICE_PACKAGE, "pushservice.Service");

    private PushTestSupport() {
    }

    public static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** Records, in order, what the client hands the app's callback that the start set, then hands it on. */
    public static final class Recorder implements PushMessageCallback {
        /**
         * The callback the Recorder forwards to, so the app still sees every call.
         */
        private final PushMessageCallback app;
        /**
         * Synchronized because client work may add entries while the test thread reads them;
         * getReceived hands out a copy for the same reason.
         */
        private final List<Object> received = Collections.synchronizedList(new ArrayList<>());

        Recorder(PushMessageCallback app) {
            this.app = app;
        }

        public List<Object> getReceived() {
            return new ArrayList<>(received);
        }

        @Override
        public boolean onNotificationMessageArrived(Context context, UPSNotificationMessage message) {
            received.add(message);
            // Records the message, then returns the wrapped callback's answer unchanged.
            return app.onNotificationMessageArrived(context, message);
        }

        @Override
        public boolean isAllowNet(Context context) {
            // Passed through without recording, so it never shows in getReceived.
            return app.isAllowNet(context);
        }

        @Override
        public void onTransmissionMessage(Context context, UnvarnishedMessage message) {
            received.add(message);
            app.onTransmissionMessage(context, message);
        }

        @Override
        public void onNotificationMessageClicked(Context context, UPSNotificationMessage message) {
            received.add(message);
            app.onNotificationMessageClicked(context, message);
        }

        @Override
        public void onAliasResult(Context context, int code, List<String> ok, List<String> failed, String requestId) {
            // Recorded as the list "alias", code, ok, failed, requestId, which tests compare with
            // Arrays.asList.
            received.add(Arrays.asList("alias", code, ok, failed, requestId));
            app.onAliasResult(context, code, ok, failed, requestId);
        }

        @Override
        public void onTopicResult(Context context, int code, List<String> ok, List<String> failed, String requestId) {
            received.add(Arrays.asList("topic", code, ok, failed, requestId));
            app.onTopicResult(context, code, ok, failed, requestId);
        }

        @Override
        public void onRequestResult(Context context, String requestId, int code) {
            // Recorded as "request", code, requestId, with the code before the id, the reverse of
            // the parameter order.
            received.add(Arrays.asList("request", code, requestId));
            app.onRequestResult(context, requestId, code);
        }
    }

    /** Puts a recorder in front of the app's callback (call before the client runs). */
    public static void recordCallbacks() {
        PushMessageCallback current = PushController.getInstance().getCallback();
        // Wraps only once, so calling this before every test does not nest recorders around each
        // other.
        if (!(current instanceof Recorder)) {
            PushController.getInstance().initialize(app(), new Recorder(current));
        }
    }

    public static Recorder callback() {
        // Throws ClassCastException if recordCallbacks has not installed a Recorder first.
        return (Recorder) PushController.getInstance().getCallback();
    }

    /** The push service app on the device, with its service for the push action. */
    public static ShadowPackageManager installService(long versionCode) {
        ShadowPackageManager pm = shadowOf(app().getPackageManager());
        PackageInfo info = new PackageInfo();
        info.packageName = SERVICE_PACKAGE;
        // The version code is set by the caller, and the application is marked enabled so that
        // tests can later disable it through the package manager.
        info.setLongVersionCode(versionCode);
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = SERVICE_PACKAGE;
        info.applicationInfo.enabled = true;
        pm.installPackage(info);
        pm.addServiceIfNotPresent(SERVICE);
        pm.addIntentFilterForService(SERVICE, new IntentFilter(PushPackageUtils.SERVICE_ACTION));
        // The ShadowPackageManager is returned so callers can change the installed info, as the
        // meta-data test does.
        return pm;
    }

    /** Runs the worker's queue and the main looper until both are quiet (tasks post further tasks). */
    public static void drain() throws InterruptedException {
        // Each round idles the main looper, then queues a countdown on TaskRunner and waits until
        // the worker runs it. Six rounds cover tasks that post tasks up to that depth, and a
        // worker that takes more than 10 s fails the test.
        for (int round = 0; round < 6; round++) {
            shadowOf(Looper.getMainLooper()).idle();
            CountDownLatch done = new CountDownLatch(1);
            TaskRunner.execute(done::countDown);
            if (!done.await(10, TimeUnit.SECONDS)) {
                throw new AssertionError("worker stuck");
            }
        }
        // A last idle runs anything the final worker round posted back to the main looper.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Command ids of the command Intents the client started at the push service, in order (not its binds). */
    public static List<Integer> sentToService() {
        List<Integer> ids = new ArrayList<>();
        // Each read removes the Intent from the queue, so a later call sees only Intents started
        // since the previous one; Intents dropped by the filter are consumed as well.
        for (Intent intent = shadowOf(app()).getNextStartedService(); intent != null;
                intent = shadowOf(app()).getNextStartedService()) {
            if (SERVICE_PACKAGE.equals(intent.getPackage()) && intent.hasExtra(PushCommand.KEY_COMMAND)) {
                ids.add(intent.getIntExtra(PushCommand.KEY_COMMAND, -1));
            }
        }
        return ids;
    }

    /** Fields the way the service's encoder leaves them when every key is "" (the hidden keys' value here). */
    public static Bundle lastField(String value) {
        // A Bundle with the single string value under the key "".
        Bundle fields = new Bundle();
        fields.putString("", value);
        return fields;
    }
}
