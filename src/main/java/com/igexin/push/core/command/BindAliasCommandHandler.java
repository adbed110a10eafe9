/*
 * Handles the result of a bind-alias command. The JSON is logged on entry. When its action field
 * matches the expected value, two string fields are passed to PushManager2.notifyBindAliasResult.
 * Errors are logged with the exception text, and true is returned on every path.
 */
package com.igexin.push.core.command;

import apkmanager.stringen.v1.StringDecoder;

import com.igexin.log.DebugLog;
import com.igexin.push.config.SdkConfig;
import com.igexin.push.core.PushManager2;

import org.json.JSONObject;

public final class BindAliasCommandHandler extends CommandHandler {
    private static final String LOG_PREFIX = SdkConfig.LOG_TAG + StringDecoder._se_v1("").intern();

    @Override
    public final boolean handle(Object obj, JSONObject json) {
        String actionKey = StringDecoder._se_v1("").intern();
        DebugLog.log(LOG_PREFIX + StringDecoder._se_v1("").intern() + json);
        try {
            // A missing action key is not an error; the command is simply ignored.
            if (json.has(actionKey) && json.getString(actionKey).equals(StringDecoder._se_v1("").intern())) {
                PushManager2.getInstance().notifyBindAliasResult(json.getString(StringDecoder._se_v1("").intern()), json.getString(StringDecoder._se_v1("").intern()));
            }
            return true;
        } catch (Exception e) {
            DebugLog.log(LOG_PREFIX + StringDecoder._se_v1("").intern() + e.toString());
            return true;
        }
    }
}
