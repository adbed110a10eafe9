package com.huawei.hms.framework.network.grs;

import android.content.Context;

import com.huawei.hms.framework.network.grs.cache.GrsListener;
import com.huawei.hms.framework.network.grs.loader.LocalConfigParser;

/**
 * Service-address lookup for one set of countries: the app's local address config chooses the address set by the
 * route country, which may come from the service-address server.
 */
public class GrsClient {
    private static GrsListener sharedListener;
    private static Context listenerContext;

    private final Context context;
    private final GrsBaseInfo baseInfo;
    private final GrsListener listener;
    private final LocalConfigParser localConfig;

    public GrsClient(Context context, GrsBaseInfo baseInfo) {
        Context app = context.getApplicationContext();
        this.context = app == null ? context : app;
        this.baseInfo = baseInfo == null ? new GrsBaseInfo() : baseInfo;
        this.listener = listenerFor(this.context);
        this.localConfig = new LocalConfigParser(this.context, true);
        this.localConfig.initCountryMap(this.baseInfo);
    }

    private static synchronized GrsListener listenerFor(Context context) {
        if (sharedListener == null || listenerContext != context) {
            sharedListener = new GrsListener(context);
            listenerContext = context;
        }
        return sharedListener;
    }

    /** The address under the key of the service, or null when the config has none; may block on the network. */
    public String synGetGrsUrl(String serviceName, String key) {
        return localConfig.resolveValue(context, listener, baseInfo, serviceName, key, true);
    }
}
