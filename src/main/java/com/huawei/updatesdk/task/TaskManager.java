package com.huawei.updatesdk.task;

import android.os.AsyncTask;

import apkmanager.stringen.v1.StringDecoder;
import com.huawei.updatesdk.request.RequestBean;
import com.huawei.updatesdk.service.factory.NetworkTask;
import com.huawei.updatesdk.support.app.task.callback.TaskCallback;
import com.huawei.updatesdk.support.common.log.core.impl.Logger2;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 任务管理器
 * 
 */
public class TaskManager {
    private static List<AsyncTask> tasks = new CopyOnWriteArrayList<AsyncTask>();

    public static NetworkTask createTask(RequestBean request, TaskCallback callback) {
        NetworkTask task = new NetworkTask(request, callback);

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
                tasks.remove(item);
            }
        }
        tasks.add(task);
    }

    /**
     * 记录线程池状态，并在固定线程池中执行任务
     */
    private static void logPoolStatus(NetworkTask task, RequestBean request) {
        StringBuilder sb = new StringBuilder();

        sb.append(StringDecoder._se_v1("").intern()).append(ThreadPools.fixedPool.getActiveCount());
        sb.append(StringDecoder._se_v1("").intern()).append(ThreadPools.fixedPool.getTaskCount());
        Logger2.info(StringDecoder._se_v1("").intern(), sb.toString());
        task.executeWith(ThreadPools.fixedPool);
    }
}
