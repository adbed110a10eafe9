/*
 * Logs the current package name and then runs PackageChecker's check for this context; the
 * incoming command itself is not read.
 */
package com.vivo.push.handler;

import apkmanager.stringen.v1.StringDecoder;

import com.vivo.push.PushCommand;
import com.vivo.push.util.Logger2;
import com.vivo.push.util.PackageChecker;

final class PackageCheckTask extends PushHandlerBase {
    PackageCheckTask(PushCommand command) {
        super(command);
    }

    @Override
    protected final void handle(PushCommand command) {
        String strInfo = StringDecoder._se_v1("").intern() + context.getPackageName();
        Logger2.info(StringDecoder._se_v1("").intern(), strInfo);
        PackageChecker.getInstance(context).check();
    }
}
