package com.getui.gtc.storage;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import apkmanager.stringen.v1.StringDecoder;

import com.getui.gtc.api.GtcIdCallback;
import com.getui.gtc.api.GtcManager;
import com.getui.gtc.api.SdkInfo;
import com.getui.gtc.util.log.AppLogger;

public final class ReflectionCalls$1 extends GtcIdCallback.Stub {
    final Context context;
    final String action;
    final int index;
    final String appId;

    public ReflectionCalls$1 (Context context, String action, int index, String appId) {
        this.context = context;
        this.action = action;
        this.index = index;
        this.appId = appId;
    }

    @Override
    public final void onSuccess(String cid) {
        String key = StringDecoder._se_v1("").intern();
        try {
            if (!TextUtils.isEmpty(cid)) {
                Intent intent = new Intent();
                intent.setPackage(context.getPackageName());
                intent.setAction(context.getPackageName());
                intent.putExtra(key, cid);
                context.sendBroadcast(intent);
            } else {
                String logTag = StringDecoder._se_v1("").intern();
                AppLogger.logDebug(logTag);
            }
        } catch (Exception e) { AppLogger.logFileError(e); }

        try {
            if (!TextUtils.isEmpty(cid)) {
                Intent intent = new Intent();
                intent.setPackage(context.getPackageName());
                intent.setAction(action);
                intent.putExtra(key, cid);
                context.sendBroadcast(intent);
            } else {
                String logTag = StringDecoder._se_v1("").intern();
                AppLogger.logDebug(logTag);
            }
        } catch (Exception e) { AppLogger.logFileError(e); }

        GtcManager.getInstance().loadSdk(new SdkInfo.Builder()
                .moduleName(StringDecoder._se_v1("").intern() + index).appid(appId)
                .version(action).cid(cid).build());
    }

    @Override
    public final void onFailure(String msg) {}
}
