/*
 * Builds socket tasks from address strings and sorts network tasks by address for callers using
 * the TaskFactory interface. createFrame builds nothing while CoreConstants.networkConnected is
 * false; BackoffScheduler.nextDelay refreshes that flag. classify and accepts read only the task's
 * address.
 */
package com.igexin.push.dispatch;

import android.content.Context;

import apkmanager.stringen.v1.StringDecoder;

import com.igexin.base.core.net.AddressParser;
import com.igexin.base.framework.net.Coder;
import com.igexin.base.core.net.NetTask;
import com.igexin.base.core.task.io.socket.SocketTask;
import com.igexin.base.core.task.Task;
import com.igexin.base.framework.task.contract.TaskFactory;
import com.igexin.push.core.CoreConstants;

public final class MessageFactory implements TaskFactory {
    private static final byte TYPE_PRIMARY = 1;
    private static final byte TYPE_SECONDARY = 2;
    private static final byte TYPE_TERTIARY = 3;
    public Context context;

    public MessageFactory(Context context) {
        this.context = context;
    }

    private static NetTask newFrame(String str, Coder coder) {
        if (!str.startsWith(StringDecoder._se_v1("").intern()) || !CoreConstants.networkConnected) {
            return null;
        }
        return new SocketTask(str, coder);
    }

    private static boolean classify(NetTask task) {
        return task.address.startsWith(StringDecoder._se_v1("").intern()) || task.address.startsWith(StringDecoder._se_v1("").intern());
    }

    private static byte accepts(NetTask task) {
        String[] parts = AddressParser.split(task.address);
        if (parts[0].equals(StringDecoder._se_v1("").intern())) {
            return 3;
        }
        return parts[0].equals(StringDecoder._se_v1("").intern()) ? (byte) 2 : 0;
    }

    @Override
    public final byte classify(Task task) {
        String[] parts = AddressParser.split(((NetTask) task).address);
        if (parts[0].equals(StringDecoder._se_v1("").intern())) {
            return 3;
        }
        return parts[0].equals(StringDecoder._se_v1("").intern()) ? (byte) 2 : 0;
    }

    @Override
    public final Task createFrame(Object obj, Object obj2) {
        String str = (String) obj;
        Coder coder = (Coder) obj2;
        if (!str.startsWith(StringDecoder._se_v1("").intern()) || !CoreConstants.networkConnected) {
            return null;
        }
        return new SocketTask(str, coder);
    }

    @Override
    public final boolean accepts(Task task) {
        NetTask netTask = (NetTask) task;
        return netTask.address.startsWith(StringDecoder._se_v1("").intern()) || netTask.address.startsWith(StringDecoder._se_v1("").intern());
    }
}
