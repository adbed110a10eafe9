/*
 * Watches NotifyPacket status values. It logs each status and, when the status is 0, treats it as
 * a failure and calls Validator.reset. Every input returns true, and the action never blocks.
 */
package com.igexin.push.core.a.startup;

import apkmanager.stringen.v1.StringDecoder;

import com.igexin.log.DebugLog;
import com.igexin.push.message.NotifyPacket;
import com.igexin.push.core.dispatch.Action;
import com.igexin.push.core.Validator;

public final class ConnectCheckAction extends Action {

    private static final String TAG = "";
	
	@Override
	public final void init() {
	}

	@Override
	public final boolean handle(Object obj) {
        if(obj instanceof NotifyPacket)
        {
            NotifyPacket np = (NotifyPacket)obj;
            // Only status 0 counts as failure; any other value is just logged.
            boolean fail = np.status == 0;
            DebugLog.logDebug((new StringBuilder(StringDecoder.decode("").intern())).append(np.status).toString());
            if(fail)
            {
                DebugLog.log(StringDecoder.decode("").intern(), new Object[0]);
                // The returned instance is discarded, and reset is invoked statically.
                Validator.getInstance();
                Validator.reset();
            }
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
