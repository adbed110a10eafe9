package com.huawei.hms.framework.network.grs;

import android.content.Context;

/** Static service-address lookup for the app-wide countries set by {@link #grsSdkInit}. */
public final class GrsApi {
    private static volatile GrsClient client;

    private GrsApi() {
    }

    /** Sets the app's context and countries; 0 when done, -1 without a context. */
    public static int grsSdkInit(Context context, GrsBaseInfo baseInfo) {
        if (context == null) {
            return -1;
        }
        client = new GrsClient(context, baseInfo);
        return 0;
    }

    /** The address under the key of the service, or null before {@link #grsSdkInit} or when there is none. */
    public static String synGetGrsUrl(String serviceName, String key) {
        GrsClient current = client;
        return current == null ? null : current.synGetGrsUrl(serviceName, key);
    }
}
