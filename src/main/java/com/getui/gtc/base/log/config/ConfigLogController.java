/*
 * Decides whether logging is allowed by reading one boolean switch from up to four properties
 * files: one bundled in the app assets and three on device storage. It then forwards messages to a
 * wrapped formatter. The constructor loads the switch once under the initial key, and loadConfig
 * can be called again later with another key. isLoggable combines the asset and storage flags with
 * the flag bits of the priority, and log strips those bits before forwarding.
 */
package com.getui.gtc.base.log.config;

import android.content.Context;

import apkmanager.stringen.v1.H9fdfa14b;

import com.getui.gtc.base.GtcProvider;
import com.getui.gtc.base.log.ILogController;
import com.getui.gtc.base.log.ILogFormatter;
import com.getui.gtc.base.log.wrapper.FormatterWrapper;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

/**
 * 基于配置文件的日志控制器
 */
public final class ConfigLogController implements ILogController {
  /**
   * Property name looked up in every config file; replaced by whichever key loadConfig last
   * received.
   */
  private String key = H9fdfa14b._se_v1("").intern();
  private ILogFormatter formatter;
  private Context context;
  private boolean assetsEnabled;
  /**
   * True when any of the three storage files enables the key, while assetsEnabled reflects only
   * the bundled assets file.
   */
  private boolean storageEnabled;

  public ConfigLogController(Context context, ILogFormatter formatter) {
    this.context = context.getApplicationContext();
    this.formatter = FormatterWrapper.wrap(formatter);
    loadConfig(key);
  }

  /**
   * Each of the four reads stands alone: a missing or unreadable file leaves the matching flag at
   * its previous value. An absent key falls back to defaultValue. Boolean.parseBoolean yields true
   * only for "true" in any letter case.
   */
  public final void loadConfig(String key) {
    final String pathPrefix = H9fdfa14b._se_v1("").intern();
    final String defaultValue = H9fdfa14b._se_v1("").intern();
    final String pathSuffix = H9fdfa14b._se_v1("").intern();

    this.key = key;
    InputStream stream = null;

    try {
      stream = context.getAssets().open(context.getPackageName() + pathSuffix);
      Properties props = new Properties();
      props.load(stream);
      assetsEnabled = Boolean.parseBoolean(props.getProperty(this.key, defaultValue));
    } catch (Throwable e) {
      // ignore
    } finally {
      if (stream != null) {
        try {
          stream.close();
        } catch (IOException e) {
          // ignore
        }
      }
    }

    // This first storage read assigns storageEnabled outright and the next two OR into it, so
    // results of false, true, false end as true.
    try {
      stream = new FileInputStream(new File(GtcProvider.getSdcardPath() + H9fdfa14b._se_v1("").intern(),
          context.getPackageName() + pathSuffix));
      Properties props = new Properties();
      props.load(stream);
      storageEnabled = Boolean.parseBoolean(props.getProperty(this.key, defaultValue));
    } catch (Throwable e) {
      // ignore
    } finally {
      if (stream != null) {
        try {
          stream.close();
        } catch (IOException e) {
          // ignore
        }
      }
    }

    try {
      stream = new FileInputStream(context.getExternalFilesDir(null).getAbsolutePath()
          + pathPrefix + context.getPackageName() + pathSuffix);
      Properties props = new Properties();
      props.load(stream);
      storageEnabled |= Boolean.parseBoolean(props.getProperty(this.key, defaultValue));
    } catch (Throwable e) {
      // ignore
    } finally {
      if (stream != null) {
        try {
          stream.close();
        } catch (IOException e) {
          // ignore
        }
      }
    }

    try {
      stream = new FileInputStream(context.getFilesDir().getAbsolutePath() + pathPrefix
          + context.getPackageName() + pathSuffix);
      Properties props = new Properties();
      props.load(stream);
      storageEnabled |= Boolean.parseBoolean(props.getProperty(this.key, defaultValue));
    } catch (Throwable e) {
      // ignore
    } finally {
      if (stream != null) {
        try {
          stream.close();
        } catch (IOException e) {
          // ignore
        }
      }
    }

  }

  @Override
  public final boolean isLoggable(int priority, String tag) {
    // Only bits 4 to 7 count as flags. For example, 0x23 gives 0x20 and passes when either switch
    // is on, 0x13 gives 0x10 and is always refused, and a plain level such as 3 gives 0.
    int flags = priority & 0xf0;
    if ((flags == 0 || flags == 32) && (assetsEnabled || storageEnabled)) {
      return true;
    } else {
      return false;
    }
  }

  @Override
  public final void log(int priority, String tag, String msg, Throwable tr) {
    // 带标志位时只保留低 4 位的级别
    final int flags = priority & 0xf0;
    // For example, 0x23 reaches the formatter as 3; this method does not consult isLoggable, so
    // filtering is up to the caller.
    if (flags != 0) priority = priority & 0xf;

    formatter.log(priority, tag, msg, tr);
  }

}
