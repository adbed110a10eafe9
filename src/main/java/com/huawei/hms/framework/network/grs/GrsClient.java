package com.huawei.hms.framework.network.grs;

import android.content.Context;
import android.text.TextUtils;

import com.huawei.hms.framework.network.grs.c.k;
import com.huawei.hms.framework.network.grs.cache.GrsListener;
import com.huawei.hms.framework.network.grs.loader.LocalConfigParser;
import com.huawei.hms.framework.network.grs.utils.ExpiryChecker;

/**
 * Service-address lookup for one set of countries: the app's local address config chooses the address set by the
 * route country, which may come from the service-address server; else the server's stored answer for these
 * countries, while it has not expired.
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

    /** The address under the key of the service, or null when there is none; may block on the network. */
    public String synGetGrsUrl(String serviceName, String key) {
        String url = localConfig.resolveValue(context, listener, baseInfo, serviceName, key, true);
        return TextUtils.isEmpty(url) ? storedAddress(serviceName, key) : url;
    }

    private String storedAddress(String serviceName, String key) {
        String tag = baseInfo.getGrsParasTag(false, true, context);
        String expiry = listener.a().a(tag + k.EXPIRY_SUFFIX, "");
        try {
            if (TextUtils.isEmpty(expiry) || ExpiryChecker.isExpired(Long.parseLong(expiry))) {
                return null;
            }
        } catch (NumberFormatException e) {
            return null;
        }
        String url = AddressResolver.resolveAddress(listener.a().a(tag, ""), serviceName, key);
        return TextUtils.isEmpty(url) ? null : url;
    }
}
