/*
 * Schedules and runs background tasks and delivers events, and receives the alarm and system
 * broadcasts that drive that work. Tasks go into a TaskQueue ordered by compare, which sorts by
 * execute time, then priority, then sequence. A DispatchThread polls that queue: it runs
 * synchronous tasks itself and hands async ones to a WorkerPool, whose workers keep tasks that
 * share a groupId on one thread. Failed tasks and other events are queued through recordFailure
 * into an EventQueue, which processEvents drains to the registered EventHandlers while holding
 * lock. registerReceivers must run first: it creates the alarm intents, unless
 * DeviceInfo.isBrandInList is true, and starts the dispatcher.
 */
package com.igexin.base.core.task;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.PowerManager;
import android.util.Log;

import apkmanager.stringen.v1.StringDecoder;

import com.igexin.log.DebugLog;
import com.igexin.base.core.net.NetTask;
import com.igexin.net.socket.SocketManager;
import com.igexin.base.core.task.event.Event;
import com.igexin.base.core.task.event.EventHandler;
import com.igexin.base.core.task.event.TaskCallback;
import com.igexin.base.core.task.event.TaskObserver;
import com.igexin.push.protocol.event.ConnectEvent;
import com.igexin.push.core.event.LoginEvent;
import com.igexin.push.message.FlagMessage;
import com.igexin.push.core.message.PriorityMessage;
import com.igexin.push.message.TopicMessage;
import com.igexin.push.util.DeviceInfo;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.Objects;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.locks.ReentrantLock;

public class AlarmTaskReceiver extends BroadcastReceiver implements Comparator {
    protected static final String PREFIX = "";
    protected static final String SUFFIX = "";
    protected static final String SEPARATOR = "";
    public static final String NAME = "";
    public static final String LOG_TAG;
    static final byte STATE_NONE = -1;
    static final byte STATE_IDLE = 0;
    static final byte STATE_READY = 1;
    static final byte STATE_RUNNING = 2;
    static final byte STATE_FLAG = -128;
    static final byte STATE_MASK = 7;
    /**
     * Fallback delay of 2000 ms, used by scheduleAlarm and scheduleCheck when they are given a
     * negative trigger time.
     */
    public static final long TIMEOUT_MILLIS;
    public String intentAction;
    volatile long lastAlarmTime;
    /**
     * Only set to true in registerReceivers, and later by onReceive; while it is false,
     * scheduleAlarm returns without setting an alarm.
     */
    public volatile boolean screenOn;
    public PowerManager powerManager;
    public AlarmManager alarmManager;
    public Intent wakeIntent;
    public PendingIntent wakePendingIntent;
    public Intent checkIntent;
    public PendingIntent checkPendingIntent;
    /**
     * Guards handlerMap. processEvents holds it for the whole of each dispatch, and
     * registerHandler only tries to take it, so a registration made during a dispatch fails
     * instead of waiting.
     */
    final ReentrantLock lock = new ReentrantLock();
    public boolean started = false;
    /**
     * Keyed by EventHandler.getId(); processEvents looks up an event's non-zero target id here.
     */
    final HashMap<Long, EventHandler> handlerMap = new HashMap<>(7);
    /**
     * This receiver is passed in, and because the class implements Comparator, compare below is
     * available to order the queued tasks.
     */
    public final TaskQueue<Task> taskQueue = new TaskQueue<>(this, this);
    /**
     * Events waiting for processEvents; recordFailure and the dispatcher's failure path add to it,
     * and ConnectEvent, LoginEvent and FlagMessage block and unblock it.
     */
    final EventQueue taskList = new EventQueue();
    public final DispatchThread dispatcher = new DispatchThread();

    static {
        LOG_TAG = "";
        TIMEOUT_MILLIS = TimeUnit.SECONDS.toMillis(2L);
    }

    /**
     * Stores this instance in the static Task.receiver so that tasks can reach the receiver that
     * owns them.
     */
    protected AlarmTaskReceiver() {
        Task.receiver = this;
    }

    /**
     * Single loop thread that takes due tasks from taskQueue and drains pending events whenever
     * the queue yields nothing.
     */
    public final class DispatchThread extends Thread {
        /**
         * Milliseconds, as converted by setDispatchInterval.
         */
        long dispatchInterval;
        long lastRunTime;
        /**
         * Created lazily when the first async task arrives, so a receiver with only synchronous
         * tasks never builds a pool.
         */
        WorkerPool localPool;
        volatile boolean running = true;

        public DispatchThread() {
            setName(StringDecoder.decode("").intern());
        }

