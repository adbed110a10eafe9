/*
 * Handles a command that stores a value through PushConfigStore.setAlias when the action field
 * matches. It then asks MessageDispatcher to report device info, but only if a client id already
 * exists. Any exception is swallowed, and true is always returned.
 */
package com.igexin.push.core.command;

import apkmanager.stringen.v1.StringDecoder;

import com.igexin.push.core.cache.PushConfigStore;
import com.igexin.push.core.dispatch.MessageDispatcher;
import com.igexin.push.core.CoreConstants;

import org.json.JSONObject;

public final class SetTagCommandHandler extends CommandHandler {
    private static final String EMPTY = "";

    @Override
    public final boolean handle(Object o, JSONObject json) {
        String actionKey = StringDecoder._se_v1("").intern();
        try {
            if (json.has(actionKey) && json.getString(actionKey).equals(StringDecoder._se_v1("").intern())) {
                PushConfigStore.getInstance().setAlias(json.getString(StringDecoder._se_v1("").intern()));
                // 已有 clientId 时才上报
                if (CoreConstants.clientId != null) {
                    MessageDispatcher.getInstance().reportDeviceInfo();
                }
                String currentClientId = CoreConstants.clientId;
            }
        } catch (Exception e) {

        }
        return true;
    }
}
