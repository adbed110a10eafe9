/*
 * Repeating heartbeat task built on BaseTask. Each run starts the dispatcher's tasks and stores
 * the current time in PushManager2.lastHeartbeatTime. When PushManager2.online is set, it sends a
 * check packet and returns. Otherwise it logs and reschedules itself with the interval from
 * HeartbeatConfig, which scheduleNext and onResume also read.
 */
package com.igexin.push.task;

import apkmanager.stringen.v1.StringDecoder;

import com.igexin.log.DebugLog;
import com.igexin.push.core.HeartbeatConfig;
import com.igexin.push.core.PushManager2;
import com.igexin.push.core.dispatch.MessageDispatcher;

import java.util.concurrent.TimeUnit;

public final class HeartbeatTask extends BaseTask {
    public static final int TASK_ID = -2147483642;
    private static final String EMPTY_STRING = "";
    private static HeartbeatTask instance = null;

    public HeartbeatTask() {
        // The first delay is read from HeartbeatConfig once, at construction. Later delays come
        // from scheduleNext, which reads the config again on each call.
        super(HeartbeatConfig.getInstance().getInterval(), (byte) 0);
        this.repeating = true;
    }

    public static HeartbeatTask getInstance() {
        if (instance == null) {
            instance = new HeartbeatTask();
        }
        return instance;
    }

    private static void noop() {
    }

    @Override
    protected final void run() {
        MessageDispatcher.getInstance();
        MessageDispatcher.startTasks();
        PushManager2.lastHeartbeatTime = System.currentTimeMillis();
        if (PushManager2.online) {
            System.currentTimeMillis();
            DebugLog.log(StringDecoder.decode("").intern(), new Object[0]);
            MessageDispatcher.getInstance();
            // This branch returns before scheduleNext, so an online run does not reset the
            // next-run delay here.
            MessageDispatcher.sendCheckPacket();
            return;
        }
        DebugLog.log(StringDecoder.decode("").intern(), new Object[0]);
        scheduleNext();
    }

    @Override
    public final int getTaskId() {
        return -2147483642;
    }

    @Override
    public final void onStop() {
    }

    @Override
    public final void onResume() {
        super.onResume();
        // Reschedules only when the task has not been stopped, so resuming a stopped task does not
        // queue another run here.
        if (!this.stopped) {
            scheduleNext();
        }
    }

    public final void scheduleNext() {
        setNextRun(HeartbeatConfig.getInstance().getInterval(), TimeUnit.MILLISECONDS);
    }
}