        private static void reset() {
        }

        @Override
        public final void run() {
            // A negative nice value gives this thread more scheduling priority than threads at the
            // default level of 0.
            android.os.Process.setThreadPriority(-2);
            TaskQueue<Task> queue = AlarmTaskReceiver.this.taskQueue;
            Task task = null;
            // set when a fetched task still has to be prepared and run
            boolean hasTask = false;
            // Each pass does one of two things: it runs the task fetched on the previous pass, or,
            // when there is none, it polls the queue, and when the poll gives nothing it processes
            // events.
            while (this.running) {
                if (hasTask) {
                    hasTask = false;
                    try {
                        // init runs on this thread for every task, async ones included, before the
                        // task is routed anywhere.
                        task.init();
                        task.getClass().getName();
                        task.hashCode();
                        // Async tasks leave the dispatcher at once, and clearing the reference
                        // lets the next pass go straight to polling.
                        if (task.isAsync()) {
                            if (this.localPool == null) {
                                this.localPool = new WorkerPool();
                            }
                            task.getClass().getName();
                            this.localPool.dispatchTask(task);
                            task = null;
                            continue;
                        }
                        // A periodic task with no execute time is logged and skipped; it is not
                        // offered back, so it drops out of the queue.
                        if (task.periodic && task.executeTime == 0L) {
                            DebugLog.logMessage(new StringBuilder(StringDecoder.decode("").intern()).append(task).append(StringDecoder.decode("").intern()).toString());
                            continue;
                        }
                    } catch (Exception e) {
                        DebugLog.logMessage(new StringBuilder(StringDecoder.decode("").intern()).append(e.toString()).toString());
                        continue;
                    }
                    try {
                        try {
                            task.execute();
                            task.afterExecute();
                        } catch (Exception e) {
                            DebugLog.logMessage(new StringBuilder(StringDecoder.decode("").intern()).append(e.toString()).toString());
                            task.hasError = true;
                            task.error = e;
                            task.cleanup();
                            task.onException();
                            AlarmTaskReceiver.this.taskList.offer(task);
                        }
                    } finally {
                        // Draining events here delivers the failure that was just queued before
                        // the next task starts.
                        AlarmTaskReceiver.this.processEvents();
                        if (!task.hasError) {
                            task.complete();
                        }
                        // tasks that are neither cancelled nor finished go back into the queue
                        if (!task.cancelled && !task.finished) {
                            task.priority = 0;
                            queue.offer(task);
                        }
                    }
                    task = null;
                }
                try {
                    // When the queue returns null, the getSimpleName call throws and the empty
                    // catch leaves task null, which falls through to processEvents.
                    task = queue.poll();
                    task.getClass().getSimpleName();
                } catch (Exception e) {
                }
                if (task != null) {
                    // Cancelled or disposed tasks are discarded here without being run.
                    if (!task.cancelled && !task.disposed) {
                        hasTask = true;
                        continue;
                    }
                    task = null;
                    continue;
                }
                AlarmTaskReceiver.this.processEvents();
            }
            // Once running is false, the tasks still queued are dropped.
            queue.tasks.clear();
        }
    }

    /**
     * Thread pool that works like a cached executor: coreSize 0, no upper bound in practice, a
     * SynchronousQueue for handing tasks over, and a 60 s keep-alive. groupWorkers pins each
     * groupId to one worker, so tasks in a group run one after another on its localQueue.
     */
    final class WorkerPool {
        /**
         * Changed only inside createWorker and onWorkerFinished, and both are called while
         * poolLock is held.
         */
        volatile int workerCount;
        final ReentrantLock poolLock = new ReentrantLock();
        /**
         * A SynchronousQueue offer only succeeds if a worker is already waiting in takeTask;
         * otherwise offerTask falls back to forceWorker and starts a new thread.
         */
        final BlockingQueue<Task> taskQueue = new SynchronousQueue();
        final HashMap<Integer, Worker> groupWorkers = new HashMap<>();
        volatile long keepAliveNanos = TimeUnit.SECONDS.toNanos(60);
        volatile int coreSize = 0;
        ThreadFactory threadFactory = new NamedThreadFactory();
        volatile int maxSize = Integer.MAX_VALUE;

        final class NamedThreadFactory implements ThreadFactory {
            final AtomicInteger threadCounter = new AtomicInteger(0);

            @Override
            public final Thread newThread(Runnable runnable) {
                return new Thread(runnable, new StringBuilder(StringDecoder.decode("").intern()).append(this.threadCounter.incrementAndGet()).toString());
            }
        }

