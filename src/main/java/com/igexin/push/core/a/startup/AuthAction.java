/*
 * Reacts to a login reply: when a SessionPacket with result 1 arrives, it logs the event, sets
 * PushManager2.loggedIn and calls onLogin on the shared sender. Any other object, or any other
 * result, passes through untouched, and handle returns true every time.
 */
package com.igexin.push.core.a.startup;

import apkmanager.stringen.v1.StringDecoder;

import com.igexin.log.DebugLog;
import com.igexin.log.user.MessengerLogClient;
import com.igexin.push.config.ServerConfig;
import com.igexin.push.message.SessionPacket;
import com.igexin.push.core.dispatch.Action;
import com.igexin.push.core.CoreRegistry;
import com.igexin.push.core.PushManager2;

// login success
public final class AuthAction extends Action {

    /**
     * Built once at class load by adding a constant suffix to the configured server address, and
     * used only as a log prefix.
     */
    private static final String serverUrl = ServerConfig.serverAddress + StringDecoder.decode("").intern();
	
	@Override
	public final void init() {
	}

	@Override
	public final boolean handle(Object obj) {
        if(obj instanceof SessionPacket && ((SessionPacket)obj).result == 1)
        {
            DebugLog.logDebug(serverUrl + StringDecoder.decode("").intern());
            MessengerLogClient.getInstance().log((new StringBuilder(StringDecoder.decode("").intern())).append(PushManager2.loginId).toString());
            // The flag is already set when the sender's onLogin runs.
            PushManager2.loggedIn = true;
            CoreRegistry.Holder.getInstance().sender.onLogin();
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
