/*
 * Turns the result of a notification's image download into stat reports, reaching the message id
 * and package tag through the owning NotificationShowTask and its handler.
 */
package com.vivo.push.handler;

import android.text.TextUtils;

import apkmanager.stringen.v1.StringDecoder;

import com.vivo.push.PushController;
import com.vivo.push.util.Logger2;
import com.vivo.push.util.PackageUtil;
import com.vivo.push.util.StatReporter;

import java.util.HashMap;

final class NotifyStatCallback
  implements InsideNotificationHandler.ResultCallback
{
  final NotificationShowTask task;
  
  NotifyStatCallback(NotificationShowTask task)
  {
    this.task = task;
  }
  
  /**
   * Failure always reports code 2122 with the message id and, if non-empty, the package tag.
   */
  @Override
  public final void onFail()
  {
    HashMap<String, String> extras = new HashMap<>();
    String messageId = String.valueOf(this.task.message.getMessageId());
    extras.put(StringDecoder.decode("").intern(), messageId);
    String packageTag = PackageUtil.getPackageTag(this.task.owner.context, this.task.owner.context.getPackageName());
    if (!TextUtils.isEmpty(packageTag)) {
      extras.put(StringDecoder.decode("").intern(), packageTag);
    }
    StatReporter.report(2122L, extras);
  }
  
  @Override
  public final void onSucceed()
  {
    long version = PushController.getInstance().getServiceVersion();
    // Success is reported only for service version 1340 or 1400 and above; for example 1350 or
    // 1399 fall through to the log below, while 1340 and 1400 report code 6.
    if ((version >= 1400L) || (version == 1340L))
    {
      HashMap<String, String> extras = new HashMap<>();
      String key = StringDecoder.decode("").intern();
      String value = StringDecoder.decode("").intern();
      // One decoded value is reused for three entries: under the first key here and under the two
      // keys added after the package tag.
      extras.put(key, value);
      String messageId = String.valueOf(this.task.message.getMessageId());
      extras.put(StringDecoder.decode("").intern(), messageId);
      String packageTag = PackageUtil.getPackageTag(this.task.owner.context, this.task.owner.context.getPackageName());
      if (!TextUtils.isEmpty(packageTag)) {
        extras.put(StringDecoder.decode("").intern(), packageTag);
      }
      extras.put(StringDecoder.decode("").intern(), value);
      extras.put(StringDecoder.decode("").intern(), value);
      StatReporter.report(6L, extras);
      return;
    }
    // Versions outside the accepted set only log the version; no stat is sent.
    String versionText = String.valueOf(version);
    String logMessage = StringDecoder.decode("").intern().concat(versionText);
    Logger2.i(StringDecoder.decode("").intern(), logMessage);
  }
}
