/*
 * A singleton Handler on the main looper that binds to the push service and passes the service's
 * log text to a LogSink, a UserLogBuffer by default. register gives the caller's
 * IUserLoggerInterface to the sink and flushes whatever the sink had buffered. On connect it sends
 * message 1 with its own Messenger as replyTo, so the service can answer with message 2.
 * handleMessage splits that text on a separator and logs each piece.
 */
package com.igexin.log.user;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;
import android.text.TextUtils;
import android.util.Log;

import apkmanager.stringen.v1.H9fdfa14b;

import com.igexin.log.DebugLog;
import com.igexin.push.core.AppContext;
import com.igexin.sdk.IUserLoggerInterface;
import com.igexin.sdk.PushManager;

public final class MessengerLogClient extends Handler
  implements ServiceConnection
{
  public static final String EMPTY = "";
  private static final String EMPTY_TAG = "";
  private Messenger clientMessenger;
  private Messenger serviceMessenger;
  /**
   * Lines that arrive before register sets a logger are held in this buffer.
   */
  public LogSink sink = new UserLogBuffer();

  private MessengerLogClient()
  {
    // The main looper means replies from the service are handled on the UI thread.
    super(Looper.getMainLooper());
  }

  public static MessengerLogClient getInstance()
  {
    // Holder-class idiom: the instance is built on first call, and class initialization makes that
    // thread-safe.
    return InstanceHolder.INSTANCE;
  }

  private void register(Context context, IUserLoggerInterface userLogger)
  {
    // A null logger is rejected before binding, so without one no service connection is made.
    if (userLogger == null)
    {
      Log.i(H9fdfa14b._se_v1("").intern(), H9fdfa14b._se_v1("").intern());
      return;
    }
    Context applicationContext = context.getApplicationContext();
    bind(applicationContext);
    this.sink.setLogger(userLogger);
    this.sink.flush();
    log(H9fdfa14b._se_v1("").intern() + PushManager.getInstance().getVersion(applicationContext));
  }

  public final void bind(Context context)
  {
    DebugLog.log(H9fdfa14b._se_v1("").intern());
    try
    {
      Intent intent = new Intent(context, AppContext.ServiceRegistry.getInstance().getServiceClass(context));
      intent.setType(H9fdfa14b._se_v1("").intern());
      // Flag 1 is Context.BIND_AUTO_CREATE, which starts the service if it is not running.
      context.bindService(intent, this, 1);
      return;
    }
    catch (Exception e)
    {
      // A bind failure is only written to Android's error log and is not rethrown, so register
      // still sets and flushes the sink.
      String message = H9fdfa14b._se_v1("").intern() + e.toString();
      Log.e(H9fdfa14b._se_v1("").intern(), message);
    }
  }

  @Override
  public final void handleMessage(Message message)
  {
    // Only code 2 carries log text; any other code is ignored.
    if (message.what == 2)
    {
      String text = message.getData().getString(H9fdfa14b._se_v1("").intern());
      if (TextUtils.isEmpty(text))
        return;
      String separator = H9fdfa14b._se_v1("").intern();
      if (text.contains(separator))
      {
        for (String part : text.split(separator))
          this.sink.log(part);
        return;
      }
      this.sink.log(text);
    }
  }

  public final void log(String text)
  {
    LogSink current = this.sink;
    if (current != null)
      current.log(text);
  }

  @Override
  public final void onServiceConnected(ComponentName name, IBinder binder)
  {
    DebugLog.log(H9fdfa14b._se_v1("").intern());
    try
    {
      this.serviceMessenger = new Messenger(binder);
      // The reply Messenger is made once and reused on every reconnection.
      if (this.clientMessenger == null)
        this.clientMessenger = new Messenger(this);
      Message message = Message.obtain();
      message.replyTo = this.clientMessenger;
      // Code 1 tells the service, through replyTo, where to send its replies.
      message.what = 1;
      this.serviceMessenger.send(message);
      return;
    }
    catch (Exception e)
    {
      log(H9fdfa14b._se_v1("").intern().concat(String.valueOf(e)));
    }
  }

  @Override
  public final void onServiceDisconnected(ComponentName name)
  {
    this.serviceMessenger = null;
  }

  static final class InstanceHolder
  {
    private static final MessengerLogClient INSTANCE = new MessengerLogClient();

    private InstanceHolder()
    {
    }
  }
}
