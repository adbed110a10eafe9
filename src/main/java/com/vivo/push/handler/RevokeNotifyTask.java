/*
 * Revokes a shown notification identified by a command's serial, after optionally checking the
 * command's signature against the app's public key. If PushController has signature checking on
 * and verification fails, a 1021 ExtrasCommand is sent back and nothing is revoked. That command
 * carries the message id and, when available, the package tag. Otherwise NotifyAdapterUtil removes
 * the notification: success is logged and reported with stat code 1031, and failure is only
 * logged.
 */
package com.vivo.push.handler;

import android.text.TextUtils;

import apkmanager.stringen.v1.StringDecoder;

import com.vivo.push.PushController;
import com.vivo.push.PushCommand;
import com.vivo.push.command2.ExtrasCommand;
import com.vivo.push.command2.SerialCommand;
import com.vivo.push.util.Logger2;
import com.vivo.push.util.NotifyAdapterUtil;
import com.vivo.push.util.PackageUtil;
import com.vivo.push.util.StatReporter;

import java.util.HashMap;

final class RevokeNotifyTask extends PushHandlerBase {
    RevokeNotifyTask(PushCommand command) {
        super(command);
    }

    @Override
    protected final void handle(PushCommand pushCommand) {
        SerialCommand command = (SerialCommand) pushCommand;
        boolean checkSign = PushController.getInstance().isSignatureCheckEnabled();
        String tag = StringDecoder._se_v1("").intern();
        // Because of the short-circuit, verifySignature runs only when checking is on, and with
        // checking off every command goes straight to revocation.
        if (checkSign && !verifySignature(PackageUtil.getPublicKey(this.context), command.getSerialText(), command.getSignature())) {
            Logger2.debug(tag, StringDecoder._se_v1("").intern());
            ExtrasCommand command2 = new ExtrasCommand(1021L);
            HashMap<String, String> hashMap = new HashMap<>();
            String serial = String.valueOf(command.getMessageId());
            hashMap.put(StringDecoder._se_v1("").intern(), serial);
            // The serial variable is reused for the package tag, and a null or empty tag leaves
            // its key out of the extras.
            serial = PackageUtil.getPackageTag(this.context, this.context.getPackageName());
            if (!TextUtils.isEmpty(serial)) {
                hashMap.put(StringDecoder._se_v1("").intern(), serial);
            }
            command2.setExtras(hashMap);
            PushController.getInstance().sendCommand(command2);
            return;
        }
        boolean repealNotifyById = NotifyAdapterUtil.repealNotifyById(this.context,
                command.getSerial());
        Logger2.debug(tag,
                StringDecoder._se_v1("").intern() + command.getSerial() + StringDecoder._se_v1("").intern() + repealNotifyById);
        // Only a successful repeal is counted as a statistic, while a miss is written to both logs
        // without a report.
        if (repealNotifyById) {
            Logger2.logInfo(this.context,
                    StringDecoder._se_v1("").intern() + command.getSerial());
            StatReporter.reportMessage(this.context, command.getSerial(), 1031L);
        } else {
            Logger2.debug(tag,
                    StringDecoder._se_v1("").intern() + command.getSerial());
            Logger2.logToContext(this.context,
                    StringDecoder._se_v1("").intern() + command.getSerial());
        }
    }
}
