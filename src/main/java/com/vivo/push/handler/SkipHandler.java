/*
 * Handles a notification-click command. It checks that the payload targets this app, calls
 * NotifyAdapterUtil.cancelNotify and sends an ExtrasCommand carrying the message id and package
 * details. It then acts on the message's skip type: type 1 restarts the app through a LaunchTask
 * thread, type 2 opens the skip content as a URI, type 3 only reports, and type 4 parses an intent
 * URI and starts it only when it stays inside this package. Most paths end by queuing a
 * NotificationClickTask; the type 4 rejections and unknown types return without it.
 */
package com.vivo.push.handler;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.text.TextUtils;

import apkmanager.stringen.v1.StringDecoder;

import com.vivo.push.PushCommand;
import com.vivo.push.PushController;
import com.vivo.push.TaskRunner;
import com.vivo.push.command2.ExtrasCommand;
import com.vivo.push.command2.NotificationPayloadCommand;
import com.vivo.push.model.InsideNotificationItem;
import com.vivo.push.model.UPSNotificationMessage;
import com.vivo.push.util.PackageUtil;
import com.vivo.push.util.Logger2;
import com.vivo.push.util.MessageConverter;
import com.vivo.push.util.NotifyAdapterUtil;

import java.util.HashMap;
import java.util.Map;

final class SkipHandler extends PushHandlerBase {
    SkipHandler(PushCommand command) {
        super(command);
    }

