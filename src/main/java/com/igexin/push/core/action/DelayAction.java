package com.igexin.push.core.action;

import apkmanager.stringen.v1.StringDecoder;

import com.igexin.base.core.task.TaskScheduler;
import com.igexin.push.core.CoreConstants;
import com.igexin.push.core.CoreRegistry;
import com.igexin.push.core.cache.PushConfigStore;
import com.igexin.push.core.cache.PostSyncTask;
import com.igexin.push.core.message.DelayBean;
import com.igexin.push.extension.mod.BaseActionBean;
import com.igexin.push.extension.mod.PushMessageInterface;
import com.igexin.push.extension.mod.PushTaskBean;

import org.json.JSONException;
import org.json.JSONObject;

public final class DelayAction implements PushMessageInterface {
    public static final String EMPTY = "";

    @Override
    public final boolean executeAction(PushTaskBean pushTaskBean, BaseActionBean baseActionBean) {
        long currentTimeMillis = System.currentTimeMillis() + (((DelayBean) baseActionBean).delaySeconds * 1000L);
        PushConfigStore.getInstance().setEnabled(true);
        CoreRegistry.Holder.getInstance().connectionController.tryConnect();
        PushConfigStore instance = PushConfigStore.getInstance();
        // 仅在结束时间变化时更新并提交任务
        if (CoreConstants.syncTime != currentTimeMillis) {
            CoreConstants.syncTime = currentTimeMillis;
            TaskScheduler.getInstance().submit(new PostSyncTask(instance), false, true);
        }
        return true;
    }

    @Override
    public final BaseActionBean parseAction(JSONObject json) {
        String actionIdKey = StringDecoder._se_v1("").intern();
        String doActionIdKey = StringDecoder._se_v1("").intern();
        String delayKey = StringDecoder._se_v1("").intern();
        try {
            if (!json.has(doActionIdKey) || !json.has(actionIdKey) || !json.has(delayKey)) {
                return null;
            }
            DelayBean delayBean = new DelayBean();
            delayBean.setType(json.getString(StringDecoder._se_v1("").intern()));
            delayBean.setActionId(json.getString(actionIdKey));
            delayBean.setDoActionId(json.getString(doActionIdKey));
            if (json.has(delayKey)) {
                delayBean.delaySeconds = Long.valueOf(json.getString(delayKey));
            }
            return delayBean;
        } catch (Exception e) {
            return null;
        }
    }

    @Override
    public final ActionPrepareState prepareExecuteAction(PushTaskBean pushTaskBean, BaseActionBean baseActionBean) {
        return ActionPrepareState.success;
    }
}
