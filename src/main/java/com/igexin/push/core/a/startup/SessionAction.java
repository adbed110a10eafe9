package com.igexin.push.core.a.startup;

import android.text.TextUtils;

import apkmanager.stringen.v1.StringDecoder;

import com.igexin.log.DebugLog;
import com.igexin.push.message.ItemListMessage;
import com.igexin.push.message.SessionMessage;
import com.igexin.push.core.dispatch.Action;
import com.igexin.push.core.cache.PushConfigStore;
import com.igexin.push.core.CoreConstants;
import com.igexin.push.core.CoreRegistry;
import com.igexin.push.core.PushManager2;
import com.igexin.push.core.Validator;

public final class SessionAction extends Action {

    private static final String TAG = "";
	
	@Override
	public final void init() {
	}

	@Override
	public final boolean handle(Object obj) {
        if(obj instanceof SessionMessage)
        {
            SessionMessage sMsg = (SessionMessage)obj;
            PushManager2.sessionPendingTime = 0L;
            DebugLog.logDebug((new StringBuilder(StringDecoder.decode("").intern())).append(sMsg.msgId).append(StringDecoder.decode("").intern()).append(CoreConstants.sessionId).toString());
            DebugLog.logDebug((new StringBuilder(StringDecoder.decode("").intern())).append(sMsg.taskId).append(StringDecoder.decode("").intern()).append(sMsg.taskToken).toString());
            if(!String.valueOf(sMsg.msgId).equals(CoreConstants.sessionId))
            {
                PushManager2.sessionSynced = false;
                DebugLog.logDebug((new StringBuilder(StringDecoder.decode("").intern())).append(CoreConstants.sessionId).append(StringDecoder.decode("").intern()).append(sMsg.msgId).append(StringDecoder.decode("").intern()).toString());
                DebugLog.logDebug((new StringBuilder(StringDecoder.decode("").intern())).append(PushManager2.taskId).append(StringDecoder.decode("").intern()).append(sMsg.taskId).append(StringDecoder.decode("").intern()).toString());
                if(!TextUtils.isEmpty(sMsg.taskId) && !TextUtils.isEmpty(sMsg.taskToken))
                {
                    PushConfigStore store = PushConfigStore.getInstance();
                    CoreConstants.updateSession(sMsg.msgId);
                    if(TextUtils.isEmpty(PushManager2.taskToken))
                    {
                        PushManager2.taskToken = sMsg.taskToken;
                    }
                    PushManager2.taskId = sMsg.taskId;
                    store.syncToRemote();
                } else
                {
                    PushConfigStore.getInstance().setSessionId(sMsg.msgId);
                }
                PushManager2.sessionRenewTime = 0L;
            }
            DebugLog.logDebug((new StringBuilder(StringDecoder.decode("").intern())).append(CoreConstants.sessionId).append(StringDecoder.decode("").intern()).append(PushManager2.taskId).append(StringDecoder.decode("").intern()).append(PushManager2.taskToken).toString());
            Validator.getInstance();
            ItemListMessage iMsg = Validator.createItemListMessage();
            CoreRegistry.Holder.getInstance().sender.send((new StringBuilder(StringDecoder.decode("").intern())).append(iMsg.id).toString(), iMsg, true);
        }
		return true;
	}

	@Override
	public final void release() {
	}

	@Override
	public final boolean isBlocking() {
		return false;
	}
}
