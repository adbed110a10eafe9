/*
 * Parses and runs an action that stops one pending push task, found by an id, and cancels the
 * notification linked to it. parseAction puts the id in o.a and an optional boolean in o.b.
 * executeAction uses the database to turn the id into a key for CoreConstants.pendingTasks. It
 * marks the matching task as stopped, deletes its stored record, cancels its entry in
 * CoreConstants.notificationIds and removes a matching cached activity task. If no single
 * notification was cancelled and o.b is true, it cancels every notification instead and, on two
 * supported brands, also calls a static method found by reflection. Any follow-up id is then
 * forwarded.
 */
package com.igexin.push.core.a.c;

import android.app.NotificationManager;
import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;

import apkmanager.stringen.v1.StringDecoder;

import com.igexin.log.DebugLog;
import com.igexin.push.core.dispatch.MessageDispatcher;
import com.igexin.push.core.message.o;
import com.igexin.push.core.CoreRegistry;
import com.igexin.push.core.CoreConstants;
import com.igexin.push.extension.mod.BaseActionBean;
import com.igexin.push.extension.mod.PushMessageInterface;
import com.igexin.push.extension.mod.PushTaskBean;

import org.json.JSONObject;

public class l implements PushMessageInterface {
    /**
     * Log prefix made from a fixed string and this class's name.
     */
    private static final String a_3 = (StringDecoder._se_v1("").intern() + l.class.getName());

    // Logs and deletes the stored record for the given id.
    private static void a(String targetId) {
        try {
            DebugLog.log(a_3 + StringDecoder._se_v1("").intern() + targetId);
            // Deletes the rows whose single key column matches targetId. Any failure is only
            // logged, so the caller carries on.
            CoreRegistry.Holder.getInstance().database.delete(StringDecoder._se_v1("").intern(), new String[]{StringDecoder._se_v1("").intern()}, new String[]{targetId});
        } catch (Throwable th) {
            DebugLog.log(a_3 + StringDecoder._se_v1("").intern() + th.toString());
        }
    }

