/*
 * Base for push-intent processors: handleIntent gates an intent with accepts, parses it through
 * the subclass's parseMessage, filters it with shouldHandle, then maps getResultType to two flags,
 * handled and display, and shows a notification only when both are set and shouldContinue agrees.
 * The other members are helpers for subclasses: intent-extra readers with fallbacks, per-package
 * switch lookups, and handleMessage. handleMessage checks a message's signed content field against
 * a stored per-package key and falls back to a freshly requested token, which it stores when it
 * verifies. Notification cancel helpers pick tag or id depending on platform support.
 */
package com.meizu.cloud.pushsdk.handler.dispatch;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.SparseArray;

import apkmanager.stringen.v1.StringDecoder;

import com.meizu.cloud.pushinternal.DebugLogger;
import com.meizu.cloud.pushsdk.PushManager2;
import com.meizu.cloud.pushsdk.log.DeviceIdUtil;
import com.meizu.cloud.pushsdk.handler.HandlerCallback;
import com.meizu.cloud.pushsdk.handler.MessageProcessor;
import com.meizu.cloud.pushsdk.handler.MessageSerializer;
import com.meizu.cloud.pushsdk.handler.MessageV3;
import com.meizu.cloud.pushsdk.handler.MzPushMessage;
import com.meizu.cloud.pushsdk.handler.dispatch.notify.NotificationDisplayer;
import com.meizu.cloud.pushsdk.handler.dispatch.validate.MessageRule;
import com.meizu.cloud.pushsdk.network.PushClient2;
import com.meizu.cloud.pushsdk.network.model.PushRequest;
import com.meizu.cloud.pushsdk.notification.NotificationListener;
import com.meizu.cloud.pushsdk.notification.model.NotificationModel;
import com.meizu.cloud.pushsdk.notification.helper.NotificationHelper;
import com.meizu.cloud.pushsdk.platform.request.PlatformManager;
import com.meizu.cloud.pushsdk.util.CryptoUtils;
import com.meizu.cloud.pushsdk.util.MinSdkChecker;
import com.meizu.cloud.pushsdk.util.MzSystemUtils;
import com.meizu.cloud.pushsdk.util.NotificationIdStore;

import org.json.JSONObject;

/**
 * T is the parsed message type that parseMessage returns and that every hook in handleIntent
 * receives.
 */
public abstract class AbstractPushHandler<T> implements MessageProcessor {
  /**
   * Maps the value returned by getType to a name that handleIntent uses only in a log line; a type
   * with no entry yields null, which the concatenation prints as "null".
   */
  private SparseArray<String> flagNames;

  /**
   * Holds the application context rather than the caller's context, so the handler does not keep a
   * shorter-lived context alive.
   */
  private Context appContext;

  private HandlerCallback handler;

  protected AbstractPushHandler(Context context, HandlerCallback callback) {
    // Rejected at once because every helper reaches platform services through getContext.
    if (context == null) {
      throw new IllegalArgumentException(StringDecoder.decode("").intern());
    }
    this.appContext = context.getApplicationContext();
    this.handler = callback;
    // Twenty entries are registered, and each key is a distinct power of two from 2 to 1048576.
    this.flagNames = new SparseArray<String>();
    this.flagNames.put(2, StringDecoder.decode("").intern());
    this.flagNames.put(4, StringDecoder.decode("").intern());
    this.flagNames.put(16, StringDecoder.decode("").intern());
    this.flagNames.put(32, StringDecoder.decode("").intern());
    this.flagNames.put(8, StringDecoder.decode("").intern());
    this.flagNames.put(64, StringDecoder.decode("").intern());
    this.flagNames.put(128, StringDecoder.decode("").intern());
    this.flagNames.put(256, StringDecoder.decode("").intern());
    this.flagNames.put(512, StringDecoder.decode("").intern());
    this.flagNames.put(2048, StringDecoder.decode("").intern());
    this.flagNames.put(1024, StringDecoder.decode("").intern());
    this.flagNames.put(4096, StringDecoder.decode("").intern());
    this.flagNames.put(8192, StringDecoder.decode("").intern());
    this.flagNames.put(16384, StringDecoder.decode("").intern());
    this.flagNames.put(32768, StringDecoder.decode("").intern());
    this.flagNames.put(65536, StringDecoder.decode("").intern());
    this.flagNames.put(131072, StringDecoder.decode("").intern());
    this.flagNames.put(262144, StringDecoder.decode("").intern());
    this.flagNames.put(524288, StringDecoder.decode("").intern());
    this.flagNames.put(1048576, StringDecoder.decode("").intern());
  }