        /**
         * Runs pendingTask first, then tasks from its own group queue, then tasks from the shared
         * handoff queue.
         */
        final class Worker implements Runnable {
            Task currentTask;
            volatile int groupId;
            volatile boolean finished;
            Task pendingTask;
            final BlockingQueue<Task> localQueue;

            public Worker(Task task) {
                this.pendingTask = task;
                this.localQueue = new LinkedBlockingQueue();
            }

            private void clearWorker() {
                this.localQueue.clear();
                this.currentTask = null;
            }

            /**
             * Runs one task with the same steps as the inner loop of run: it adopts the task's
             * group if the worker has none, then executes, reports and, if needed, requeues the
             * task.
             */
            private void runTaskLoop(Task task) {
                if (this.groupId == 0) {
                    this.groupId = task.groupId;
                }
                boolean repeat = true;
                while (repeat) {
                    try {
                        task.execute();
                        task.afterExecute();
                    } catch (Exception e) {
                        DebugLog.logMessage(new StringBuilder(StringDecoder.decode("").intern()).append(e.toString()).toString());
                        task.hasError = true;
                        task.error = e;
                        task.cleanup();
                        task.onException();
                        AlarmTaskReceiver.this.recordFailure(task);
                        AlarmTaskReceiver.this.interruptDispatcher();
                    } finally {
                        if (!task.hasError) {
                            task.complete();
                        }
                        // a periodic task with a pending execution time waits in the queue for it
                        if (!task.cancelled && task.periodic && task.executeTime != 0L) {
                            AlarmTaskReceiver.this.taskQueue.offer(task);
                        }
                    }
                    task = null;
                    repeat = false;
                }
            }

            /**
             * While the worker is bound to a group, waits up to keepAliveNanos for the next task
             * in that group. A worker with groupId 0 returns null at once.
             */
            private Task pollTask() {
                while (this.groupId != 0) {
                    try {
                        Task task = this.localQueue.poll(WorkerPool.this.keepAliveNanos, TimeUnit.NANOSECONDS);
                        if (task != null) {
                            return task;
                        }
                        if (this.localQueue.isEmpty()) {
                            ReentrantLock reentrantLock = WorkerPool.this.poolLock;
                            reentrantLock.lock();
                            try {
                                // The check is repeated under poolLock because dispatchTask offers
                                // to localQueue under the same lock, so no task can be added
                                // between this check and the unmapping below.
                                if (!this.localQueue.isEmpty()) {
                                    continue;
                                }
                                // Example: a worker for group 5 that sits idle for 60 s is
                                // unmapped here, and later group 5 tasks go through offerTask to
                                // another worker.
                                WorkerPool.this.groupWorkers.remove(Integer.valueOf(this.groupId));
                                this.groupId = 0;
                            } finally {
                                reentrantLock.unlock();
                            }
                            return null;
                        }
                    } catch (InterruptedException ignored) {
                    }
                }
                return null;
            }

            @Override
            public final void run() {
                boolean keepRunning = true;
                while (keepRunning) {
                    try {
                        try {
                            Task task = this.pendingTask;
                            this.pendingTask = null;
                            while (true) {
                                if (task == null) {
                                    // Order of sources: the worker's own group queue first, then
                                    // the shared handoff queue; when both give null the inner loop
                                    // ends.
                                    task = pollTask();
                                    if (task == null) {
                                        task = WorkerPool.this.takeTask();
                                        if (task == null) {
                                            break;
                                        }
                                    }
                                }
                                this.currentTask = null;
                                if (this.groupId == 0) {
                                    this.groupId = task.groupId;
                                }
                                boolean repeat = true;
                                Task current = task;
                                while (repeat) {
                                    try {
                                        current.execute();
                                        current.afterExecute();
                                    } catch (Exception e) {
                                        DebugLog.logMessage(new StringBuilder(StringDecoder.decode("").intern()).append(e.toString()).toString());
                                        current.hasError = true;
                                        current.error = e;
                                        current.cleanup();
                                        current.onException();
                                        AlarmTaskReceiver.this.recordFailure(current);
                                        AlarmTaskReceiver.this.interruptDispatcher();
                                    } finally {
                                        if (!current.hasError) {
                                            current.complete();
                                        }
                                        if (!current.cancelled && current.periodic && current.executeTime != 0L) {
                                            AlarmTaskReceiver.this.taskQueue.offer(current);
                                        }
                                    }
                                    repeat = false;
                                    current = null;
                                }
                                // currentTask keeps the last finished task until the next task
                                // starts or clearWorker runs.
                                this.currentTask = task;
                                task = null;
                            }
                        } catch (Exception e2) {
                            DebugLog.logMessage(new StringBuilder(StringDecoder.decode("").intern()).append(e2.toString()).toString());
                        }
                    } catch (Throwable th) {
                        if (!WorkerPool.this.onWorkerFinished(this)) {
                            clearWorker();
                        }
                        throw th;
                    }
                    // Returns true only when this worker's local queue still holds tasks, and in
                    // that case the outer loop starts again.
                    keepRunning = WorkerPool.this.onWorkerFinished(this);
                    if (!keepRunning) {
                        clearWorker();
                    }
                }
            }
        }