    @Override
    public boolean executeAction(PushTaskBean taskBean, BaseActionBean actionBean) {
        // Becomes 1 only when one specific notification was cancelled. That blocks the cancel-all
        // fallback further down.
        int cancelled = 0;
        String column = StringDecoder._se_v1("").intern();
        String table = StringDecoder._se_v1("").intern();
        o cancelAction = (o) actionBean;
        String targetId = cancelAction.a;
        Context context = CoreConstants.appContext;
        String notificationService = StringDecoder._se_v1("").intern();
        // Fetched before the id is checked, because the fallback needs it even when the id is
        // empty.
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(notificationService);
        // An empty id skips the lookup and goes straight to the fallback check.
        if (!TextUtils.isEmpty(targetId)) {
            Cursor cursor = null;
            try {
                cursor = CoreRegistry.Holder.getInstance().database.query(table, new String[]{column}, new String[]{targetId}, StringDecoder._se_v1("").intern());
                if (cursor != null) {
                    String taskKey = "";
                    // If the query returns no rows, taskKey stays "" and no task is stopped.
                    if (cursor.moveToFirst()) {
                        String storedValue = cursor.getString(cursor.getColumnIndex(StringDecoder._se_v1("").intern()));
                        MessageDispatcher.getInstance();
                        // The pendingTasks key is built from the id and the value stored with it.
                        taskKey = MessageDispatcher.joinKey(targetId, storedValue);
                    }
                    if (!taskKey.equals("")) {
                        PushTaskBean runningTask = CoreConstants.pendingTasks.get(taskKey);
                        if (runningTask != null) {
                            // The task is flagged as stopped before its stored record is deleted.
                            runningTask.setStop(true);
                            a(targetId);
                            String perActionId = String.valueOf(runningTask.getPerActionid());
                            // The conditions short-circuit, so getBaseAction runs only when the
                            // per-action id differs from this fixed string. The type is compared
                            // with the same string passed to getSystemService.
                            if (!perActionId.equals(StringDecoder._se_v1("").intern())
                                    && runningTask.getBaseAction(perActionId).getType().equals(notificationService)
                                    && CoreConstants.notificationIds.containsKey(targetId)) {
                                // containsKey is checked first, so the map lookup here cannot
                                // return null before intValue is called.
                                notificationManager.cancel(CoreConstants.notificationIds.get(targetId).intValue());
                                CoreConstants.notificationIds.remove(targetId);
                                cancelled = 1;
                            }
                            try {
                                com.igexin.push.core.activity.ActivityTask activityTask = com.igexin.push.core.activity.ActivityTaskCache.getInstance().getTask(Long.valueOf(11111111L));
                                // The cached activity task is removed only if its task id equals
                                // targetId. Errors here are ignored, so they cannot reset
                                // cancelled.
                                if (activityTask != null && activityTask.getTaskId().equals(targetId)) {
                                    com.igexin.push.core.activity.ActivityTaskCache taskCache = com.igexin.push.core.activity.ActivityTaskCache.getInstance();
                                    if (activityTask != null) {
                                        taskCache.removeTask(activityTask);
                                    }
                                }
                            } catch (Throwable th) {
                            }
                        }
                    }
                }
            } catch (Throwable th) {
                // Any failure during the lookup leaves cancelled at 0, so the fallback can still
                // run when o.b is set.
                cancelled = 0;
            } finally {
                // The cursor is closed on every path, including after exceptions.
                if (cursor != null) {
                    cursor.close();
                }
            }
        }
        try {
            if (cancelled == 0 && cancelAction.b) {
                DebugLog.log(a_3 + StringDecoder._se_v1("").intern());
                notificationManager.cancelAll();
                com.igexin.assist.sdk.AssistPushManager assist = com.igexin.assist.sdk.AssistPushManager.getInstance();
                Context appContext = CoreConstants.appContext;
                // The brand-specific reflective call is made only when the assist manager reports
                // support. Any other brand code gets only cancelAll.
                if (assist.isSupport()) {
                    boolean isFirstBrand = assist.getBrandCode().equals(StringDecoder._se_v1("").intern());
                    String logPrefix = StringDecoder._se_v1("").intern();
                    String methodName = StringDecoder._se_v1("").intern();
                    if (isFirstBrand) {
                        try {
                            // Loads a class by name and invokes its static method, which takes a
                            // Context, with the application context. A failure is logged and the
                            // brand's log line is still written.
                            Class.forName(StringDecoder._se_v1("").intern()).getDeclaredMethod(methodName, Context.class).invoke(null, appContext);
                        } catch (Throwable th) {
                            DebugLog.log(logPrefix + th.toString());
                        }
                        DebugLog.log(StringDecoder._se_v1("").intern());
                    } else if (assist.getBrandCode().equals(StringDecoder._se_v1("").intern())) {
                        try {
                            Class.forName(StringDecoder._se_v1("").intern()).getDeclaredMethod(methodName, Context.class).invoke(null, appContext);
                        } catch (Throwable th) {
                            DebugLog.log(logPrefix + th.toString());
                        }
                        DebugLog.log(StringDecoder._se_v1("").intern());
                    }
                }
            }
        } catch (Throwable th) {
        }
        // A follow-up is forwarded whatever was cancelled, as long as the follow-up id is
        // non-empty.
        if (!actionBean.getDoActionId().equals("")) {
            MessageDispatcher.getInstance();
            MessageDispatcher.forwardCheck(taskBean.getTaskId(), taskBean.getMessageId(), actionBean.getDoActionId());
        }
        return true;
    }

    @Override
    public BaseActionBean parseAction(JSONObject json) {
        String targetIdKey = StringDecoder._se_v1("").intern();
        String actionIdKey = StringDecoder._se_v1("").intern();
        String doActionIdKey = StringDecoder._se_v1("").intern();
        try {
            // The follow-up id, action id and target id keys must all be present.
            if (!json.has(doActionIdKey) || !json.has(actionIdKey) || !json.has(targetIdKey)) {
                return null;
            }
            o cancelAction = new o();
            cancelAction.setType(StringDecoder._se_v1("").intern());
            cancelAction.setActionId(json.getString(actionIdKey));
            cancelAction.setDoActionId(json.getString(doActionIdKey));
            cancelAction.a = json.getString(targetIdKey);
            // optBoolean gives false when the key is missing or its value cannot be read as a
            // boolean, so the cancel-all fallback is off by default.
            cancelAction.b = json.optBoolean(StringDecoder._se_v1("").intern());
            return cancelAction;
        } catch (Exception e) {
            return null;
        }
    }

    @Override
    public PushMessageInterface.ActionPrepareState prepareExecuteAction(PushTaskBean taskBean, BaseActionBean actionBean) {
        // This action needs no preparation, so it always reports success.
        return PushMessageInterface.ActionPrepareState.success;
    }
}