  /**
   * Returns the result type that decides how {@link #handleIntent(Intent)} goes on with the message.
   */
  protected int getResultType(T message) {
    // The default of 0 makes a subclass that does not override this count as handled and
    // displayable, subject to shouldContinue.
    return 0;
  }

  /**
   * Parse the push message from intent and the subclass must override this function.
   */
  protected abstract T parseMessage(Intent intent);

  /**
   * This function is called before handleIntent()'s display
   *
   * @param message return by {@link #parseMessage(Intent)}
   */
  protected void beforeHandle(T message) {
  }

  protected void onAfterDisplay(T message) {
  }

  /**
   * The default accepts everything; returning false makes handleIntent return false before
   * beforeHandle or any other hook runs.
   */
  protected boolean shouldHandle(T message, String uri) {
    return true;
  }

  protected void onAfterShow(T message) {
  }

  /**
   * Display the notification display.
   *
   * @param message   return by {@link #parseMessage(Intent)}
   * @param listener returned by {@link #buildNotificationStyle(Object)}
   */
  protected abstract void displayNotification(
      T message, NotificationListener listener);

  /**
   * This function is called at the last position.
   */
  protected void afterHandle(T message) {
  }

  protected Context getContext() {
    return this.appContext;
  }

  /**
   * Falls back to the device id when the intent is null or the extra is missing or empty, and logs
   * that fallback at error level.
   */
  protected String getPushId(Intent intent) {
    String pushId = null;
    if (intent != null) {
      pushId = intent.getStringExtra(StringDecoder.decode("").intern());
    }
    if (TextUtils.isEmpty(pushId)) {
      pushId = DeviceIdUtil.getDeviceId(getContext());
      DebugLogger.e(StringDecoder.decode("").intern(), StringDecoder.decode("").intern() + pushId);
    }
    return pushId;
  }

  /**
   * Unlike getPushId, this reader and the ones below dereference the intent directly, so a null
   * intent throws NullPointerException.
   */
  protected String getMessageId(Intent intent) {
    return intent.getStringExtra(StringDecoder.decode("").intern());
  }

  protected String getTaskId2(Intent intent) {
    return intent.getStringExtra(StringDecoder.decode("").intern());
  }

  protected String getTimestamp(Intent intent) {
    String timestamp = intent.getStringExtra(StringDecoder.decode("").intern());
    DebugLogger.i(StringDecoder.decode("").intern(), StringDecoder.decode("").intern() + timestamp);
    if (TextUtils.isEmpty(timestamp)) {
      // The fallback is whole seconds, not milliseconds; for example 12,345,678 ms becomes
      // "12345".
      return String.valueOf(System.currentTimeMillis() / 1000);
    } else {
      return timestamp;
    }
  }

  protected String getTargetPackage(Intent intent) {
    String pkg = intent.getStringExtra(StringDecoder.decode("").intern());
    if (TextUtils.isEmpty(pkg)) {
      // A missing or empty target falls back to this app's own package name.
      return getContext().getPackageName();
    }
    return pkg;
  }

  protected String getPayload(Intent intent) {
    return intent.getStringExtra(StringDecoder.decode("").intern());
  }

  protected boolean isFlagSet(Intent intent) {
    // A missing extra reads as false.
    boolean result = intent.getBooleanExtra(StringDecoder.decode("").intern(), false);
    DebugLogger.i(StringDecoder.decode("").intern(), StringDecoder.decode("").intern() + result);
    return result;
  }

  protected long getDurationExtra(Intent intent) {
    // A missing extra reads as 0.
    long duration = intent.getLongExtra(StringDecoder.decode("").intern(), 0);
    DebugLogger.i(StringDecoder.decode("").intern(), StringDecoder.decode("").intern() + duration);
    return duration;
  }

  private String getFlagName(int flag) {
    return flagNames.get(flag);
  }

  protected HandlerCallback getHandlerCallback() {
    return this.handler;
  }

  /**
   * The default returns null, and handleIntent passes the result straight to displayNotification,
   * so implementations must accept a null listener.
   */
  protected NotificationListener buildNotificationStyle(T message) {
    return null;
  }