        /**
         * Tries a core thread first, which never happens while coreSize is 0, then a handoff to an
         * idle worker, then a new thread up to maxSize.
         */
        private void offerTask(Task task) {
            if (this.workerCount < this.coreSize && startWorker(task)) {
                return;
            }
            if (this.taskQueue.offer(task)) {
                if (this.workerCount == 0) {
                    ensureWorker();
                    return;
                }
                return;
            }
            forceWorker(task);
        }

        /**
         * A grouped task whose group already has a worker joins that worker's local queue, which
         * keeps the group's tasks in order on one thread; all other tasks take the general path.
         */
        private void dispatchTask(Task task) {
            Objects.requireNonNull(task);
            if (task.groupId != 0) {
                ReentrantLock reentrantLock = this.poolLock;
                reentrantLock.lock();
                try {
                    Worker worker = this.groupWorkers.get(task.groupId);
                    if (worker != null) {
                        worker.localQueue.offer(task);
                        return;
                    }
                } finally {
                    reentrantLock.unlock();
                }
            }
            offerTask(task);
        }

        /**
         * Creates the thread under poolLock but starts it only after the lock is released, so the
         * new worker never blocks on a lock held by its creator.
         */
        final void ensureWorker() {
            Thread thread = null;
            ReentrantLock reentrantLock = this.poolLock;
            reentrantLock.lock();
            try {
                // Math.max(coreSize, 1) allows one worker even when coreSize is 0.
                if (this.workerCount < Math.max(this.coreSize, 1) && !this.taskQueue.isEmpty()) {
                    thread = createWorker(null);
                }
            } finally {
                reentrantLock.unlock();
            }
            if (thread != null) {
                thread.start();
            }
        }

        final boolean forceWorker(Task task) {
            Thread thread = null;
            ReentrantLock reentrantLock = this.poolLock;
            reentrantLock.lock();
            try {
                if (this.workerCount < this.maxSize) {
                    thread = createWorker(task);
                }
            } finally {
                reentrantLock.unlock();
            }
            if (thread == null) {
                return false;
            }
            thread.start();
            return true;
        }

        /**
         * Decrements workerCount on every call. If the count reaches zero while shared work is
         * queued, a replacement is started. Otherwise, if the worker still has group tasks, it
         * returns true so the worker keeps going. In the remaining cases the worker's group is
         * unmapped and it returns false.
         */
        final boolean onWorkerFinished(Worker worker) {
            ReentrantLock reentrantLock = this.poolLock;
            reentrantLock.lock();
            try {
                if (--this.workerCount == 0 && !this.taskQueue.isEmpty()) {
                    Thread thread = createWorker(null);
                    if (thread != null) {
                        thread.start();
                    }
                } else if (!worker.localQueue.isEmpty()) {
                    return true;
                }
                this.groupWorkers.remove(Integer.valueOf(worker.groupId));
            } finally {
                reentrantLock.unlock();
            }
            return false;
        }

        /**
         * Workers beyond coreSize, which is every worker while coreSize is 0, wait at most
         * keepAliveNanos; a null result then makes the worker exit. An interrupt just restarts the
         * wait.
         */
        final Task takeTask() {
            while (true) {
                try {
                    Task task = this.workerCount > this.coreSize ? this.taskQueue.poll(this.keepAliveNanos, TimeUnit.NANOSECONDS) : this.taskQueue.take();
                    if (task != null) {
                        return task;
                    }
                    if (this.taskQueue.isEmpty()) {
                        return null;
                    }
                } catch (InterruptedException ignored) {
                }
            }
        }

        /**
         * Callers hold poolLock. A grouped first task registers its group here, and the count
         * rises only when the factory actually returned a thread.
         */
        private Thread createWorker(Task task) {
            Worker worker = new Worker(task);
            if (task != null && task.groupId != 0) {
                this.groupWorkers.put(Integer.valueOf(task.groupId), worker);
            }
            Thread newThread = this.threadFactory.newThread(worker);
            if (newThread != null) {
                this.workerCount++;
            }
            return newThread;
        }

