/*
 * Creates network tasks and starts them on the shared fixed pool, and keeps a separate list of
 * tasks that callers register. createTask logs the pool's active and total task counts, then
 * executes the task. addTask removes finished or cancelled entries before it appends the new one.
 */
package com.huawei.updatesdk.task;

import android.os.AsyncTask;

import apkmanager.stringen.v1.StringDecoder;
import com.huawei.updatesdk.a.a.a;
import com.huawei.updatesdk.core.service.factory.bean.TaskRequest;
import com.huawei.updatesdk.service.factory.NetworkTask;
import com.huawei.updatesdk.core.service.factory.bean.TaskCallback;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 任务管理器
 * 
 */
public class TaskManager {
    /**
     * A copy-on-write list, so addTask can remove entries while it iterates, because each loop
     * walks a snapshot.
     */
    private static List<AsyncTask> tasks = new CopyOnWriteArrayList<AsyncTask>();

    public static NetworkTask createTask(TaskRequest request, TaskCallback callback) {
        NetworkTask task = new NetworkTask(request, callback);

        // This call also starts the task, so the returned task is already queued or running on the
        // fixed pool.
        logPoolStatus(task, request);
        return task;
    }

    public static List<AsyncTask> getTasks() {
        return tasks;
    }

    public static void addTask(AsyncTask task) {
        if (null == task) {
            return;
        }
        for (AsyncTask item : tasks) {
            if (null != item
                && (item.getStatus().equals(AsyncTask.Status.FINISHED) || item.isCancelled())) {
                // Stale entries are removed only when a new task is added, so finished tasks stay
                // listed until then.
                tasks.remove(item);
            }
        }
        tasks.add(task);
    }

    /**
     * 记录线程池状态，并在固定线程池中执行任务
     */
    private static void logPoolStatus(NetworkTask task, TaskRequest request) {
        StringBuilder sb = new StringBuilder();

        sb.append(StringDecoder._se_v1("").intern()).append(ThreadPools.fixedPool.getActiveCount());
        sb.append(StringDecoder._se_v1("").intern()).append(ThreadPools.fixedPool.getTaskCount());
        a.b(StringDecoder._se_v1("").intern(), sb.toString());
        task.executeWith(ThreadPools.fixedPool);
    }
}
