/*
 * Runnable that finishes showing one notification item for InsideNotificationHandler. run first
 * offers the converted message to the owner's callback, and if that returns true it only reports
 * code 2120. Otherwise a positive value from checkNotificationStatus is reported as the stat code
 * itself, and display stops there. Only when both checks pass does it start an ImageDownloadTask
 * for the icon URL and an optional picture URL, with a NotifyStatCallback for the download result.
 */
package com.vivo.push.handler;

import android.net.NetworkInfo;
import android.text.TextUtils;

import apkmanager.stringen.v1.StringDecoder;

import com.vivo.push.command2.NotificationItemCommand;
import com.vivo.push.model.InsideNotificationItem;
import com.vivo.push.util.ImageDownloadTask;
import com.vivo.push.util.Logger2;
import com.vivo.push.util.MessageConverter;
import com.vivo.push.util.NetworkUtil;
import com.vivo.push.util.PackageUtil;
import com.vivo.push.util.StatReporter;

import java.util.HashMap;

final class NotificationShowTask
  implements Runnable
{
  /**
   * The handler that created the task; run and NotifyStatCallback read its context and callback.
   */
  final InsideNotificationHandler owner;
  final InsideNotificationItem item;
  /**
   * The source command, which supplies the message id for every report.
   */
  final NotificationItemCommand message;
  
  NotificationShowTask(InsideNotificationHandler owner, InsideNotificationItem item, NotificationItemCommand message)
  {
    this.owner = owner;
    this.item = item;
    this.message = message;
  }
  
  @Override
  public final void run()
  {
    boolean arrived = this.owner.callback.onNotificationMessageArrived(this.owner.context, MessageConverter.toNotificationMessage(this.item));
    String packageKey = StringDecoder.decode("").intern();
    String messageIdKey = StringDecoder.decode("").intern();
    String logPrefix = StringDecoder.decode("").intern();
    String tag = StringDecoder.decode("").intern();
    if (arrived)
    {
      Logger2.i(tag, logPrefix + this.owner.context.getPackageName() + StringDecoder.decode("").intern());
      Logger2.logInfo(this.owner.context, StringDecoder.decode("").intern());
      HashMap<String, String> extras = new HashMap<>();
      extras.put(messageIdKey, String.valueOf(this.message.getMessageId()));
      String packageTag = PackageUtil.getPackageTag(this.owner.context, this.owner.context.getPackageName());
      if (!TextUtils.isEmpty(packageTag)) {
        extras.put(packageKey, packageTag);
      }
      StatReporter.report(2120L, extras);
      return;
    }
    // Zero or a negative status lets display go on; any positive value doubles as the stat code,
    // so a status of 3 is sent as report(3, extras).
    int status = this.owner.checkNotificationStatus();
    if (status > 0)
    {
      Logger2.i(tag, logPrefix + this.owner.context.getPackageName() + StringDecoder.decode("").intern() + status);
      Logger2.logInfo(this.owner.context, StringDecoder.decode("").intern().concat(String.valueOf(status)));
      HashMap<String, String> extras = new HashMap<>();
      extras.put(messageIdKey, String.valueOf(this.message.getMessageId()));
      String packageTag = PackageUtil.getPackageTag(this.owner.context, this.owner.context.getPackageName());
      if (!TextUtils.isEmpty(packageTag)) {
        extras.put(packageKey, packageTag);
      }
      StatReporter.report(status, extras);
      return;
    }
    // Built before the picture URL is chosen; the URLs to fetch are only passed later, to execute.
    ImageDownloadTask downloadTask = new ImageDownloadTask(this.owner.context, this.item, this.message.getMessageId(), this.owner.callback.isAllowNet(this.owner.context), new NotifyStatCallback(this));
    boolean showBigPicOnMobileNet = this.item.isShowBigPicOnMobileNet();
    // The pure picture URL takes priority; the cover URL is only the fallback when that one is
    // null or empty.
    String picUrl = this.item.getPurePicUrl();
    if (TextUtils.isEmpty(picUrl)) {
      picUrl = this.item.getCoverUrl();
    }
    if (!TextUtils.isEmpty(picUrl))
    {
      Logger2.w(tag, StringDecoder.decode("").intern().concat(String.valueOf(showBigPicOnMobileNet)));
      // When big pictures are not allowed on mobile data, the current connection is classified
      // before the picture is kept.
      if (!showBigPicOnMobileNet)
      {
        Logger2.logError(this.owner.context, StringDecoder.decode("").intern());
        NetworkInfo networkInfo = NetworkUtil.getActiveNetworkInfo(this.owner.context);
        // 0: not connected, 1: mobile, 2: wifi, 3: other
        int networkType;
        // Missing network info, or any state other than CONNECTED, counts as not connected, and
        // the picture is then kept.
        if ((networkInfo == null) || (networkInfo.getState() != NetworkInfo.State.CONNECTED))
        {
          networkType = 0;
        }
        else
        {
          int type = networkInfo.getType();
          // Maps ConnectivityManager types: TYPE_WIFI (1) becomes 2, TYPE_MOBILE (0) becomes 1 and
          // any other type 3; a connected mobile network thus gives 1.
          networkType = type == 1 ? 2 : type == 0 ? 1 : 3;
        }
        // Only a mobile connection drops the picture: picUrl becomes null and both URLs are
        // cleared on the item, so only the icon is fetched.
        if (networkType == 1)
        {
          picUrl = null;
          this.item.clearCoverUrl();
          this.item.clearPurePicUrl();
        }
      }
      else
      {
        Logger2.logError(this.owner.context, StringDecoder.decode("").intern());
      }
    }
    // The array always has two slots, icon first and picture second; the picture slot may be null
    // or empty when there is no picture or it was dropped on mobile data.
    downloadTask.execute(new String[] { this.item.getIconUrl(), picUrl });
  }
}