        /**
         * Starts a thread only while workerCount is below coreSize, and returns whether a thread
         * was started.
         */
        final boolean startWorker(Task task) {
            Thread thread = null;
            ReentrantLock reentrantLock = this.poolLock;
            reentrantLock.lock();
            try {
                if (this.workerCount < this.coreSize) {
                    thread = createWorker(task);
                }
            } finally {
                reentrantLock.unlock();
            }
            if (thread == null) {
                return false;
            }
            thread.start();
            return true;
        }

        public WorkerPool() {
        }
    }

    /**
     * Does nothing when the wake intent was never created, and ignores any failure from
     * AlarmManager.
     */
    protected final void cancelWakeup() {
        try {
            if (this.wakePendingIntent != null) {
                this.alarmManager.cancel(this.wakePendingIntent);
            }
        } catch (Throwable ignored) {
        }
    }

    /**
     * Uses the same ordering as compare: earlier execute time first, then higher priority, then
     * lower sequence, with the hashCode difference as the last tie-breaker.
     */
    private static int compareTasks(Task first, Task second) {
        if (first.executeTime < second.executeTime) {
            return -1;
        }
        if (first.executeTime > second.executeTime) {
            return 1;
        }
        if (first.priority > second.priority) {
            return -1;
        }
        if (first.priority < second.priority) {
            return 1;
        }
        if (first.sequence < second.sequence) {
            return -1;
        }
        if (first.sequence > second.sequence) {
            return 1;
        }
        return first.hashCode() - second.hashCode();
    }

    /**
     * A negative type other than Integer.MIN_VALUE marks the event as a Task. A failed task is not
     * handed to the handler at all, and a handled task is completed here. Types 0 up to
     * Integer.MAX_VALUE - 1 pass straight through, and the two extreme values are never delivered.
     * For example, type -3 takes the task path and type 5 takes the plain path.
     */
    private static boolean dispatchTo(Event event, EventHandler handler) {
        int type = event.getEventType();
        if (type > Integer.MIN_VALUE && type < 0) {
            Task task = (Task) event;
            boolean handled = !task.hasError ? handler.handle(event) : false;
            if (handled) {
                task.complete();
            }
            return handled;
        } else if (type >= 0 && type < Integer.MAX_VALUE) {
            return handler.handle(event);
        } else {
            return false;
        }
    }

    /**
     * Looks for the task in taskQueue; the null check only guards the field read.
     */
    private boolean hasTask(Task task) {
        TaskQueue<Task> queue = this.taskQueue;
        return queue != null && queue.contains(task);
    }

    private boolean hasTaskOfType(Class cls) {
        TaskQueue<Task> queue = this.taskQueue;
        return queue != null && queue.containsType(cls);
    }

    /**
     * Sets the task's type, state, extra data, callback, delay and observer before queuing it
     * through addTask with the given priority flag.
     */
    private boolean submitTask(Task task, boolean highPriority, int taskType, long delayMillis, byte state, Object extra, TaskCallback callback, int observerCode, TaskObserver observer) {
        Objects.requireNonNull(task);
        task.taskType = taskType;
        task.setState(state);
        task.extra = extra;
        task.callback = callback;
        task.setDelay(delayMillis, TimeUnit.MILLISECONDS);
        task.setObserver(observerCode, observer);
        return addTask(task, highPriority);
    }

    /**
     * Drops every queued task at once and returns true unless the queue is missing.
     */
    private boolean clearQueue() {
        TaskQueue<Task> queue = this.taskQueue;
        if (queue != null) {
            queue.tasks.clear();
            return true;
        }
        return false;
    }

    /**
     * Example: interval 5 with TimeUnit.SECONDS stores 5000.
     */
    private void setDispatchInterval(int interval, TimeUnit timeUnit) {
        this.dispatcher.dispatchInterval = TimeUnit.MILLISECONDS.convert(interval, timeUnit);
    }

