/*
 * Sends debug, warning, error and file log calls to one shared Logger that is set up on first use.
 * InstanceHolder builds the AppLogger when the holder is first initialized, which happens on the
 * first call to any static method, so GtcProvider.context() must be available by then.
 */
package com.getui.gtc.util.log;

import apkmanager.stringen.v1.StringDecoder;

import com.getui.gtc.base.GtcProvider;
import com.getui.gtc.base.log.Logger;

public final class AppLogger {
  public Logger logger;
  
  private AppLogger() {
    this.logger = new Logger(GtcProvider.context());
    // The same decoded string serves as both the global tag and the log file name suffix.
    String str = StringDecoder.decode("").intern();
    this.logger.setGlobalTag(str);
    this.logger.setFileEnableProperty(StringDecoder.decode("").intern());
    this.logger.setLogcatEnable(false);
    this.logger.setLogFileNameSuffix(str);
    this.logger.setStackOffset(1);
  }
  
  public static void logDebug(String message) {
    InstanceHolder.getInstance().logger.d(message);
  }
  
  public static void logWarn(Throwable throwable) {
    InstanceHolder.getInstance().logger.w(throwable);
  }
  
  public static void logWarnMessage(String message) {
    InstanceHolder.getInstance().logger.w(message);
  }
  
  public static void logError(Throwable throwable) {
    InstanceHolder.getInstance().logger.e(throwable);
  }
  
  public static void logErrorMessage(String message) {
    InstanceHolder.getInstance().logger.e(message);
  }
  
  public static void logFileError(Throwable throwable) {
    // Both file methods pass 2 and a null second argument, differing only in whether a message or
    // a throwable is supplied.
    InstanceHolder.getInstance().logger.filelog(2, null, null, throwable);
  }
  
  public static void logFile(String message) {
    InstanceHolder.getInstance().logger.filelog(2, null, message, null);
  }
  
  public static final class InstanceHolder {
    private static AppLogger instance;
    
    static {
      instance = new AppLogger();
    }
    
    public static AppLogger getInstance() {
      return instance;
    }
  }
}
