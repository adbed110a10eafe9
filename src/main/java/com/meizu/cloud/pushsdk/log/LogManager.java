/*
 * Process-wide logging facade: a lazily created singleton that forwards every Logger2 call to
 * getDelegate, which is a BufferedLogger unless an override is set. initWithDir sets the debug
 * echo and the log directory once per instance.
 */
package com.meizu.cloud.pushsdk.log;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.os.Build;
import android.os.Environment;

import apkmanager.stringen.v1.StringDecoder;

import com.meizu.cloud.pushsdk.util.MzSystemUtils;

public class LogManager
        extends DelegateHolder<Logger2>
        implements Logger2 {
    private static LogManager instance;
    private boolean initialized = false;

    private LogManager(Logger2 defaultDelegate) {
        super(defaultDelegate);
    }

    /**
     * Double-checked locking creates at most one instance under the class lock.
     */
    public static LogManager getInstance() {
        if (instance == null) {
            synchronized (LogManager.class) {
                if (instance == null) {
                    instance = new LogManager(new BufferedLogger());
                }
            }
        }
        return instance;
    }

    public void init(Context context) {
        // Passing null selects the default directory chosen in initWithDir.
        initWithDir(context, null);
    }

    public void initWithDir(Context context, String logDir) {
        // Later calls are ignored, including calls with a different directory; setLogDir can still
        // change the directory directly.
        if (initialized) {
            return;
        }
        initialized = true;

        // The Logcat echo follows the app's debuggable flag.
        setDebugEnabled((context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0);

        if (logDir == null) {
            // On Android 10 (Q) and later the default directory sits under the documents path from
            // MzSystemUtils; earlier versions use the external storage root; both end with the
            // package name.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                String documentsPath = MzSystemUtils.getDocumentsPath(context);
                logDir = documentsPath + StringDecoder.decode("").intern() + context.getPackageName();
            } else {
                logDir = Environment.getExternalStorageDirectory().getAbsolutePath() + StringDecoder.decode("").intern()+context.getPackageName();
            }
        }
        setLogDir(logDir);
    }

    @Override
    public void setLogDir(String logDir) {
        getDelegate().setLogDir(logDir);
    }

    @Override
    public void debug(String tag, String message) {
        getDelegate().debug(tag, message);
    }

    @Override
    public void errorWithThrowable(String tag, String message, Throwable exception) {
        getDelegate().errorWithThrowable(tag, message, exception);
    }

    @Override
    public void flush(boolean async) {
        getDelegate().flush(async);
    }

    @Override
    public boolean isDebugEnabled() {
        return getDelegate().isDebugEnabled();
    }

    @Override
    public void info(String tag, String message) {
        getDelegate().info(tag, message);
    }

    @Override
    public void setDebugEnabled(boolean debugEnabled) {
        getDelegate().setDebugEnabled(debugEnabled);
    }

    @Override
    public void warn(String tag, String message) {
        getDelegate().warn(tag, message);
    }

    @Override
    public void error(String tag, String message) {
        getDelegate().error(tag, message);
    }
}
