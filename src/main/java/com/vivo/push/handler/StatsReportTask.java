/*
 * Copies two integers from a protocol command of type l into PushPreferences. d() is stored under
 * the first decoded key and e() under the second, and any earlier values under those keys are
 * overwritten.
 */
package com.vivo.push.handler;

import apkmanager.stringen.v1.StringDecoder;

import com.vivo.push.PushCommand;
import com.vivo.push.b.l;
import com.vivo.push.util.PushPreferences;

public final class StatsReportTask extends PushHandlerBase {
    StatsReportTask(PushCommand command) {
        super(command);
    }

    @Override
    protected final void handle(PushCommand command) {
         l protocolCommand = (l) command;
         int major = protocolCommand.d();
         int minor = protocolCommand.e();

         PushPreferences.getInstance().putInt(StringDecoder._se_v1("").intern(), major);
         PushPreferences.getInstance().putInt(StringDecoder._se_v1("").intern(), minor);
    }
}
