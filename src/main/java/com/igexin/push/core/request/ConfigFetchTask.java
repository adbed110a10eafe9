/*
 * Fetches the push configuration. A response is Base64-decoded, decompressed with ByteCodec, saved
 * by a scheduled PushConfigSaveTask and applied by ConfigUpdater. The idc list given to the
 * constructor is kept statically; when present it is also saved and turned into the idc config
 * URL. The quota holds the current time after a failure and is reset to 0 once a config is
 * applied.
 */
package com.igexin.push.core.request;

import android.util.Base64;

import apkmanager.stringen.v1.StringDecoder;

import com.igexin.base.codec.ByteCodec;
import com.igexin.log.DebugLog;
import com.igexin.base.core.task.TaskScheduler;
import com.igexin.push.config.ConfigUpdater;
import com.igexin.push.config.IdcConfigSaveTask;
import com.igexin.push.config.PushConfig;
import com.igexin.push.config.PushConfigSaveTask;
import com.igexin.push.config.SDKUrlConfig;
import com.igexin.push.core.cache.PushConfigStore;
import com.igexin.push.core.command.IdcUrlBuilder;
import com.igexin.push.http.TaskParams;

import org.json.JSONArray;

public final class ConfigFetchTask extends TaskParams {
  /**
   * Static, so each new task replaces the list that every instance reads in onResponse.
   */
  public static JSONArray idcList;
  public static final String empty = "";
  public ConfigFetchTask(String str, JSONArray jsonArray) {
    super(str);
    setIdcList(jsonArray);
  }

  private static void setIdcList(JSONArray jsonArray){
    idcList = jsonArray;
  }

  @Override
  public final void onError(Exception localException) {
    PushConfigStore.getInstance().setQuota(System.currentTimeMillis());
    StringBuilder err = new StringBuilder(StringDecoder.decode("").intern()).append(localException.toString());
    String errStr = err.toString();
    DebugLog.log(errStr);
  }

  @Override
  public final void onResponse(byte[] data) {
    if (data != null) {
      try {
        // Flag 0 is Base64.DEFAULT.
        byte[] decodedData = Base64.decode(data, 0);
        byte[] decompressedData = ByteCodec.decompress(decodedData);
        String jsonConfigStr = new String(decompressedData);
        DebugLog.log(StringDecoder.decode("").intern().concat(jsonConfigStr));

        PushConfig fetchPushConfig = PushConfig.getInstance();
        TaskScheduler.getInstance().schedule(new PushConfigSaveTask(fetchPushConfig, jsonConfigStr), true, false);

        ConfigUpdater.apply(jsonConfigStr, true);
        // The reset happens only after the config is applied, so an exception earlier leaves the
        // failure time recorded by the catch below.
        PushConfigStore.getInstance().setQuota(0L);
        if (idcList == null) return;

        PushConfig idcConfig = PushConfig.getInstance();
        String jsonIdcList = idcList.toString();
        TaskScheduler.getInstance().schedule(new IdcConfigSaveTask(idcConfig, jsonIdcList), true, false);
        SDKUrlConfig.setIdcConfigUrl(IdcUrlBuilder.buildUrl(idcList));
      } catch (Exception localException) {
        PushConfigStore.getInstance().setQuota(System.currentTimeMillis());
        // The time is recorded first, then the same exception is rethrown so the caller still sees
        // the failure.
        throw localException;
      }
    }
  }

  @Override
  public final int getTaskId() {
    return 0;
  }
}
