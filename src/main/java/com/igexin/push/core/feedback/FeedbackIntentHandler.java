/*
 * Handles a feedback intent in two stages: it checks the package name and auth extras, rewrites
 * the auth extra and passes the intent to IntentDispatcher. It then copies ids from the intent
 * into a PushTaskBean and reports an action id and result text through FeedbackImpl. Every extra
 * key comes from StringDecoder. handleFeedback is static and uses no instance state, so it needs
 * no singleton.
 */
package com.igexin.push.core.feedback;

import android.content.Intent;

import apkmanager.stringen.v1.StringDecoder;

import com.igexin.push.core.CoreConstants;
import com.igexin.push.core.IntentDispatcher;
import com.igexin.push.extension.mod.PushTaskBean;
import com.igexin.sdk.main.FeedbackImpl;

public class FeedbackIntentHandler {
  private static final String empty = "";
  private static FeedbackIntentHandler instance;

  /**
   * Creates the single instance on first use, locking on the class so that concurrent first calls
   * build only one.
   */
  public static FeedbackIntentHandler getInstance() {
    if (instance == null) {
      synchronized (FeedbackIntentHandler.class) {
        if (instance == null) {
          instance = new FeedbackIntentHandler();
        }
      }
    }
    return instance;
  }

  public static void handleFeedback(Intent intent){
    String packagenameKey = StringDecoder.decode("").intern();
    String packagenameValue = intent.getStringExtra(packagenameKey);
    String authKey = StringDecoder.decode("").intern();
    String authValue = intent.getStringExtra(authKey);
    // Only intents addressed to this package with the expected auth value are handled
    if (packagenameValue == null || authValue == null || !packagenameValue.equals(CoreConstants.appContext.getPackageName()) || !authValue.equals(CoreConstants.expectedAuth)) {
      return;
    }
    // The auth extra is overwritten before dispatch, so the dispatched intent carries replyAuth
    // rather than the value just checked.
    intent.putExtra(authKey,CoreConstants.replyAuth);
    IntentDispatcher.getInstance().dispatch(intent);
    PushTaskBean bean = new PushTaskBean();
    String appidKey = StringDecoder.decode("").intern();
    String appIdValue = intent.getStringExtra(appidKey);
    bean.setAppid(appIdValue);
    String messageidKey = StringDecoder.decode("").intern();
    String messageIdValue = intent.getStringExtra(messageidKey);
    bean.setMessageId(messageIdValue);
    String taskidKey = StringDecoder.decode("").intern();
    String taskIdValue = intent.getStringExtra(taskidKey);
    bean.setTaskId(taskIdValue);
    String incrementidKey = StringDecoder.decode("").intern();
    String incrementIdValue = intent.getStringExtra(incrementidKey);
    bean.setId(incrementIdValue);

    String successMsgKey = StringDecoder.decode("").intern();
    intent.getStringExtra(successMsgKey);
    String failedMsgKey = StringDecoder.decode("").intern();
    intent.getStringExtra(failedMsgKey);

    try {
      // The action id extra is parsed as a decimal integer and offset by 30010, so "2" gives
      // 30012. A missing or non-numeric extra makes parseInt throw, which skips the report
      // entirely.
      int actionidStr = Integer.parseInt(intent.getStringExtra(StringDecoder.decode("").intern())) + 30010;
      bean.setCurrentActionid(actionidStr);
      String result = StringDecoder.decode("").intern();
      // The boolean extra defaults to false, so an intent without it takes the failure branch and
      // appends the failed-message extra.
      if (intent.getBooleanExtra(result,false)) {
        result = StringDecoder.decode("").intern() + intent.getStringExtra(successMsgKey);
      } else {
        result = StringDecoder.decode("").intern() +  intent.getStringExtra(failedMsgKey);
      }
      FeedbackImpl.getInstance().feedbackMessageAction(bean, String.valueOf(actionidStr), result);
    }catch (Exception e){}
  }

}