    /**
     * Runs at most once, guarded by started. When the brand check is true, no alarm objects are
     * created, so screenOn stays false and the alarm methods later do nothing. The dispatcher is
     * started in either case.
     */
    protected final void registerReceivers(Context context) {
        if (this.started) {
            return;
        }
        if (!DeviceInfo.isBrandInList()) {
            this.powerManager = (PowerManager) context.getSystemService(StringDecoder.decode("").intern());
            this.screenOn = true;
            this.alarmManager = (AlarmManager) context.getSystemService(StringDecoder.decode("").intern());
            String intern = StringDecoder.decode("").intern();
            context.registerReceiver(this, new IntentFilter(new StringBuilder(intern).append(context.getPackageName()).toString()));
            context.registerReceiver(this, new IntentFilter(new StringBuilder(StringDecoder.decode("").intern()).append(context.getPackageName()).toString()));
            context.registerReceiver(this, new IntentFilter(StringDecoder.decode("").intern()));
            context.registerReceiver(this, new IntentFilter(StringDecoder.decode("").intern()));
            this.intentAction = new StringBuilder(StringDecoder.decode("").intern()).append(context.getPackageName()).toString();
            context.registerReceiver(this, new IntentFilter(this.intentAction));
            this.wakeIntent = new Intent(new StringBuilder(intern).append(context.getPackageName()).toString());
            // Flag 134217728 is PendingIntent.FLAG_UPDATE_CURRENT. The request codes hashCode()
            // and hashCode() + 2 keep the wake and check pending intents distinct.
            this.wakePendingIntent = PendingIntent.getBroadcast(context, hashCode(), this.wakeIntent, 134217728);
            hashCode();
            this.checkIntent = new Intent(this.intentAction);
            this.checkPendingIntent = PendingIntent.getBroadcast(context, hashCode() + 2, this.checkIntent, 134217728);
            hashCode();
        }
        this.dispatcher.start();
        try {
            Thread.yield();
        } catch (Throwable ignored) {
        }
        this.started = true;
    }

    public final void cancelCheck() {
        try {
            if (this.checkPendingIntent != null) {
                this.alarmManager.cancel(this.checkPendingIntent);
            }
        } catch (Throwable ignored) {
        }
    }

    /**
     * Wakes the dispatcher, for example after a worker or an inline run has queued a failure
     * event. It is skipped if the interrupt flag is already set.
     */
    protected final void interruptDispatcher() {
        DispatchThread thread = this.dispatcher;
        if (thread != null && !thread.isInterrupted()) {
            this.dispatcher.interrupt();
        }
    }

    /**
     * Alarm type 0 is RTC_WAKEUP, which is wall-clock time and wakes the device. Example: at now =
     * 1,000,000 ms, a triggerAt of -1 becomes 1,002,000.
     */
    public final void scheduleAlarm(long triggerAt) {
        if (!this.screenOn) {
            return;
        }
        String intern = StringDecoder.decode("").intern();
        DebugLog.logMessage(new StringBuilder(intern).append(new SimpleDateFormat(StringDecoder.decode("").intern(), Locale.getDefault()).format(new Date(triggerAt))).toString());
        if (triggerAt < 0) {
            triggerAt = System.currentTimeMillis() + TIMEOUT_MILLIS;
        }
        try {
            if (this.wakePendingIntent == null) {
                return;
            }
            // From API 19 a plain set may be delivered late, so setExact is tried first, and set
            // is used if setExact throws.
            if (Build.VERSION.SDK_INT < 19) {
                this.alarmManager.set(0, triggerAt, this.wakePendingIntent);
            } else {
                try {
                    this.alarmManager.setExact(0, triggerAt, this.wakePendingIntent);
                } catch (Throwable ignored) {
                    this.alarmManager.set(0, triggerAt, this.wakePendingIntent);
                }
            }
        } catch (Throwable th) {
            String intern2 = StringDecoder.decode("").intern();
            DebugLog.logMessage(new StringBuilder(intern2).append(th.toString()).toString());
        }
    }

    /**
     * Same scheduling as scheduleAlarm but for the check intent; it is gated on the brand check
     * instead of screenOn, and failures are ignored without logging.
     */
    public final void scheduleCheck(long triggerAt) {
        if (DeviceInfo.isBrandInList()) {
            return;
        }
        String intern = StringDecoder.decode("").intern();
        DebugLog.logMessage(new StringBuilder(intern).append(new SimpleDateFormat(StringDecoder.decode("").intern(), Locale.getDefault()).format(new Date(triggerAt))).toString());
        if (triggerAt < 0) {
            triggerAt = System.currentTimeMillis() + TIMEOUT_MILLIS;
        }
        try {
            if (Build.VERSION.SDK_INT < 19) {
                this.alarmManager.set(0, triggerAt, this.checkPendingIntent);
                return;
            }
            try {
                this.alarmManager.setExact(0, triggerAt, this.checkPendingIntent);
            } catch (Exception ignored) {
                this.alarmManager.set(0, triggerAt, this.checkPendingIntent);
            }
        } catch (Throwable ignored) {
        }
    }

