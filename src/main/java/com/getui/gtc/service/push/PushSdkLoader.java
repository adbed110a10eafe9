/*
 * Loads a push SDK on its own background thread and reports success through a ProxyCallback, and
 * can search the app's declared services for one whose class descends from a given base class. The
 * constructor starts a HandlerThread whose handler serves a single message. sendLoadMessage packs
 * five strings into a Bundle and posts it; the handler passes them to pushInterface.loadSdk,
 * reports the boolean and quits the thread. findServiceInfo caches the package's PackageInfo in a
 * static field across calls.
 */
package com.getui.gtc.service.push;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ServiceInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.util.Pair;

import apkmanager.stringen.v1.StringDecoder;

import com.getui.gtc.util.log.AppLogger;
import com.igexin.push.GtPushInterface;

/*
 * PushSdkLoader.java
 * <p>
 * 推送sdk加载器
 */
public final class PushSdkLoader {

    /**
     * Must be set before the load message is handled; if it is null, loadSdk throws a
     * NullPointerException that is caught and reported as false.
     */
    public GtPushInterface pushInterface;
    public Handler handler;

    /**
     * Filled on the first successful lookup and never refreshed, so later calls reuse it whatever
     * context they pass.
     */
    private static PackageInfo packageInfo = null;

    public PushSdkLoader(final ProxyCallback callback) {
        // 在独立线程中加载sdk
        final HandlerThread handlerThread = new HandlerThread(StringDecoder.decode("").intern());
        handlerThread.start();
        handler = new Handler(handlerThread.getLooper()) {
            @Override
            public final void handleMessage(final Message msg) {
                try {
                    // A negative what cancels: the callback gets false and the thread ends without
                    // loading; sendLoadMessage itself always sends 0.
                    if (msg.what < 0) {
                        if (callback != null) {
                            callback.onResult(false);
                        }
                        // After one message the looper is gone, so a second sendLoadMessage on the
                        // same loader is never handled.
                        handlerThread.quit();
                        return;
                    }
                    // 调用初始化接口并返回结果
                    boolean b = pushInterface.loadSdk(msg.getData());
                    if (callback != null) {
                        callback.onResult(b);
                    }
                } catch (Exception e) {
                    // A loader exception becomes a false result, so each handled message calls the
                    // callback exactly once.
                    AppLogger.logWarn(e);
                    if (callback != null) {
                        callback.onResult(false);
                    }
                }
                // Reached after success or a caught exception; the cancel path quits on its own
                // before returning.
                handlerThread.quit();
            }
        };
    }

    public final void sendLoadMessage(String firstValue, String secondValue, String thirdValue, String fourthValue, String fifthValue) {
        Bundle params = new Bundle();
        params.putString(StringDecoder.decode("").intern(), firstValue);
        params.putString(StringDecoder.decode("").intern(), secondValue);
        params.putString(StringDecoder.decode("").intern(), thirdValue);
        params.putString(StringDecoder.decode("").intern(), fourthValue);
        params.putString(StringDecoder.decode("").intern(), fifthValue);

        // The message is addressed straight to this loader's handler, so it runs on the load
        // thread.
        Message msg = Message.obtain();
        msg.setData(params);
        msg.what = 0;
        msg.setTarget(handler);
        msg.sendToTarget();
    }

    /**
     * 检测是否存在指定服务
     */
    public static Pair<ServiceInfo, Class> findServiceInfo(Context context, Class base) {
        try {
            if (packageInfo == null) {
                PackageManager pm = context.getPackageManager();
                packageInfo = pm.getPackageInfo(context.getPackageName(), PackageManager.GET_SERVICES);
            }

            ServiceInfo[] services = packageInfo.services;
            if (services != null && services.length > 0) {
                for (ServiceInfo serviceInfo : services) {
                    try {
                        // A service whose class cannot be loaded is skipped silently and the
                        // search continues.
                        Class<?> clazz = Class.forName(serviceInfo.name);
                        // The base class itself is skipped, so only proper subclasses can match.
                        if (clazz != base) {
                            Class<?> tempClazz = clazz;
                            boolean isSubClass = false;
                            // The walk checks the service class and at most four ancestors above
                            // it; for example, a direct subclass matches on the second pass, but a
                            // base five levels up is never reached.
                            int deep = 5;
                            while (tempClazz != null && base != null && deep > 0) {
                                if (tempClazz == base) {
                                    isSubClass = true;
                                    break;
                                } else if (tempClazz.getSuperclass() != null) {
                                    tempClazz = tempClazz.getSuperclass();
                                    deep--;
                                } else {
                                    break;
                                }
                            }

                            if (isSubClass) {
                                // The first matching service in declaration order wins.
                                return Pair.create(serviceInfo, clazz);
                            }
                        }
                    } catch (Throwable e) {
                        // do nothing
                    }
                }
            }

        } catch (Throwable t) {
            AppLogger.InstanceHolder.getInstance().logger.e(StringDecoder.decode("").intern(), t);
        }
        // When nothing matches or the lookup fails, both halves of the pair are null, but the Pair
        // itself is not.
        return Pair.create(null, null);
    }

}