  /**
   * Checks the per-package switch: type 0 and type 1 each read their own stored setting.
   */
  protected boolean isSwitchOn(int type, String packageName) {
    // Any type other than 0 or 1 skips the lookup and reports true.
    boolean enabled = true;
    if (type == 0) {
      enabled = NotificationIdStore.isNotificationSwitchOn(getContext(), packageName);
    } else if (type == 1) {
      enabled = NotificationIdStore.isMessageSwitchOn(getContext(), packageName);
    }
    String msg = packageName + (type == 0 ? StringDecoder.decode("").intern() : StringDecoder.decode("").intern()) + enabled;
    DebugLogger.i(StringDecoder.decode("").intern(), msg);
    return enabled;
  }

  /**
   * Returns true only when no key is stored for the package, the tag equals a fixed value, and a
   * one-time allowance is recorded. A non-empty stored key always yields false, so handleMessage
   * moves on to verifyMessage.
   */
  private boolean isPackageAllowed(String callPackage, MessageV3 message, String tag) {
    if (!TextUtils.isEmpty(callPackage)) {
      DebugLogger.i(StringDecoder.decode("").intern(), StringDecoder.decode("").intern());
      return false;
    } else {
      if (StringDecoder.decode("").intern().equals(tag)) {
        // a one-time permission stored for the package is consumed here
        if (NotificationIdStore.isAllowed(getContext(), message.getPackageName())) {
          // The allowance is cleared before returning true, so a second message for the same
          // package is refused here.
          NotificationIdStore.setAllowed(getContext(), message.getPackageName(), false);
          return true;
        } else {
          DebugLogger.i(StringDecoder.decode("").intern(), StringDecoder.decode("").intern());
        }
      } else {
        DebugLogger.i(StringDecoder.decode("").intern(), StringDecoder.decode("").intern());
      }
      return false;
    }
  }

  /**
   * An empty key fails without decrypting; otherwise the sign is decrypted with the key and the
   * plaintext is checked against the message by MessageRule.checkMessage.
   */
  private boolean verifyMessage(String callPackage, MessageV3 message, String sign) {
    if (TextUtils.isEmpty(callPackage)) {
      DebugLogger.e(StringDecoder.decode("").intern(), StringDecoder.decode("").intern());
      return false;
    } else {
      String body = CryptoUtils.decrypt(callPackage, sign);
      DebugLogger.i(StringDecoder.decode("").intern(), StringDecoder.decode("").intern() + body);
      boolean result = MessageRule.checkMessage(body, message);
      DebugLogger.i(StringDecoder.decode("").intern(), StringDecoder.decode("").intern() + result);
      return result;
    }
  }

  private String requestTokenWithRetry() {
    int times = 0;
    String md5 = null;
    // At most two requests: if the first returns a non-empty token it is used; if both are empty,
    // the second result, empty or null, is returned.
    while (times < 2) {
      md5 = requestToken();
      if (!TextUtils.isEmpty(md5)) {
        break;
      }
      ++times;
    }
    return md5;
  }

  /**
   * Checks run from cheapest to costliest: an empty content field fails at once, then the one-time
   * allowance, then the stored key, and only then a network token request.
   */
  protected final boolean handleMessage(MessageV3 messageV3, String tag) {
    String sign = MessageRule.extractContentField(messageV3);
    if (TextUtils.isEmpty(sign)) {
      DebugLogger.i(StringDecoder.decode("").intern(), StringDecoder.decode("").intern());
      return false;
    } else {
      // The value stored for the package serves as the decryption key in verifyMessage.
      String callPackage = NotificationIdStore.getStoredValue(getContext(), messageV3.getPackageName());
      DebugLogger.i(StringDecoder.decode("").intern(), StringDecoder.decode("").intern());
      if (isPackageAllowed(callPackage, messageV3, tag)) {
        DebugLogger.i(StringDecoder.decode("").intern(), StringDecoder.decode("").intern());
        return true;
      } else if (verifyMessage(callPackage, messageV3, sign)) {
        DebugLogger.i(StringDecoder.decode("").intern(), StringDecoder.decode("").intern());
        return true;
      } else {
        // the stored key failed, fetch a fresh one and keep it if it verifies
        callPackage = requestTokenWithRetry();
        DebugLogger.i(StringDecoder.decode("").intern(), StringDecoder.decode("").intern());
        if (verifyMessage(callPackage, messageV3, sign)) {
          // The fresh token is persisted only after it verifies, so a failing token never replaces
          // the stored key.
          NotificationIdStore.storeValue(getContext(), messageV3.getPackageName(), callPackage);
          DebugLogger.i(StringDecoder.decode("").intern(), StringDecoder.decode("").intern());
          return true;
        } else {
          DebugLogger.e(StringDecoder.decode("").intern(), StringDecoder.decode("").intern());
          return false;
        }
      }
    }
  }