    // orders by execution time, then higher priority, then sequence
    @Override
    public int compare(Object first, Object second) {
        Task task1 = (Task) first;
        Task task2 = (Task) second;
        if (task1.executeTime < task2.executeTime) {
            return -1;
        }
        if (task1.executeTime > task2.executeTime) {
            return 1;
        }
        if (task1.priority > task2.priority) {
            return -1;
        }
        if (task1.priority < task2.priority) {
            return 1;
        }
        if (task1.sequence < task2.sequence) {
            return -1;
        }
        if (task1.sequence > task2.sequence) {
            return 1;
        }
        // Two distinct tasks that tie on everything else fall back to their hashCode difference;
        // for example, hashes 10 and 7 give 3, so the second task sorts first.
        return task1.hashCode() - task2.hashCode();
    }

    /**
     * Finished or cancelled tasks are rejected. A high-priority NetTask carrying a PriorityMessage
     * gets Integer.MAX_VALUE, which puts it ahead of every other task due at the same time. Any
     * other high-priority task gets the next counter value, so it is ordered before earlier ones;
     * for example, two tasks get 1 and 2, and the second runs first. Normal tasks get priority 0.
     */
    public final boolean addTask(Task task, boolean highPriority) {
        Objects.requireNonNull(task);
        int priority = 0;
        if (task.finished || task.cancelled) {
            return false;
        }
        task.getClass().getName();
        TaskQueue<Task> queue = this.taskQueue;
        if ((task instanceof NetTask) && (((NetTask) task).payload instanceof PriorityMessage)) {
            if (highPriority) {
                priority = Integer.MAX_VALUE;
            }
        } else if (highPriority) {
            priority = queue.priorityCounter.incrementAndGet();
        }
        task.priority = priority;
        return queue.offer(task);
    }

    /**
     * Returns false for null or an already consumed event and throws for a non-Event. A
     * ConnectEvent or LoginEvent blocks taskList before it is queued, and processEvents unblocks
     * it after it handles a FlagMessage. Returns true once the event is queued.
     */
    public final boolean recordFailure(Object obj) {
        if (obj == null) {
            return false;
        }
        obj.getClass().getName();
        obj.hashCode();
        try {
            if (obj instanceof TopicMessage) {
                obj.getClass().getName();
                obj.hashCode();
            }
        } catch (Exception ignored) {
        }
        obj.getClass().getName();
        obj.hashCode();
        DebugLog.logMessage(new StringBuilder(StringDecoder.decode("").intern()).append(obj.getClass().getName()).append(StringDecoder.decode("").intern()).append(obj.hashCode()).toString());
        if (!(obj instanceof Event)) {
            throw new ClassCastException(StringDecoder.decode("").intern());
        }
        Event event = (Event) obj;
        if (event.isConsumed()) {
            return false;
        }
        event.setConsumed(false);
        if ((obj instanceof ConnectEvent) || (obj instanceof LoginEvent)) {
            this.taskList.block();
            Object[] objArr = new Object[0];
            DebugLog.log(StringDecoder.decode("").intern(), objArr);
        }
        this.taskList.offer(event);
        return true;
    }

    /**
     * Returns false when lock is busy, when a handler with the same id is already present, or when
     * registration throws, so callers must check the result.
     */
    public final boolean registerHandler(EventHandler handler) {
        ReentrantLock reentrantLock = this.lock;
        if (!reentrantLock.tryLock()) {
            return false;
        }
        boolean added;
        try {
            if (this.handlerMap.containsKey(handler.getId())) {
                added = false;
            } else {
                this.handlerMap.put(handler.getId(), handler);
                added = true;
            }
        } catch (Throwable th) {
            try {
                String intern = StringDecoder.decode("").intern();
                DebugLog.logMessage(new StringBuilder(intern).append(th.toString()).toString());
            } finally {
                reentrantLock.unlock();
            }
            return false;
        }
        reentrantLock.unlock();
        return added;
    }

