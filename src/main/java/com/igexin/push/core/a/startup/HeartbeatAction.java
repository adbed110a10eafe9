/*
 * Handles heartbeat replies. For each HeartbeatPacket it notifies the connection manager, logs,
 * then posts a HEARTBEAT event to the Scheduler. Other objects are ignored, and true is returned.
 */
package com.igexin.push.core.a.startup;

import apkmanager.stringen.v1.StringDecoder;

import com.igexin.log.DebugLog;
import com.igexin.push.connection.Connection;
import com.igexin.push.message.HeartbeatPacket;
import com.igexin.push.core.dispatch.Action;
import com.igexin.push.core.Scheduler;

public final class HeartbeatAction extends Action {

    private static final String ACTION_NAME = "HeartbeatAction";

    @Override
	public final void init() {
	}

	@Override
	public final boolean handle(Object obj) {
        if(obj instanceof HeartbeatPacket)
        {
            // The connection manager hears of the reply before the next heartbeat event is queued.
            Connection.Manager.getInstance().onHeartbeatResponse();
            DebugLog.log(StringDecoder.decode("").intern(), new Object[0]);
            Scheduler.getInstance().post(Scheduler.Event.HEARTBEAT);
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