  /**
   * Final gate in handleIntent; it is consulted for every result type, so any side effects it has
   * occur even when nothing is displayed.
   */
  protected boolean shouldContinue(T message) {
    return true;
  }

  protected void updateNotificationIcon(MessageV3 messageV3) {
    // Platforms without small-icon support are routed to the local compat path; the rest cancel
    // through PlatformManager.
    if (!MinSdkChecker.isSupportSetDrawableSmallIcon()) {
      showCompatNotification(messageV3);
    } else {
      NotificationModel model = NotificationModel.create(messageV3);
      if (model != null) {
        DebugLogger.e(StringDecoder.decode("").intern(), StringDecoder.decode("").intern() + model.getId() + StringDecoder.decode("").intern() + model.getTag());
        // A non-empty tag cancels by tag; otherwise the model's single id is cancelled. A null
        // model does nothing.
        if (!TextUtils.isEmpty(model.getTag())) {
          PlatformManager.getInstance(getContext()).cancelTag(messageV3.getUploadDataPackageName(), model.getTag());
        } else {
          PlatformManager.getInstance(getContext()).cancelIds(messageV3.getUploadDataPackageName(),
              new int[]{model.getId()});
        }
      }
    }
  }

  protected void showCompatNotification(MessageV3 message) {
    NotificationModel model = NotificationModel.create(message);
    if (model != null) {
      DebugLogger.i(StringDecoder.decode("").intern(), StringDecoder.decode("").intern() + model.getTag() + StringDecoder.decode("").intern() + model.getId());
      // Same tag-or-id choice as updateNotificationIcon, but applied through NotificationHelper.
      if (!TextUtils.isEmpty(model.getTag())) {
        NotificationHelper.cancelNotificationByMessage(getContext(), message.getUploadDataPackageName(), model.getTag());
      } else {
        NotificationHelper.removeNotificationId(getContext(), message.getUploadDataPackageName(), model.getId());
      }
    }
  }

  protected void showNotification(MessageV3 message) {
    // Messages that carry an ad package are skipped here and left to showAdvertisement, which acts
    // only on those.
    if (message != null && message.getAdvertisementOption() != null
        && !TextUtils.isEmpty(message.getAdvertisementOption().getAdPackage())) {
      return;
    }
    if (!MinSdkChecker.isSupportSetDrawableSmallIcon()) {
      MzPushMessage pushMessage = MzPushMessage.fromMessageV3(message);
      // Without small-icon support the callback is invoked in-process with the converted message
      // instead of a broadcast.
      getHandlerCallback().onNotificationArrived(getContext(), pushMessage);
    } else {
      // The broadcast is sent only while the target package's process is running; otherwise
      // nothing happens.
      if (MzSystemUtils.isRunningProcess(getContext(), message.getUploadDataPackageName())) {
        DebugLogger.i(StringDecoder.decode("").intern(), StringDecoder.decode("").intern() + message.getUploadDataPackageName());
        Intent intent = new Intent();
        // Targets that support it receive the message as a serialized string; others receive the
        // message object itself as the extra.
        if (MinSdkChecker.isSupportTransmitMessageValue(appContext, message.getUploadDataPackageName())) {
          String value = MessageSerializer.serialize(message);
          intent.putExtra(StringDecoder.decode("").intern(), value);
        } else {
          intent.putExtra(StringDecoder.decode("").intern(), message);
        }
        intent.putExtra(StringDecoder.decode("").intern(), StringDecoder.decode("").intern());
        MzSystemUtils.sendMessageFromBroadcast(getContext(), intent, StringDecoder.decode("").intern(), message.getUploadDataPackageName());
      }
    }
  }

  protected void showAdvertisement(Context context, MessageV3 message) {
    // Mirrors the check in showNotification: only messages with an ad package proceed.
    if (message.getAdvertisementOption() == null || TextUtils.isEmpty(message.getAdvertisementOption().getAdPackage())) {
      return;
    }
    NotificationDisplayer manager = PushManager2.getInstance(context).getNotificationDisplayer();
    // Nothing happens when no displayer is available or no model can be built; otherwise the
    // model's id is cancelled.
    if (manager != null) {
      NotificationModel model = NotificationModel.create(message);
      if (model != null) {
        manager.cancelNotification(model.getId());
      }
    }
  }