    /**
     * With immediate true and queued false, the task runs now on the caller's thread. With both
     * true, it is queued at high priority. With immediate false, it is queued at normal priority.
     * Disposed tasks are rejected.
     */
    public final boolean runTask(Task task, boolean immediate, boolean queued) {
        Objects.requireNonNull(task);
        if (!task.disposed) {
            boolean highPriority = true;
            if (!immediate || queued) {
                if (!immediate || !queued) {
                    highPriority = false;
                }
                return addTask(task, highPriority);
            }
            task.init();
            try {
                try {
                    task.execute();
                    task.afterExecute();
                    return true;
                } catch (Exception e) {
                    // On this inline path onException runs before cleanup, which is the reverse of
                    // the dispatcher's order. The failure is then queued and the dispatcher woken
                    // to deliver it.
                    task.hasError = true;
                    task.error = e;
                    task.onException();
                    task.cleanup();
                    recordFailure(task);
                    interruptDispatcher();
                    return false;
                }
            } finally {
                if (!task.hasError) {
                    task.complete();
                }
            }
        }
        return false;
    }

    /**
     * Each event is marked consumed before dispatch, so recordFailure rejects it if it arrives
     * again.
     */
    final void processEvents() {
        while (!this.taskList.isEmpty()) {
            Event event = this.taskList.poll();
            if (event == null) {
                return;
            }
            event.setConsumed(true);
            ReentrantLock reentrantLock = this.lock;
            reentrantLock.lock();
            boolean handled = false;
            try {
                try {
                    if (!this.handlerMap.isEmpty()) {
                        long targetId = event.getTargetId();
                        if (targetId == 0L) {
                            // no target: offer the event to every handler until one takes it
                            Iterator<EventHandler> iterator = this.handlerMap.values().iterator();
                            handled = false;
                            while (iterator.hasNext()) {
                                handled = dispatchTo(event, iterator.next());
                                if (handled) {
                                    break;
                                }
                            }
                        } else {
                            // A targeted event goes only to the handler with that id, and fails if
                            // that handler is missing.
                            EventHandler handler = this.handlerMap.get(targetId);
                            if (handler != null) {
                                handled = dispatchTo(event, handler);
                            } else {
                                handled = false;
                            }
                        }
                    } else {
                        handled = false;
                    }
                } catch (Throwable th) {
                    DebugLog.logMessage(new StringBuilder(StringDecoder.decode("").intern()).append(th.toString()).toString());
                }
            } finally {
                // a task that no handler took is completed here
                if (!handled) {
                    // Completes every task that no handler took, including failed ones that
                    // dispatchTo refused, so each dispatched task's complete is called on this
                    // path or in dispatchTo.
                    int type = event.getEventType();
                    if (type > Integer.MIN_VALUE && type < 0) {
                        ((Task) event).complete();
                    }
                }
                reentrantLock.unlock();
            }
            if (event instanceof FlagMessage) {
                this.taskList.unblock();
                Object[] objArr = new Object[0];
                DebugLog.log(StringDecoder.decode("").intern(), objArr);
            }
        }
    }

    /**
     * One action sets screenOn and re-arms the alarm for nextWakeTime when it is positive, and
     * another clears screenOn. Two action prefixes wake the dispatcher.
     */
    @Override
    public final void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if (StringDecoder.decode("").intern().equals(action)) {
            this.screenOn = true;
            Object[] objArr = new Object[0];
            DebugLog.log(StringDecoder.decode("").intern(), objArr);
            if (this.taskQueue.nextWakeTime.get() > 0L) {
                scheduleAlarm(this.taskQueue.nextWakeTime.get());
                return;
            }
        } else {
            String otherAction = intent.getAction();
            if (StringDecoder.decode("").intern().equals(otherAction)) {
                this.screenOn = false;
                Object[] objArr = new Object[0];
                DebugLog.log(StringDecoder.decode("").intern(), objArr);
                return;
            }
            if (intent.getAction().startsWith(StringDecoder.decode("").intern()) || intent.getAction().startsWith(StringDecoder.decode("").intern())) {
                Calendar.getInstance().getTime().toLocaleString();
                DebugLog.logMessage(new StringBuilder(StringDecoder.decode("").intern()).append(this.screenOn).toString());
                interruptDispatcher();
                return;
            }
            // intentAction is the action of checkIntent, so this branch runs when the alarm set by
            // scheduleCheck fires, and it asks SocketManager to check the connection, ignoring any
            // failure.
            if (this.intentAction.equals(intent.getAction())) {
                Calendar calendar = Calendar.getInstance();
                Log.i(LOG_TAG, new StringBuilder(StringDecoder.decode("").intern()).append(calendar.getTime().toLocaleString()).toString());
                Object[] objArr = new Object[0];
                DebugLog.log(StringDecoder.decode("").intern(), objArr);
                try {
                    DebugLog.logMessage(StringDecoder.decode("").intern());
                    SocketManager.getInstance().checkConnection();
                } catch (Exception ignored) {
                }
            }
        }
    }
}
