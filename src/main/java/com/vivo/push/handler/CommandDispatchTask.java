/*
 * Checks an incoming push command against the current push package and forwards it to that package
 * as a broadcast. The task stops with a debug log if there is no context or no command. Otherwise
 * it looks up the package once and uses it for the per-id checks and for the final send. Ids
 * 2002–2005 are validated and can end early with a reported error code, while 2009 and 2011
 * refresh the debug flag from the client configuration.
 */
package com.vivo.push.handler;

import apkmanager.stringen.v1.StringDecoder;

import com.vivo.push.BaseTask;
import com.vivo.push.PushCommand;
import com.vivo.push.PushController;
import com.vivo.push.cache.ClientConfigManagerImpl;
import com.vivo.push.command2.BaseCommand;
import com.vivo.push.b.e;
import com.vivo.push.command2.StatusCommand;
import com.vivo.push.model.PushPackageInfo;
import com.vivo.push.command.CommandSender;
import com.vivo.push.util.CommandValidator;
import com.vivo.push.util.ConfigClient;
import com.vivo.push.util.Logger2;
import com.vivo.push.util.PushPackageUtils;

final class CommandDispatchTask extends BaseTask {
    CommandDispatchTask(PushCommand command) {
        super(command);
    }

    @Override
    protected final void handle(PushCommand command) {
        String prefix = StringDecoder._se_v1("").intern();
        String tag = StringDecoder._se_v1("").intern();
        String commandString;
        if (this.context == null) {
            Logger2.debug(tag, prefix + command + StringDecoder._se_v1("").intern());
            return;
        } else if (command == null) {
            Logger2.debug(tag, StringDecoder._se_v1("").intern());
            return;
        }
        // A null result is tolerated inside the switch and only stops the task at the check after
        // it.
        PushPackageInfo packageInfo = PushPackageUtils.getCurrentPackage(this.context);
        switch (command.getCommandId()) {
            case 2002:
            case 2003:
            case 2004:
            case 2005:
                // For a missing or disabled package this reports 1005 but does not return, so a
                // disabled package also reaches the later 1004 report and the replacement send.
                if (packageInfo == null || packageInfo.isDisabled()) {
                    PushController.getInstance().reportResult(((BaseCommand) command).getAlias(), 1005);
                    break;
                }
                commandString = ((BaseCommand) command).getAlias();
                // Any nonzero validator code is reported under the alias and ends the task, so the
                // command is not broadcast; 0 lets it continue.
                int result = CommandValidator.validate((BaseCommand) command);
                if (result != 0) {
                    PushController.getInstance().reportResult(commandString, result);
                    return;
                }
                break;
            case 2009:
                // Only when the refreshed flag is on are the two ConfigClient runs made, each on a
                // fresh instance, and clearPush is called if push is off afterwards.
                Logger2.setDebug(ClientConfigManagerImpl.getInstance(this.context).isDebug());
                if (Logger2.isDebug()) {
                    PushController.getInstance().onDebugEnabled();
                    ConfigClient configClient = new ConfigClient();
                    configClient.init(this.context, StringDecoder._se_v1("").intern());
                    configClient.execute();
                    configClient = new ConfigClient();
                    configClient.init(this.context, StringDecoder._se_v1("").intern());
                    configClient.execute();
                    if (!PushController.getInstance().isPushEnabled()) {
                        ClientConfigManagerImpl.getInstance(this.context).clearPush();
                        break;
                    }
                }
                break;
            case 2011:
                // The cast assumes id 2011 always arrives as a StatusCommand, whose status decides
                // the flag.
                Logger2.setDebug(ClientConfigManagerImpl.getInstance(this.context).isDebug(((StatusCommand) command).getStatus()));
                break;
        }
        // Every command id reaches this check, because without a package there is no receiver for
        // the broadcast.
        if (packageInfo == null) {
            Logger2.debug(tag, prefix + command + StringDecoder._se_v1("").intern());
            return;
        }
        String packageName = packageInfo.getPackageName();
        boolean disabled = packageInfo.isDisabled();
        // A disabled package gets a ping command instead of the original one
        if (disabled) {
            try {
                // Any exception from the cast or the report is only printed, so the replacement
                // command is still sent.
                PushController.getInstance().reportResult(((BaseCommand) command).getAlias(), 1004);
            } catch (Exception e) {
                e.printStackTrace();
            }
            command = new e();
            Logger2.debug(tag, prefix + command + StringDecoder._se_v1("").intern());
        }
        // For a disabled package, the new e instance is sent here instead of the incoming command.
        CommandSender.sendBroadcastCommand(this.context, packageName, command);
    }
}