  /**
   * Parses the value as JSON, takes a nested object under a fixed key, and returns a fixed field
   * from it when present and non-empty. Malformed JSON or a missing nested object throws, is
   * logged, and yields "".
   */
  public String getInnerValue(String value) {
    String key = StringDecoder.decode("").intern();
    String result = "";
    try {
      JSONObject innerObject = new JSONObject(value).getJSONObject(StringDecoder.decode("").intern());
      if (innerObject.has(key) && !TextUtils.isEmpty(innerObject.getString(key))) {
        result = innerObject.getString(key);
      }
    } catch (Exception e) {
      DebugLogger.e(StringDecoder.decode("").intern(), StringDecoder.decode("").intern());
    }
    return result;
  }

  /**
   * True only when a fixed JSON field equals this app's package name; malformed JSON or a missing
   * field yields false.
   */
  protected boolean isPackageMatch(String sign) {
    try {
      JSONObject object = new JSONObject(sign);
      return getContext().getPackageName().equals(object.getString(StringDecoder.decode("").intern()));
    } catch (Exception e) {
      DebugLogger.e(StringDecoder.decode("").intern(), StringDecoder.decode("").intern());
      return false;
    }
  }

  protected String requestToken() {
    PushRequest request = PushClient2.getClient(StringDecoder.decode("").intern())
        .build().getRequest();
    // The request data is cast to String; any other type throws ClassCastException, which
    // propagates to the caller.
    MessageRule.RuleParam ruleParam = new MessageRule.RuleParam((String) request.getData());
    return ruleParam.getType();
  }

  @Override
  public boolean handleIntent(Intent intent) {
    // A rejected intent returns false before parsing.
    if (!accepts(intent)) {
      return false;
    }
    String msg = StringDecoder.decode("").intern() + getFlagName(getType());
    DebugLogger.i(StringDecoder.decode("").intern(), msg);
    T message = parseMessage(intent);
    // The payload extra is read separately and passed alongside the parsed message.
    if (!shouldHandle(message, getPayload(intent))) {
      DebugLogger.e(StringDecoder.decode("").intern(), StringDecoder.decode("").intern());
      return false;
    }
    DebugLogger.i(StringDecoder.decode("").intern(), StringDecoder.decode("").intern() + message);
    // Runs for every message that passed shouldHandle, whatever its result type.
    beforeHandle(message);
    boolean display = true;
    boolean handled = false;
    // only result types 0 and 2 go on to display the notification
    switch (getResultType(message)) {
      // Types 0 and 2 behave identically: handled, with display left on.
      case 0:
        DebugLogger.i(StringDecoder.decode("").intern(), StringDecoder.decode("").intern());
        handled = true;
        break;
      // Not handled and not displayed, so handleIntent returns false.
      case 1:
        DebugLogger.i(StringDecoder.decode("").intern(), StringDecoder.decode("").intern());
        display = false;
        break;
      case 2:
        DebugLogger.i(StringDecoder.decode("").intern(), StringDecoder.decode("").intern());
        handled = true;
        break;
      // Handled without display; onAfterShow runs, afterHandle does not.
      case 3:
        DebugLogger.i(StringDecoder.decode("").intern(), StringDecoder.decode("").intern());
        onAfterShow(message);
        display = false;
        handled = true;
        break;
      // Like type 3, but onAfterDisplay is the hook that runs.
      case 4:
        DebugLogger.i(StringDecoder.decode("").intern(), StringDecoder.decode("").intern());
        onAfterDisplay(message);
        display = false;
        handled = true;
        break;
      // Behaves like type 1.
      case 5:
        DebugLogger.i(StringDecoder.decode("").intern(), StringDecoder.decode("").intern());
        display = false;
        break;
      // Any other value, such as -1 or 6, is treated like type 1.
      default:
        display = false;
        break;
    }
    boolean canContinue = shouldContinue(message);
    DebugLogger.i(StringDecoder.decode("").intern(), StringDecoder.decode("").intern() + canContinue);
    // For example, type 3 gives handled true and display false, so this block is skipped while the
    // method still returns true.
    if (handled && display && canContinue) {
      NotificationListener listener = buildNotificationStyle(message);
      displayNotification(message, listener);
      // afterHandle runs only after an actual display, never for types 3 or 4.
      afterHandle(message);
      DebugLogger.i(StringDecoder.decode("").intern(), StringDecoder.decode("").intern());
    }
    // The result reflects only the handled flag, so type 0 with shouldContinue false still returns
    // true without displaying.
    return handled;
  }
}