    @Override
    protected final void handle(PushCommand command) {
        NotificationPayloadCommand notificationPayloadCommand = (NotificationPayloadCommand) command;
        InsideNotificationItem insideNotificationItem = notificationPayloadCommand.getNotificationItem();
        String tag = StringDecoder._se_v1("").intern();
        // A payload without a notification item is dropped before any notification is cancelled or
        // command sent.
        if (insideNotificationItem == null) {
            Logger2.debug(tag, StringDecoder._se_v1("").intern());
            return;
        }
        UPSNotificationMessage message = MessageConverter.toNotificationMessage(insideNotificationItem);
        String content = notificationPayloadCommand.getContent();
        // The command's content must equal this app's package name; otherwise nothing is cancelled
        // or launched, and the mismatch is logged at the end.
        boolean equals = this.context.getPackageName().equals(content);
        if (equals) {
            NotifyAdapterUtil.cancelNotify(this.context);
        }
        if (equals) {
            // The extras hold a fixed entry, the message id as a string, the package name and,
            // only when PackageUtil returns a non-empty tag, that tag; the command goes out before
            // the skip type is examined, so it is sent even for unknown types.
            ExtrasCommand extrasCommand = new ExtrasCommand(1030L);
            HashMap<String, String> hashMap = new HashMap<>();
            hashMap.put(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
            String msgId = String.valueOf(notificationPayloadCommand.getMsgId());
            hashMap.put(StringDecoder._se_v1("").intern(), msgId);
            String packageName = this.context.getPackageName();
            hashMap.put(StringDecoder._se_v1("").intern(), packageName);
            String packageValue = PackageUtil.getPackageTag(this.context, this.context.getPackageName());
            if (!TextUtils.isEmpty(packageValue)) {
                hashMap.put(StringDecoder._se_v1("").intern(), packageValue);
            }
            extrasCommand.setExtras(hashMap);
            PushController.getInstance().sendCommand(extrasCommand);
            Logger2.debug(tag, new StringBuilder(StringDecoder._se_v1("").intern()).append(message.getSkipType()).append(StringDecoder._se_v1("").intern()).toString());
            switch (message.getSkipType()) {
                case 1: {
                    Context context = this.context;
                    Map<String, String> params = message.getParams();
                    // The launch runs on its own thread and the click is reported straight away,
                    // without waiting for that thread.
                    new Thread(new LaunchTask(this, context, params)).start();
                    reportClick(message);
                    return;
                }
                case 2: {
                    String skipContent = message.getSkipContent();
                    String error;
                    // Only content starting with one of two accepted prefixes is parsed; other
                    // content, like a startActivity failure, is only logged, and the click is
                    // still reported.
                    if (skipContent.startsWith(StringDecoder._se_v1("").intern())
                            || skipContent.startsWith(StringDecoder._se_v1("").intern())) {
                        Uri uri = Uri.parse(skipContent);
                        Intent intent = new Intent(StringDecoder._se_v1("").intern(), uri);
                        intent.setFlags(268435456);
                        addParamsToIntent(intent, message.getParams());
                        try {
                            this.context.startActivity(intent);
                            reportClick(message);
                            return;
                        } catch (Exception e) {
                            error = StringDecoder._se_v1("").intern().concat(String.valueOf(uri));
                        }
                    } else {
                        error = StringDecoder._se_v1("").intern();
                    }
                    Logger2.error(tag, error);
                    reportClick(message);
                    return;
                }
                case 3:
                    reportClick(message);
                    return;
                case 4: {
                    String skipContent = message.getSkipContent();
                    try {
                        // A malformed string makes parseUri throw, which is logged with the
                        // content and still reaches reportClick below.
                        Intent intent = Intent.parseUri(skipContent, 1);
                        String intentPackage = intent.getPackage();
                        boolean isEmpty = TextUtils.isEmpty(intentPackage);
                        String separator = StringDecoder._se_v1("").intern();
                        // Only intents aimed at this app may be launched
                        if (!isEmpty && !this.context.getPackageName().equals(intentPackage)) {
                            Logger2.error(tag, new StringBuilder(StringDecoder._se_v1("").intern()).append(this.context.getPackageName()).append(separator).append(intent.getPackage()).toString());
                            return;
                        }
                        // An explicit component naming another package is refused just like an
                        // explicit foreign package; an empty package or component passes and is
                        // pinned to this app below.
                        String componentPackage = intent.getComponent() == null ? null : intent.getComponent().getPackageName();
                        if (!TextUtils.isEmpty(componentPackage) && !this.context.getPackageName().equals(componentPackage)) {
                            Logger2.error(tag, new StringBuilder(StringDecoder._se_v1("").intern()).append(this.context.getPackageName()).append(separator).append(componentPackage).toString());
                            return;
                        }
                        // Dropping the selector and setting the package limits resolution to this
                        // app, whatever target the URI named.
                        intent.setSelector(null);
                        intent.setPackage(this.context.getPackageName());
                        intent.addFlags(335544320);
                        addParamsToIntent(intent, message.getParams());
                        ActivityInfo resolveActivityInfo = intent.resolveActivityInfo(this.context.getPackageManager(), 65536);
                        // A null resolution is not refused here; only a resolved activity that is
                        // not exported stops the launch, and that path returns without reporting
                        // the click.
                        if (resolveActivityInfo != null && !resolveActivityInfo.exported) {
                            Logger2.error(tag, new StringBuilder(StringDecoder._se_v1("").intern()).append(resolveActivityInfo.toString()).toString());
                            return;
                        }
                        this.context.startActivity(intent);
                    } catch (Exception e) {
                        Logger2.error(tag, StringDecoder._se_v1("").intern().concat(String.valueOf(skipContent)), e);
                    }
                    reportClick(message);
                    return;
                }
                default:
                    // Unknown skip types are logged and return without queuing a click report.
                    Logger2.error(tag, new StringBuilder(StringDecoder._se_v1("").intern()).append(message.getSkipType()).toString());
                    return;
            }
        }
        Logger2.error(tag, new StringBuilder(StringDecoder._se_v1("").intern()).append(message).append(StringDecoder._se_v1("").intern()).append(equals).toString());
    }

    private void reportClick(UPSNotificationMessage message) {
        // Each report wraps this handler and the message in a NotificationClickTask passed to
        // TaskRunner.execute.
        TaskRunner.execute(new NotificationClickTask(this, message));
    }

    /**
     * Copies each entry as a string extra, skipping null entries and null keys but keeping null
     * values; a null map leaves the intent unchanged, and the same intent object is returned.
     */
    static Intent addParamsToIntent(Intent intent, Map<String, String> map) {
        if (!(map == null || map.entrySet() == null)) {
            for (Map.Entry<String, String> entry : map.entrySet()) {
                if (!(entry == null || entry.getKey() == null)) {
                    intent.putExtra(entry.getKey(), entry.getValue());
                }
            }
        }
        return intent;
    }
}
