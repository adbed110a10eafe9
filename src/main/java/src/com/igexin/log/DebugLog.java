/*
 * Writes timestamped lines to a file-backed Logger, which is created lazily on the first log call
 * once either debug flag is set. The tag-based methods send to Android's Log only while
 * debugEnabled is true. log is the single path to the file: the public wrappers and logToFile all
 * pass their text through it, and disableLog and flush switch the logger off. The logger needs the
 * application context from AppContext or InvokeUtil; if neither returns one, setup is tried again
 * on each later call.
 */
package com.igexin.log;

import android.content.Context;
import android.util.Log;

import apkmanager.stringen.v1.H9fdfa14b;

import com.igexin.base.api.Logger;
import com.igexin.base.util.InvokeUtil;
import com.igexin.push.core.AppContext;
import com.igexin.push.core.CoreConstants;
import com.igexin.push.util.CacheFile;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class DebugLog
{
  public static final String EMPTY = "";
  /**
   * Only debug and info skip tags in this list; warn and error do not check it.
   */
  private static final List<String> ignoredTags = new ArrayList();
  private static Logger logger;
  private static boolean logInitialized = false;
  public static boolean debugEnabled = false;
  /**
   * SimpleDateFormat is not thread-safe, so each thread gets its own instance.
   */
  private static final ThreadLocal<DateFormat> dateFormat = new ThreadLocal()
  {
    private DateFormat createFormat()
    {
      return new SimpleDateFormat(H9fdfa14b._se_v1("").intern());
    }

    @Override
    protected final Object initialValue()
    {
      return new SimpleDateFormat(H9fdfa14b._se_v1("").intern());
    }
  };

  public static void disableLog()
  {
    Logger current = logger;
    if (current != null)
      current.enableLog(false);
  }

  private static void debug(String tag, String message)
  {
    if ((debugEnabled) && (tag != null) && (!ignoredTags.contains(tag)))
      Log.d(tag, message);
  }

  // Writes to the log file while debugging is on
  public static void log(String format, Object... args)
  {
    // Either flag turns on file logging; when both are false the call returns before any setup or
    // formatting.
    if ((!debugEnabled) && (!CoreConstants.debugEnabled))
      return;
    // Double-checked setup under the class lock. logInitialized stays false if initLogger fails,
    // so a later call tries again.
    if (!logInitialized)
    {
      synchronized (DebugLog.class)
      {
        if (!logInitialized)
          logInitialized = initLogger();
      }
    }
    if (logger != null)
    {
      // With no args the text is used as is, so a literal '%' in a plain message never reaches
      // String.format.
      String message = args.length > 0 ? String.format(format, args) : format;
      // Each line is the current time in this thread's format, then a fixed separator, then the
      // message.
      logger.log(((DateFormat)dateFormat.get()).format(new Date()) + H9fdfa14b._se_v1("").intern() + message);
    }
  }

  public static void logMessage(String message)
  {
    log(message, new Object[0]);
  }

  public static void logDebug(String message)
  {
    log(message, new Object[0]);
  }

  public static void print(String message)
  {
    log(message, new Object[0]);
  }

  public static void logFormat(String format, Object[] args)
  {
    log(format, args);
  }

  public static void logFormatted(String format, Object[] args)
  {
    log(format, args);
  }

  // the push client closes: the file log stops taking lines
  public static void flush()
  {
    disableLog();
  }

  private static void noOp()
  {
  }

  private static void info(String tag, String message)
  {
    if ((debugEnabled) && (tag != null) && (!ignoredTags.contains(tag)))
      Log.i(tag, message);
  }

  private static void warn(String tag, String message)
  {
    // Unlike debug and info, warn and error apply neither the tag filter nor the null-tag check.
    if (debugEnabled)
      Log.w(tag, message);
  }

  private static boolean initLogger()
  {
    Context context = AppContext.context;
    if (context == null)
    {
      context = InvokeUtil.findAppContext();
      if (context == null)
        return false;
    }
    // The file path is the external directory from CacheFile, then the package name, then a fixed
    // suffix.
    String path = CacheFile.getExternalDir(context) + context.getPackageName() + H9fdfa14b._se_v1("").intern();
    logger = new Logger.Builder().setPath(path).enableLog(true).build();
    return true;
  }

  private static void error(String tag, String message)
  {
    if (debugEnabled)
      Log.e(tag, message);
  }

  private static void logToFile(String message, String detail)
  {
    log(message, new Object[0]);
  }

  /**
   * Fills the tag filter once when the class loads, with three entries.
   */
  static
  {
    ignoredTags.add(H9fdfa14b._se_v1("").intern());
    ignoredTags.add(H9fdfa14b._se_v1("").intern());
    ignoredTags.add(H9fdfa14b._se_v1("").intern());
  }
}
