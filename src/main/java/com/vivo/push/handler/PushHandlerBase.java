/*
 * Shared base for push command handlers that hold an app callback, check payload signatures and
 * report notification permission state. verifySignature accepts everything when the controller has
 * signature checks disabled. Otherwise it rejects a missing key, content or signature, and it
 * verifies the content bytes against the Base64-decoded signature with KeyStoreRsaSigner.
 * checkNotificationStatus returns 0 when notifications look allowed, or one of two nonzero codes
 * when they are disabled for the app or a specific channel has importance zero.
 */
package com.vivo.push.handler;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.os.Build;
import android.text.TextUtils;
import android.util.Base64;

import apkmanager.stringen.v1.StringDecoder;

import com.vivo.push.BaseTask;
import com.vivo.push.PushCommand;
import com.vivo.push.PushController;
import com.vivo.push.sdk.PushMessageCallback;
import com.vivo.push.util.Logger2;
import com.vivo.push.security.KeyStoreRsaSigner;

import java.security.PublicKey;

public abstract class PushHandlerBase extends BaseTask {
    /**
     * Protected so subclasses can reach it; it stays null until setCallback is called.
     */
    protected PushMessageCallback callback;

    PushHandlerBase(PushCommand pushCommand) {
        super(pushCommand);
    }

    public final void setCallback(PushMessageCallback pushMessageCallback) {
        this.callback = pushMessageCallback;
    }

    public final boolean verifySignature(PublicKey publicKey, String content, String signature) {
        String failurePrefix = StringDecoder._se_v1("").intern();
        boolean checkEnabled = PushController.getInstance().isSignatureCheckEnabled();
        String tag = StringDecoder._se_v1("").intern();
        // Order matters: with checking disabled, every input, even a null key or empty signature,
        // is accepted before any validation runs.
        if (!checkEnabled) {
            Logger2.debug(tag, StringDecoder._se_v1("").intern());
            return true;
        } else if (publicKey == null) {
            Logger2.debug(tag, StringDecoder._se_v1("").intern());
            return false;
        } else if (TextUtils.isEmpty(content)) {
            Logger2.debug(tag, StringDecoder._se_v1("").intern());
            return false;
        } else if (TextUtils.isEmpty(signature)) {
            Logger2.debug(tag, StringDecoder._se_v1("").intern());
            return false;
        } else {
            try {
                Logger2.debug(tag, content.hashCode() + StringDecoder._se_v1("").intern() + signature);
                // The content is encoded with a charset whose name comes from an encoded string;
                // any exception from encoding, Base64 decoding or verification lands in the catch
                // below and yields false.
                if (new KeyStoreRsaSigner(this.context).verify(content.getBytes(StringDecoder._se_v1("").intern()), publicKey, Base64.decode(signature, 2))) {
                    Logger2.debug(tag, StringDecoder._se_v1("").intern());
                    return true;
                }
                // A failed verification is logged twice, once under the tag and once through
                // logWithContext, both with the raw content appended.
                Logger2.debug(tag, failurePrefix.concat(String.valueOf(content)));
                Logger2.logWithContext(this.context, failurePrefix.concat(String.valueOf(content)));
                return false;
            } catch (Exception e) {
                e.printStackTrace();
                Logger2.debug(tag, StringDecoder._se_v1("").intern());
                return false;
            }
        }
    }

    public final int checkNotificationStatus() {
        if (Build.VERSION.SDK_INT >= 24) {
            NotificationManager notificationManager = (NotificationManager) this.context.getSystemService(StringDecoder._se_v1("").intern());
            // A null manager counts as enabled; only an explicit disabled answer gives 2104, and
            // below API 24 nothing is checked and 0 is returned.
            if (!(notificationManager == null || notificationManager.areNotificationsEnabled())) {
                return 2104;
            }
            if (Build.VERSION.SDK_INT >= 26 && notificationManager != null) {
                try {
                    NotificationChannel notificationChannel = notificationManager.getNotificationChannel(StringDecoder._se_v1("").intern());
                    // A missing channel also counts as fine; only an existing channel with
                    // importance zero yields 2121, and an exception from the lookup is logged and
                    // falls through to 0.
                    if (notificationChannel == null || notificationChannel.getImportance() != 0) {
                        return 0;
                    }
                    return 2121;
                } catch (Exception e) {
                    Logger2.warn(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
                }
            }
        }
        return 0;
    }
}
