package com.vivo.push.handler;

import android.text.TextUtils;

import apkmanager.stringen.v1.StringDecoder;

import com.vivo.push.PushController;
import com.vivo.push.PushCommand;
import com.vivo.push.command2.ExtrasCommand;
import com.vivo.push.command2.SerialCommand;
import com.vivo.push.util.ClientUtil;
import com.vivo.push.util.NotifyAdapterUtil;
import com.vivo.push.util.PushLog;
import com.vivo.push.util.ReportUtil;

import java.util.HashMap;

final class RevokeNotifyTask extends ServiceTask {
    RevokeNotifyTask(PushCommand command) {
        super(command);
    }

    @Override
    protected final void handle(PushCommand pushCommand) {
        SerialCommand command = (SerialCommand) pushCommand;
        boolean checkSign = PushController.getInstance().isSignCheckEnabled();
        String tag = StringDecoder._se_v1("").intern();
        if (checkSign && !isValid(ClientUtil.getPublicKey(this.context), command.getSerialText(), command.getFlags())) {
            PushLog.debug(tag, StringDecoder._se_v1("").intern());
            ExtrasCommand command2 = new ExtrasCommand(1021L);
            HashMap<String, String> hashMap = new HashMap<>();
            String serial = String.valueOf(command.getStatusCode());
            hashMap.put(StringDecoder._se_v1("").intern(), serial);
            serial = ClientUtil.getPackageSignature(this.context, this.context.getPackageName());
            if (!TextUtils.isEmpty(serial)) {
                hashMap.put(StringDecoder._se_v1("").intern(), serial);
            }
            command2.setExtras(hashMap);
            PushController.getInstance().sendCommand(command2);
            return;
        }
        boolean repealNotifyById = NotifyAdapterUtil.repealNotifyById(this.context,
                command.getSerial());
        PushLog.debug(tag,
                StringDecoder._se_v1("").intern() + command.getSerial() + StringDecoder._se_v1("").intern() + repealNotifyById);
        if (repealNotifyById) {
            PushLog.saveLog(this.context,
                    StringDecoder._se_v1("").intern() + command.getSerial());
            ReportUtil.reportStatus(this.context, command.getSerial(), 1031L);
        } else {
            PushLog.debug(tag,
                    StringDecoder._se_v1("").intern() + command.getSerial());
            PushLog.log(this.context,
                    StringDecoder._se_v1("").intern() + command.getSerial());
        }
    }
}
