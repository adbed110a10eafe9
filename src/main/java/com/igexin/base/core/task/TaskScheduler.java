package com.igexin.base.core.task;

import android.content.Context;

import com.igexin.base.core.event.Dispatcher;
import com.igexin.base.core.task.event.Event;
import com.igexin.base.framework.net.Coder;
import com.igexin.base.framework.task.contract.TaskData;
import com.igexin.base.framework.task.contract.TaskFactory;
import com.igexin.net.socket.ServiceTask;
import com.igexin.net.socket.SocketManager;
import com.igexin.push.message.BaseMessage;

// The push client's one scheduler: the task queue and dispatch thread of AlarmTaskReceiver,
// the event bus that carries received packets to the handlers, and the socket send path.
public final class TaskScheduler extends AlarmTaskReceiver {
    private static volatile TaskScheduler instance;
    public final Dispatcher<Event> dispatcher = new Dispatcher<Event>(this);
    private volatile TaskFactory socketFactory;
    private volatile Coder coder;

    private TaskScheduler() {
    }

    public static TaskScheduler getInstance() {
        if (instance == null) {
            synchronized (TaskScheduler.class) {
                if (instance == null) {
                    instance = new TaskScheduler();
                }
            }
        }
        return instance;
    }

    public void start(Context context) {
        registerReceivers(context);
    }

    public boolean submit(Task task, boolean highPriority) {
        return addTask(task, highPriority);
    }

    public boolean schedule(Task task, boolean highPriority) {
        return addTask(task, highPriority);
    }

    public boolean submit(Task task, boolean immediate, boolean queued) {
        return runTask(task, immediate, queued);
    }

    public boolean execute(Task task, boolean immediate, boolean queued) {
        return runTask(task, immediate, queued);
    }

    public boolean schedule(Task task, boolean immediate, boolean queued) {
        return runTask(task, immediate, queued);
    }

    public boolean addTask(Task task, boolean immediate, boolean queued) {
        return runTask(task, immediate, queued);
    }

    public void setAlarm(long triggerAt) {
        scheduleAlarm(triggerAt);
    }

    public void cancelAlarm() {
        cancelWakeup();
    }

    // a reply came for the oldest waiting task
    public void handleTimeout(ServiceTask task) {
        task.complete();
    }

    // a packet read from the socket goes to the handlers
    public void enqueuePacket(TaskData packet) {
        recordFailure(packet);
    }

    public void notifyPending() {
        interruptDispatcher();
    }

    public void setSocketFactory(TaskFactory factory) {
        this.socketFactory = factory;
    }

    public void setCoder(Coder coder) {
        this.coder = coder;
        SocketManager.getInstance().setListener(coder);
    }

    // drops the current connection; the socket layer connects again
    public void restart() {
        SocketManager.getInstance().scheduleRestart();
    }

    public Object send(String address, int port, BaseMessage message) {
        return send(address, port, message, 0, null);
    }

    // queues the message for the socket of the address; null when no channel can be made for it
    public Object send(String address, int port, BaseMessage message, int timeoutSeconds, ServiceTask.Policy policy) {
        TaskFactory factory = socketFactory;
        if (factory == null || address == null) {
            return null;
        }
        Task channel = factory.createFrame(address, coder);
        if (channel == null) {
            return null;
        }
        ServiceTask task = new ServiceTask(address, message);
        task.delaySeconds = timeoutSeconds;
        task.policy = policy;
        return runTask(task, true, false) ? task : null;
    }
}
