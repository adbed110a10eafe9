/*
 * Downloads an image, stores it as a PNG in the image cache directory and reports the outcome
 * through an optional callback. Two substrings are removed from the file name before the path is
 * built. On success the saved path is written into the action bean, in the ActionConfig field
 * chosen by the icon type: group for TYPE_LARGE_ICON and tag for TYPE_SMALL_ICON. Other types
 * store nothing.
 */
package com.igexin.push.core.request;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import apkmanager.stringen.v1.StringDecoder;

import com.igexin.push.core.CoreConstants;
import com.igexin.push.core.message.ActionConfig;
import com.igexin.push.extension.mod.BaseActionBean;
import com.igexin.push.http.TaskParams;

import java.io.File;
import java.io.FileOutputStream;

public final class ImageDownloadTask extends TaskParams {
  private static final String empty = "";
  public static final int ACTION_ID = 65557;
  public static final int TYPE_SMALL_ICON = 2;
  public static final int TYPE_LARGE_ICON = 8;
  private ImageDownloadCallback callback;
  private BaseActionBean actionBean;
  private String fileName;
  private String imageUrl;
  private int type;

  public ImageDownloadTask(String url, String fileName, String imageUrl, BaseActionBean bean, int type, ImageDownloadCallback callback) {
    super(url);
    this.actionBean = bean;
    this.imageUrl = imageUrl;
    this.type = type;
    this.callback = callback;
    this.fileName = fileName;
    postRequest = false;
  }

  private static void ensureDirectory() {
    File desFile = new File(CoreConstants.imageCacheDir);
    // mkdirs also creates any missing parent directories, and its result is not checked.
    if (!desFile.exists()) {
      desFile.mkdirs();
    }
  }

  @Override
  public final void onError(Exception exception) {
    if (callback != null) callback.onFailure();
  }

  @Override
  public final void onResponse(byte[] data) {
    // Cleared first so that a failure anywhere below leaves it false.
    succeeded = false;
    try {
      String replaceStr = StringDecoder.decode("").intern();
      String replacedStr = StringDecoder.decode("").intern();
      fileName = fileName.replace(replaceStr, "").replace(replacedStr, "");
      ensureDirectory();
      String imagePath = CoreConstants.imageCacheDir + fileName + StringDecoder.decode("").intern();
      FileOutputStream outputStream = new FileOutputStream(imagePath);
      Bitmap.CompressFormat compressFormat = Bitmap.CompressFormat.PNG;
      // decodeByteArray returns null when the bytes are not a decodable image, which leads to the
      // failure branch below.
      Bitmap source = BitmapFactory.decodeByteArray(data, 0, data.length);
      if (source == null) {
        outputStream.close();
        succeeded = false;
      } else {
        // The quality argument of 100 has no effect for PNG, which is lossless.
        source.compress(compressFormat, 100, outputStream);
        outputStream.close();
        source.recycle();

        // The path is stored in the bean before the callback runs, so onSuccess sees it.
        setImagePath(imagePath);
        succeeded = true;
      }
      if (callback != null) {
        if (succeeded) {
          callback.onSuccess(actionBean);
        } else {
          new Exception(StringDecoder.decode("").intern());
          callback.onFailure();
        }
      }
    } catch (Exception exception) {
    }
  }

  @Override
  public final int getTaskId() {
    return 65557;
  }

  // Stores the saved image path in the bean field that matches the icon type
  private void setImagePath(String imagePath) {
    // The ActionConfig cast happens only for the two icon types, and any other type leaves the
    // bean untouched.
    switch (type) {
      case ImageDownloadTask.TYPE_LARGE_ICON: {
        ((ActionConfig) actionBean).group = imagePath;
        break;
      }
      case ImageDownloadTask.TYPE_SMALL_ICON: {
        ((ActionConfig) actionBean).tag = imagePath;
        break;
      }
      default:
        break;
    }
  }
}
