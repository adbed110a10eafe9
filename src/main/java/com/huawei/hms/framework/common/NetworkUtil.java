/*
 * Reads the active network from the ConnectivityManager to tell whether the device is connected
 * and of what type. Both public methods go through one helper that gives null for a null context,
 * a missing manager or a missing permission, and they treat null as no connection.
 */
package com.huawei.hms.framework.common;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/** Network state from the ConnectivityManager (needs ACCESS_NETWORK_STATE). */
public class NetworkUtil {
    public static final int TYPE_NONE = -1;

    private NetworkUtil() {
    }

    private static NetworkInfo activeNetwork(Context context) {
        if (context == null) {
            return null;
        }
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        try {
            return manager == null ? null : manager.getActiveNetworkInfo();
        } catch (SecurityException e) {
            Logger.w("NetworkUtil", "no network state permission", e);
            return null;
        }
    }

    public static boolean isNetworkAvailable(Context context) {
        NetworkInfo info = activeNetwork(context);
        // A network that exists but is not yet connected counts as unavailable.
        return info != null && info.isConnected();
    }

    /** The ConnectivityManager type of the active network, or {@link #TYPE_NONE}. */
    public static int getNetworkType(Context context) {
        NetworkInfo info = activeNetwork(context);
        // The same connected test as isNetworkAvailable, so a connecting network reports
        // TYPE_NONE.
        return info != null && info.isConnected() ? info.getType() : TYPE_NONE;
    }
}
