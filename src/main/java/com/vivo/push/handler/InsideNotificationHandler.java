/*
 * Screens an incoming notification command and either reports why it was dropped or hands the
 * parsed item to NotificationShowTask for display. handle runs its gates in a fixed order: the
 * system notification setting for this package, then the client's push-enabled setting, then an
 * optional signature check of the item JSON. Each failing gate sends an ExtrasCommand with its own
 * code (2101, 1020, 1021), the message id and, when present, the package tag. A command of type h
 * built from the message id is sent only once the first gate passes. ResultCallback is the
 * download-result hook that NotifyStatCallback implements.
 */
package com.vivo.push.handler;

import android.text.TextUtils;

import apkmanager.stringen.v1.StringDecoder;

import com.vivo.push.PushCommand;
import com.vivo.push.PushController;
import com.vivo.push.TaskRunner;
import com.vivo.push.cache.ClientConfigManagerImpl;
import com.vivo.push.b.h;
import com.vivo.push.command2.ExtrasCommand;
import com.vivo.push.command2.NotificationItemCommand;
import com.vivo.push.model.InsideNotificationItem;
import com.vivo.push.util.Logger2;
import com.vivo.push.util.NotifyUtil;
import com.vivo.push.util.PackageUtil;
import com.vivo.push.util.StatReporter;

import java.util.HashMap;

public final class InsideNotificationHandler extends PushHandlerBase
{
  InsideNotificationHandler(PushCommand command)
  {
    super(command);
  }
  
  @Override
  protected final void handle(PushCommand command)
  {
    String tag = StringDecoder.decode("").intern();
    // A null command is logged and dropped with no report, because there is no message id to put
    // in extras.
    if (command == null)
    {
      Logger2.e(tag, "");
      return;
    }
    // Read up front but only tested after the notification-setting gate and the h command send, so
    // a client with push disabled still sends that command.
    boolean enablePush = ClientConfigManagerImpl.getInstance(this.context).isEnablePush();
    // Cast without a type check: any other PushCommand subtype throws ClassCastException here,
    // after the null test and before any report.
    NotificationItemCommand itemCommand = (NotificationItemCommand)command;
    boolean notificationEnabled = NotifyUtil.isNotificationEnabled(this.context, this.context.getPackageName());
    String packageKey = StringDecoder.decode("").intern();
    String messageIdKey = StringDecoder.decode("").intern();
    // Checked before anything is sent, so with notifications blocked for this package only code
    // 2101 is reported and the h command below never goes out.
    if (!notificationEnabled)
    {
      ExtrasCommand extrasCommand = new ExtrasCommand(2101L);
      HashMap<String, String> extras = new HashMap<>();
      extras.put(messageIdKey, String.valueOf(itemCommand.getMessageId()));
      String packageTag = PackageUtil.getPackageTag(this.context, this.context.getPackageName());
      // The package tag is optional: a null or empty tag leaves the map with just the message id
      // entry.
      if (!TextUtils.isEmpty(packageTag)) {
        extras.put(packageKey, packageTag);
      }
      extrasCommand.setExtras(extras);
      PushController.getInstance().sendCommand(extrasCommand);
      return;
    }
    // Sent for every message that passes the notification-setting gate, before the push-enabled
    // and signature gates, so it also goes out for messages rejected later.
    h aliasCommand = new h(String.valueOf(itemCommand.getMessageId()));
    PushController.getInstance().sendCommand(aliasCommand);
    Logger2.d(tag, StringDecoder.decode("").intern() + this.context.getPackageName() + StringDecoder.decode("").intern() + enablePush);
    if (!enablePush)
    {
      ExtrasCommand extrasCommand = new ExtrasCommand(1020L);
      HashMap<String, String> extras = new HashMap<>();
      extras.put(messageIdKey, String.valueOf(itemCommand.getMessageId()));
      String packageTag = PackageUtil.getPackageTag(this.context, this.context.getPackageName());
      if (!TextUtils.isEmpty(packageTag)) {
        extras.put(packageKey, packageTag);
      }
      extrasCommand.setExtras(extras);
      PushController.getInstance().sendCommand(extrasCommand);
      return;
    }
    // Verification is skipped entirely when the controller has signature checks off; otherwise the
    // item JSON must verify against its signature with the app's public key, or code 1021 is
    // reported.
    if ((PushController.getInstance().isSignatureCheckEnabled()) && (!verifySignature(PackageUtil.getPublicKey(this.context), itemCommand.getNotificationItemJson(), itemCommand.getSignature())))
    {
      ExtrasCommand extrasCommand = new ExtrasCommand(1021L);
      HashMap<String, String> extras = new HashMap<>();
      extras.put(messageIdKey, String.valueOf(itemCommand.getMessageId()));
      String packageTag = PackageUtil.getPackageTag(this.context, this.context.getPackageName());
      if (!TextUtils.isEmpty(packageTag)) {
        extras.put(packageKey, packageTag);
      }
      extrasCommand.setExtras(extras);
      PushController.getInstance().sendCommand(extrasCommand);
      return;
    }
    InsideNotificationItem item = itemCommand.getNotificationItem();
    if (item != null)
    {
      int targetType = item.getTargetType();
      String tragetContent = item.getTragetContent();
      Logger2.d(tag, StringDecoder.decode("").intern() + targetType + StringDecoder.decode("").intern() + tragetContent);
      // handle returns right after giving the task to TaskRunner; the arrival callback, status
      // check and image download all happen in NotificationShowTask.run.
      TaskRunner.execute(new NotificationShowTask(this, item, itemCommand));
      return;
    }
    // A command that passes every gate but has a null item cannot be shown; it is logged and
    // reported through StatReporter with code 1027 instead of as an ExtrasCommand.
    Logger2.e(tag, StringDecoder.decode("").intern());
    Logger2.logWarn(this.context, StringDecoder.decode("").intern() + itemCommand.getMessageId());
    StatReporter.reportMessage(this.context, itemCommand.getMessageId(), 1027L);
  }
  
  /**
   * Result hook for the notification image download: NotificationShowTask hands a
   * NotifyStatCallback implementing it to ImageDownloadTask.
   */
  public static abstract interface ResultCallback
  {
    public abstract void onFail();
    
    public abstract void onSucceed();
  }
}
