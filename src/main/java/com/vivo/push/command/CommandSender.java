/*
 * Delivers PushCommand objects to a component in another package by one of two routes.
 * sendToService checks whether the target supports the service or has a broadcast receiver for the
 * chosen action. It then builds an explicit intent, lets the command pack its fields into it, and
 * on newer platforms adds encrypted and encoded key extras. sendBroadcastCommand first tries to
 * hand a packed Bundle to a RemoteServiceClient and uses an intent only when that route is skipped
 * or fails. Both routes fill an empty command package name with the caller's own package before
 * packing, and both end in startIntent.
 */
package com.vivo.push.command;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;

import apkmanager.stringen.v1.StringDecoder;

import com.vivo.push.BundleWrapper;
import com.vivo.push.PushCommand;
import com.vivo.push.RemoteServiceClient;
import com.vivo.push.security.CryptoManager;
import com.vivo.push.util.ConfigStore;
import com.vivo.push.util.EncodeUtil;
import com.vivo.push.util.Logger2;
import com.vivo.push.util.PackageChecker;

import java.util.List;

public final class CommandSender {
    // Tries to start the target service; falls back to a plain broadcast when that fails.
    private static void startIntent(Context context, Intent intent) throws Exception {
        String tag = StringDecoder._se_v1("").intern();
        if (context == null) {
            Logger2.warn(tag, StringDecoder._se_v1("").intern());
            // Callers catch this: sendToService through its outer catch and sendBroadcastCommand
            // around its startIntent call, so a null context ends up logged rather than thrown.
            throw new Exception(StringDecoder._se_v1("").intern());
        }
        try {
            context.startService(intent);
        } catch (Exception e) {
            Logger2.error(tag, StringDecoder._se_v1("").intern(), e);
            // With the component cleared, the broadcast matches by action and by the package set
            // earlier, instead of targeting the service class.
            intent.setComponent(null);
            context.sendBroadcast(intent);
        }
    }

    /**
     * Every failure, including an empty target package, is logged and swallowed, so the caller
     * gets no signal. When neither the service nor a receiver is found, nothing is sent.
     */
    public static void sendToService(Context context, PushCommand pushCommand, String targetPackage) {
        String configKey = StringDecoder._se_v1("").intern();
        String emptyPackageMessage = StringDecoder._se_v1("").intern();
        try {
            boolean serviceSupported = PackageChecker.isServiceSupported(context, targetPackage);
            // The action is chosen before the empty-package check, so isServiceSupported is also
            // called with an empty target.
            String action = serviceSupported ? StringDecoder._se_v1("").intern() : StringDecoder._se_v1("").intern();
            if (TextUtils.isEmpty(targetPackage)) {
                Logger2.logToContext(context, emptyPackageMessage);
                throw new Exception(emptyPackageMessage);
            } else if (serviceSupported || hasReceiver(context, action, targetPackage)) {
                if (TextUtils.isEmpty(pushCommand.getPackageName())) {
                    pushCommand.setPackageName(context.getPackageName());
                }
                Intent intent = new Intent();
                intent.setFlags(1048576);
                if (!TextUtils.isEmpty(action)) {
                    intent.setAction(action);
                }
                intent.setPackage(targetPackage);
                // The class name is chosen by the same flag as the action, so the two always come
                // from the same branch.
                intent.setClassName(targetPackage, serviceSupported ? StringDecoder._se_v1("").intern() : StringDecoder._se_v1("").intern());
                intent.putExtra(StringDecoder._se_v1("").intern(), ConfigStore.getInstance(context).getValue(configKey));
                // The command packs after the config extra is set, so a key it writes under the
                // same name replaces that value.
                pushCommand.packServiceIntent(intent);
                intent.putExtra(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
                // Below API level 18 both key extras are left out, and the intent carries only the
                // plain config value.
                if (Build.VERSION.SDK_INT >= 18) {
                    // This encrypts the configKey string itself, not the value read from
                    // ConfigStore.
                    intent.putExtra(StringDecoder._se_v1("").intern(), CryptoManager.getInstance(context).getCipher().encrypt(configKey));
                    intent.putExtra(StringDecoder._se_v1("").intern(), EncodeUtil.encode(CryptoManager.getInstance(context).getCipher().getKey()));
                }
                startIntent(context, intent);
            }
        } catch (Exception e) {
            Logger2.error(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern(), e);
        }
    }

    /**
     * The client name and the fallback class name are both picked by isClientCommand. Errors from
     * the intent fallback are logged and not rethrown.
     */
    public static void sendBroadcastCommand(Context context, String targetPackage, PushCommand pushCommand) {
        boolean clientCommand = pushCommand.isClientCommand();
        RemoteServiceClient client = RemoteServiceClient.getInstance(context, clientCommand ? StringDecoder._se_v1("").intern() : StringDecoder._se_v1("").intern());
        boolean available = client.isAvailable();
        if (TextUtils.isEmpty(pushCommand.getPackageName())) {
            pushCommand.setPackageName(context.getPackageName());
        }
        String tag = StringDecoder._se_v1("").intern();
        if (available) {
            String packageName = context.getPackageName();
            // When the caller's package equals the decoded name, the bundle route is skipped and
            // the intent fallback is used.
            if (!StringDecoder._se_v1("").intern().equals(packageName)) {
                BundleWrapper bundleWrapper = new BundleWrapper(pushCommand.getPackageName(), targetPackage, new Bundle());
                pushCommand.packBundle(bundleWrapper);
                // The method returns only on a successful send. A false result is logged and falls
                // through to the intent.
                if (client.send(bundleWrapper.getBundle())) {
                    return;
                }
                String failureMessage = StringDecoder._se_v1("").intern();
                Logger2.debug(tag, failureMessage);
                Logger2.logToContext(context, failureMessage);
            }
        }
        // Remote client unavailable or sending failed: deliver through an intent instead.
        Intent intent = new Intent(StringDecoder._se_v1("").intern());
        intent.setPackage(targetPackage);
        intent.setClassName(targetPackage, clientCommand ? StringDecoder._se_v1("").intern() : StringDecoder._se_v1("").intern());
        pushCommand.packIntent(intent);
        try {
            startIntent(context, intent);
        } catch (Exception e) {
            Logger2.error(tag, StringDecoder._se_v1("").intern(), e);
        }
    }

    /**
     * Returns true only when at least one receiver in the target package matches the action. A
     * query that throws is treated the same as finding no receiver.
     */
    private static boolean hasReceiver(Context context, String action, String targetPackage) {
        String tag = StringDecoder._se_v1("").intern();
        Intent intent = new Intent(action);
        intent.setPackage(targetPackage);
        try {
            List<ResolveInfo> receivers = context.getPackageManager().queryBroadcastReceivers(intent, 576);
            if (receivers != null && receivers.size() > 0) {
                return true;
            }
            Logger2.debug(tag, StringDecoder._se_v1("").intern() + action + StringDecoder._se_v1("").intern() + targetPackage);
            return false;
        } catch (Exception e) {
            Logger2.debug(tag, StringDecoder._se_v1("").intern());
            return false;
        }
    }
}
