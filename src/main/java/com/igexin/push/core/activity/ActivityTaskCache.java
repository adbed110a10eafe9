/*
 * Holds ActivityTask objects in a lazily created singleton map keyed by getId. launchActivity
 * stores a task and starts PushActivity with the task id as an Intent extra, so the activity can
 * fetch it with getTask and drop it with removeTask.
 */
package com.igexin.push.core.activity;

import android.content.Intent;

import apkmanager.stringen.v1.StringDecoder;

import com.igexin.push.core.CoreConstants;
import com.igexin.sdk.PushActivity;

import java.util.HashMap;
import java.util.Map;

public final class ActivityTaskCache {
    private Map<Long, ActivityTask> tasksById;
    private static ActivityTaskCache instance;

    private ActivityTaskCache() {
        this.tasksById = new HashMap<Long, ActivityTask>();
    }

    public static ActivityTaskCache getInstance() {
        if (instance == null) {
            instance = new ActivityTaskCache();
        }
        return instance;
    }

    public final ActivityTask getTask(Long id) {
        // Returns null for an id that was never stored or was already removed.
        return tasksById.get(id);
    }

    public final void removeTask(ActivityTask task) {
        if (task != null) {
            tasksById.remove(task.getId());
        }
    }

    private void launchActivity(ActivityTask task) {
        if (task != null) {
            if (task != null) {
                // Stored before startActivity so the task is present when the activity looks it
                // up; a task with the same id replaces the earlier entry.
                tasksById.put(task.getId(), task);
            }
            Intent intent = new Intent(CoreConstants.context, PushActivity.class);
            Long id = task.getId();
            intent.putExtra(StringDecoder.decode("").intern(), id);
            // FLAG_ACTIVITY_NEW_TASK lets the start work even when CoreConstants.context is not an
            // Activity.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            CoreConstants.context.startActivity(intent);
        }
    }

    private void dispatchRemoval(ActivityTask task) {
        if (task != null) {
            removeTask(task);
        }
    }

    private void storeTask(ActivityTask task) {
        if (task != null) {
            tasksById.put(task.getId(), task);
        }
    }
}
