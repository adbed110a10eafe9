/*
 * Holds one process-wide session that binds an Android Context once and then sends URL reports.
 * getInstance creates the shared instance lazily. attach stores the first context under a lock,
 * then gives it and its package name to the reporter from Registry and initialises ConfigManager.
 * report builds a request string from the given url and the context's package name and hands it to
 * the same reporter. attach must run first; otherwise report logs a warning and returns.
 */
package com.huawei.hms.scankit.core;

import android.content.Context;

import apkmanager.stringen.v1.H9fdfa14b;

public final class ScanSession2 {
    public static final String[] logTags = new String[]{
        H9fdfa14b._se_v1("").intern(),
        H9fdfa14b._se_v1("").intern(),
        H9fdfa14b._se_v1("").intern(),
        H9fdfa14b._se_v1("").intern()
    };
    public static ScanSession2 instance = null;

    public Context context = null;
    public static final Object lock = new Object();

    /**
     * The unsynchronized null check skips locking once the instance exists, and ensureInstance
     * rechecks under the class lock so concurrent first calls create only one object.
     */
    public static ScanSession2 getInstance() {
        if(null == instance) {
            ensureInstance();
        }
        return instance;
    }

    public synchronized static void ensureInstance() {
        if (instance == null) {
            instance = new ScanSession2();
        }
    }
    /**
     * The first call wins; later calls log a warning and return before touching the reporter or
     * ConfigManager.
     */
    public void attach(Context ctx) {
        synchronized (lock) {
            if(this.context != null) {
                Logger2.warn(H9fdfa14b._se_v1("").intern(), H9fdfa14b._se_v1("").intern());
                return;
            } else {
                this.context = ctx;
            }
        }
        // Reporter and config setup run outside the lock, after the context field is set.
        Registry.getInstance().getReporter().setContext(this.context);
        Registry.getInstance().getReporter().setPackageName(ctx.getPackageName());
        ConfigManager.getInstance().init(ctx);
    }

    public void report(String url) {
        String info = H9fdfa14b._se_v1("").intern();
        Logger2.info(info, H9fdfa14b._se_v1("").intern());
        if(this.context == null) {
            Logger2.warn(info, H9fdfa14b._se_v1("").intern());
            return;
        } else {
            String packageName = this.context.getPackageName();
            // Joins the parts in argument order: a fixed string, url, another fixed string, then
            // the package name.
            String httpUrl = Validator.join(H9fdfa14b._se_v1("").intern(), url, H9fdfa14b._se_v1("").intern(), packageName);
            Registry.getInstance().getReporter().send(httpUrl);
        }
    }

}
