package com.vivo.push.handler;

import android.content.Context;

import com.vivo.push.BaseTask;
import com.vivo.push.PushCommand;
import com.vivo.push.PushController;
import com.vivo.push.TaskRunner;
import com.vivo.push.b.g;
import com.vivo.push.b.j;
import com.vivo.push.b.l;
import com.vivo.push.command2.NotificationItemCommand;
import com.vivo.push.command2.NotificationPayloadCommand;
import com.vivo.push.command2.SerialCommand;
import com.vivo.push.command2.StringListCommand2;
import com.vivo.push.command2.UnvarnishedMessageCommand;
import com.vivo.push.util.Logger2;

/** Picks the task for a command by its id, gives it the app Context and callback, and runs it on TaskRunner. */
public final class PushTaskFactory {
    /** The two tag/alias result commands carry no id of their own in the code; these are free ones. */
    public static final int SYNC_TAGS = 10;
    public static final int TAG_OPERATION = 11;

    private PushTaskFactory() {
    }

    /** An empty command of the push service's id, to be filled by {@link PushCommand#unpack}; null for unknown ids. */
    public static PushCommand newCommand(int id) {
        switch (id) {
            case 3: return new UnvarnishedMessageCommand();
            case 4: return new NotificationItemCommand();
            case 5: return new NotificationPayloadCommand();
            case 12: return new j();
            case 20: return new SerialCommand();
            case 101: return new g();
            case 2016: return new l();
            case SYNC_TAGS:
            case TAG_OPERATION:
                return new StringListCommand2(id);
            default: return null;
        }
    }

    /** 12 (b/j, two ints) carries the component states, 2016 (b/l) the protocol version, 101 (b/g, no fields) the package check. */
    static BaseTask createTask(PushCommand command) {
        switch (command.getCommandId()) {
            case 3: return new PassThroughHandler(command);
            case 4: return new InsideNotificationHandler(command);
            case 5: return new SkipHandler(command);
            case 12: return new ComponentToggleTask(command);
            case 20: return new RevokeNotifyTask(command);
            case 101: return new PackageCheckTask(command);
            case 2016: return new StatsReportTask(command);
            case SYNC_TAGS: return new SyncTagsTask(command);
            case TAG_OPERATION: return new TagOperationTask(command);
            default: return null;
        }
    }

    /** Runs an inbound command from the push service. */
    public static void run(Context context, PushCommand command) {
        BaseTask task = createTask(command);
        if (task == null) {
            Logger2.w("PushTaskFactory", "no task for command " + command.getCommandId());
            return;
        }
        task.context = context.getApplicationContext();
        if (task instanceof PushHandlerBase) {
            ((PushHandlerBase) task).setCallback(PushController.getInstance().getCallback());
        }
        TaskRunner.execute(task);
    }

    /** Checks an outgoing client command and forwards it to the push service. */
    public static void send(Context context, PushCommand command) {
        CommandDispatchTask task = new CommandDispatchTask(command);
        task.context = context.getApplicationContext();
        TaskRunner.execute(task);
    }
}
