/*
 * Screens an incoming pass-through message command and queues an UnvarnishedMessageTask for it
 * when it is accepted. Unlike the notification handler, it has no notification-setting gate and
 * sends the h command built from the message id before any check, so that command goes out for
 * every message. The push-enabled setting (code 1020) is checked next, then, if the controller
 * enables it, a signature check of the message JSON (code 1021). Each failure is sent as an
 * ExtrasCommand with the message id and the optional package tag.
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
import com.vivo.push.command2.UnvarnishedMessageCommand;
import com.vivo.push.model.UnvarnishedMessage;
import com.vivo.push.util.Logger2;
import com.vivo.push.util.PackageUtil;

import java.util.HashMap;

final class PassThroughHandler extends PushHandlerBase
{
  PassThroughHandler(PushCommand command)
  {
    super(command);
  }
  
  @Override
  protected final void handle(PushCommand command)
  {
    // Cast without a null or type check: a null command fails at getMessageId below, and any other
    // subtype throws ClassCastException.
    UnvarnishedMessageCommand messageCommand = (UnvarnishedMessageCommand)command;
    h aliasCommand = new h(String.valueOf(messageCommand.getMessageId()));
    PushController.getInstance().sendCommand(aliasCommand);
    boolean enablePush = ClientConfigManagerImpl.getInstance(this.context).isEnablePush();
    String packageKey = StringDecoder.decode("").intern();
    String messageIdKey = StringDecoder.decode("").intern();
    String tag = StringDecoder.decode("").intern();
    if (!enablePush)
    {
      // Only the command's string form is logged here, between two prefixes.
      Logger2.d(tag, StringDecoder.decode("").intern() + command + StringDecoder.decode("").intern());
      ExtrasCommand extrasCommand = new ExtrasCommand(1020L);
      HashMap<String, String> extras = new HashMap<>();
      extras.put(messageIdKey, String.valueOf(messageCommand.getMessageId()));
      String packageTag = PackageUtil.getPackageTag(this.context, this.context.getPackageName());
      if (!TextUtils.isEmpty(packageTag)) {
        extras.put(packageKey, packageTag);
      }
      extrasCommand.setExtras(extras);
      PushController.getInstance().sendCommand(extrasCommand);
      return;
    }
    // The signature is checked against the raw message JSON, not the parsed message.
    if ((PushController.getInstance().isSignatureCheckEnabled()) && (!verifySignature(PackageUtil.getPublicKey(this.context), messageCommand.getMessageJson(), messageCommand.getSignature())))
    {
      ExtrasCommand extrasCommand = new ExtrasCommand(1021L);
      HashMap<String, String> extras = new HashMap<>();
      extras.put(messageIdKey, String.valueOf(messageCommand.getMessageId()));
      String packageTag = PackageUtil.getPackageTag(this.context, this.context.getPackageName());
      if (!TextUtils.isEmpty(packageTag)) {
        extras.put(packageKey, packageTag);
      }
      extrasCommand.setExtras(extras);
      PushController.getInstance().sendCommand(extrasCommand);
      return;
    }
    UnvarnishedMessage message = messageCommand.getMessage();
    if (message != null)
    {
      int targetType = message.getTargetType();
      String tragetContent = message.getTragetContent();
      Logger2.d(tag, StringDecoder.decode("").intern() + targetType + StringDecoder.decode("").intern() + tragetContent);
      // Queued with TaskRunner.post, where the notification handler uses TaskRunner.execute;
      // handle returns right after.
      TaskRunner.post(new UnvarnishedMessageTask(this, message));
      return;
    }
    // A null parsed message is only logged: unlike the notification handler, no stat code is
    // reported and no ExtrasCommand is sent.
    Logger2.e(tag, "");
  }
}
