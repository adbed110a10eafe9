package com.igexin.base.job;

import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import apkmanager.stringen.v1.StringDecoder;

import com.igexin.base.util.RandomUtil;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

public final class JobIntentScheduler {

    private static JobIntentScheduler instance;

    private final Map<String, Integer> jobIdMap;
    private final Object lock;

    private JobIntentScheduler() {
        jobIdMap = new HashMap<String, Integer>();
        lock = new Object();
    }

    /**
     * Singleton accessor.
     *
     * @return instance
     */
    public static synchronized JobIntentScheduler getInstance() {
        if (instance == null) {
            instance = new JobIntentScheduler();
        }
        return instance;
    }

    /**
     * Schedules the intent as a job for its component through JobScheduler.
     * 
     * @param context context used to obtain the JobScheduler
     * @param intent intent naming the job component
     * @return whether the job was scheduled
     */
    public final boolean scheduleJob(Context context, Intent intent) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            return false;
        }
        if (context == null) {
            return false;
        }
        if (intent == null || intent.getComponent() == null) {
            return false;
        }
        String clsName = intent.getComponent().getClassName();

        int jobId; // Job ID
        // Reuse the job id of this component, or pick an unused random one
        synchronized (lock) {
            if (jobIdMap.containsKey(clsName)) {
                jobId = jobIdMap.get(clsName);
            } else {
                do {
                    jobId = RandomUtil.getRandomInt(9);
                }while (jobIdMap.values().contains(jobId));
                jobIdMap.put(clsName, jobId);
            }
        }
        // Schedule a job
        try {
            JobScheduler jobScheduler = (JobScheduler) context.getSystemService(StringDecoder.decode("").intern());
            JobInfo jobInfo = new JobInfo.Builder(jobId, intent.getComponent()).setOverrideDeadline(0).build();

            Class itemClass = Class.forName(StringDecoder.decode("").intern());
            Object itemObj = itemClass.getConstructor(Intent.class).newInstance(intent);

            Method scheduleMethod = JobScheduler.class.getDeclaredMethod(StringDecoder.decode("").intern(), JobInfo.class, itemClass);
            scheduleMethod.invoke(jobScheduler, jobInfo, itemObj);
            return true;
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return false;
    }
}
