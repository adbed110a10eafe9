/*
 * Uploads a block of bytes as a JSON body made of a fixed type field, the numeric upload type, the
 * app id and the ByteCodec-compressed data as a string. A response whose result field equals the
 * success flag sets success. For type 10 it also clears stored state. When saveToDb is set it
 * updates a database table through CoreRegistry and may schedule a DbUploadCallback. The public
 * constructor uses type 10 with a caller-given URL, and the private one uses the configured BI
 * upload URL.
 */
package com.igexin.push.core.request;

import android.content.ContentValues;

import apkmanager.stringen.v1.StringDecoder;

import com.igexin.base.codec.ByteCodec;
import com.igexin.base.core.task.TaskScheduler;
import com.igexin.push.config.SDKUrlConfig;
import com.igexin.push.core.CoreConstants;
import com.igexin.push.core.CoreRegistry;
import com.igexin.push.core.cache.DbUploadCallback;
import com.igexin.push.core.cache.PushConfigStore;
import com.igexin.push.http.TaskParams;
import com.igexin.push.util.CacheFile;

import lombok.SneakyThrows;

import org.json.JSONObject;

public final class BiUploadTask extends TaskParams {
  public static final String empty = "";
  private boolean saveToDb = false;
  public boolean success = false;
  private int type;

  public BiUploadTask(String url, byte[] data) {
    super(url);
    type = 10;
    buildRequestBody(data, 10);
  }

  private BiUploadTask(byte[] data, int type) {
    super(SDKUrlConfig.getBiUploadServiceUrl());
    this.type = type;
    buildRequestBody(data, type);
  }

  /**
   * If any step throws, the exception is swallowed and this.data is left unassigned by this
   * method.
   */
  private void buildRequestBody(byte[] data, int type) {
    JSONObject body = new JSONObject();
    try {
      String typeKey = StringDecoder.decode("").intern();
      String typeValue = StringDecoder.decode("").intern();
      body.put(typeKey, typeValue);

      String biTypeKey = StringDecoder.decode("").intern();
      String callId = String.valueOf(type);
      body.put(biTypeKey, callId);

      String appidKey = StringDecoder.decode("").intern();
      body.put(appidKey, CoreConstants.appId);

      String dataKey = StringDecoder.decode("").intern();
      byte[] compressData = ByteCodec.compress(data);
      // The compressed bytes are turned into text with a charset name from StringDecoder so that
      // they can sit in a JSON string field.
      String string = new String(compressData, StringDecoder.decode("").intern());
      body.put(dataKey, string);

      this.data = body.toString().getBytes();
    } catch (Exception localException) {
    }
  }

  @Override
  @SneakyThrows
  public final void onResponse(byte[] data) {
    // The bytes are read with the platform default charset. A malformed body throws JSONException,
    // which SneakyThrows lets propagate without a throws clause.
    String dataStr = new String(data);
    JSONObject biUploadResponse = new JSONObject(dataStr);
    String resultKey = StringDecoder.decode("").intern();
    // A response that lacks the result key, or whose result differs from the success flag, leaves
    // success false and changes nothing.
    if (!biUploadResponse.has(resultKey)) return;
    String result = biUploadResponse.getString(resultKey);
    String successFlag = StringDecoder.decode("").intern();
    if (!successFlag.equals(result)) return;
    success = true;
    // Only type 10 uploads, the type the public constructor uses, clear the cached state.
    if (type == 10) {
      CacheFile.clearStoredState();
    }
    if (saveToDb) {
      ContentValues values = new ContentValues();
      String successCol = StringDecoder.decode("").intern();
      values.put(successCol, StringDecoder.decode("").intern());
      String[] whereColumns = new String[]{successCol};
      String[] whereArgs = new String[]{StringDecoder.decode("").intern()};
      String tableName = StringDecoder.decode("").intern();
      CoreRegistry.Holder.getInstance().dbHelper.update(tableName, values, whereColumns, whereArgs);

      PushConfigStore configStore = PushConfigStore.getInstance();
      long currentTime = System.currentTimeMillis();
      // The timestamp is replaced before scheduling, so a second success within the same
      // millisecond schedules no further upload.
      if (CoreConstants.reportInterval != currentTime) {
        CoreConstants.reportInterval = currentTime;

        TaskScheduler.getInstance().schedule(new DbUploadCallback(configStore), false, true);
      }
    }
  }

  @Override
  public final int getTaskId() {
    return 0;
  }
}
