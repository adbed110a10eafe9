package com.vivo.push.handler;

import apkmanager.stringen.v1.StringDecoder;

import com.vivo.push.PushCommand;
import com.vivo.push.command2.ProtocolCommand;
import com.vivo.push.util.PushPreferences;

public final class StatsReportTask extends PushHandlerBase {
    StatsReportTask(PushCommand command) {
        super(command);
    }

    @Override
    protected final void execute(PushCommand command) {
         ProtocolCommand protocolCommand = (ProtocolCommand) command;
         int major = protocolCommand.getMajor();
         int minor = protocolCommand.getMinor();

         PushPreferences.getInstance().putInt(StringDecoder._se_v1("").intern(), major);
         PushPreferences.getInstance().putInt(StringDecoder._se_v1("").intern(), minor);
    }
}
