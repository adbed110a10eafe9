package com.igexin.push.core;

import com.igexin.push.config.PushConfig2;
import com.igexin.push.core.cache.DbCache;
import com.igexin.push.core.message.DbRecord;
import com.igexin.push.protocol.message.PlainMessage;

import org.json.JSONObject;

// Reports the app's clicks to the server. A report that could not be sent is kept in DbCache,
// from where the dispatcher resends it.
public final class SyncManager {
    public static final byte TYPE_CLICK = 3;
    public static final byte TYPE_ACTION = 4;

    private SyncManager() {
    }

    public static void init() {
        AppContext.Initializer.init();
    }

    public static int sendWithRetry(String taskId, String messageId, boolean isAction, boolean report) {
        long now = System.currentTimeMillis();
        JSONObject json = new JSONObject();
        try {
            json.put("taskid", taskId);
            json.put("messageid", messageId);
            json.put("action", isAction ? "actionclick" : "click");
            json.put("report", report);
            json.put("timestamp", now);
        } catch (Exception e) {
            return -1;
        }
        PlainMessage message = new PlainMessage();
        message.flags = 128;
        message.payload = json.toString();
        int result = CoreRegistry.Holder.getInstance().sender.send(String.valueOf(CoreConstants.clientId), message, false);
        if (result != 0) {
            DbCache.getInstance().addItem(new DbRecord(now, json.toString(), isAction ? TYPE_ACTION : TYPE_CLICK, 0L));
        }
        return result;
    }

    // no notifications from startHour for the hours up to endHour
    public static void setSilentWindow(int startHour, int endHour) {
        PushConfig2.quietStartHour = startHour;
        PushConfig2.quietHours = ((endHour - startHour) % 24 + 24) % 24;
    }
}
