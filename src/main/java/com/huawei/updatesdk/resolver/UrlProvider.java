/*
 * Resolves a service URL for a country, preferring GRS and falling back to a URL supplied by the
 * subclass. getUrl reads the service country from OtaConfig and uses getFallbackUrl if that
 * country is empty or if GrsClient returns nothing or throws. refresh is what sets that service
 * country. It asks SiteChecker whether a query is allowed and reuses a stored value from
 * KeyValueStore if the last query is under a day old. Otherwise it runs a UriQueryTask on a new
 * single-thread executor and waits at most one second for it.
 */
package com.huawei.updatesdk.resolver;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;

import apkmanager.stringen.v1.StringDecoder;
import com.huawei.updatesdk.a.a.a;

import com.huawei.hms.framework.network.grs.GrsBaseInfo;
import com.huawei.hms.framework.network.grs.GrsClient;
import com.huawei.updatesdk.core.storage.KeyValueStore;
import com.huawei.updatesdk.core.util.SiteChecker;
import com.huawei.updatesdk.common.app.context.AppContext;
import com.huawei.updatesdk.service.otaupdate.OtaConfig;

import java.util.List;
import java.util.Locale;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

public abstract class UrlProvider {
    abstract String getFallbackUrl(Context context);

    abstract String getServiceName();

    abstract public String getCountry();

    /**
     * Passed to SiteChecker.canQuery in isRefreshNeeded; a subclass overrides this to return true.
     */
    public boolean isCacheable() {
        return false;
    }

    public String getUrl(Context context) {
        final String country = OtaConfig.getInstance().getServiceCountry();

        // Without a service country, GRS is not queried at all.
        if (TextUtils.isEmpty(country)) {
            a.b(StringDecoder.decode("").intern(), StringDecoder.decode("").intern());
            return getFallbackUrl(context);
        }

        return fetchGrsUrl(context, country);
    }

    private String fetchGrsUrl(Context context, String country) {
        String ret = null;
        try {
            GrsBaseInfo grsBaseInfo = new GrsBaseInfo();
            grsBaseInfo.setSerCountry(country);
            GrsClient grsClient = new GrsClient(context, grsBaseInfo);
            ret = grsClient.synGetGrsUrl(getServiceName(), StringDecoder.decode("").intern());
        } catch (Throwable e) {
            a.c(StringDecoder.decode("").intern(), StringDecoder.decode("").intern() + e.toString());
        }

        // A null result and an empty string from GRS both count as no result.
        if (!TextUtils.isEmpty(ret)) {
            a.b(StringDecoder.decode("").intern(), StringDecoder.decode("").intern() + extractHost(ret));
            return ret;
        }

        a.b(StringDecoder.decode("").intern(), StringDecoder.decode("").intern());
        return getFallbackUrl(context);
    }

    // Only the part before the first dot is logged.
    private String extractHost(String grsUrl) {
        if (grsUrl == null) {
            return null;
        }

        String ret = null;
        try {
            int Index = grsUrl.indexOf('.');
            ret = grsUrl.substring(0, Index);
        } catch (Exception e) {
            String errText = e.toString();
            a.b(StringDecoder.decode("").intern(), errText);
        }
        return ret;
    }

    /**
     * Returns true only when SiteChecker allows a query and no stored result is fresh. A fresh
     * stored result is copied into OtaConfig first, so a false return does not mean nothing
     * changed.
     */
    private boolean isRefreshNeeded(Context context, String country) {
        if (!SiteChecker.canQuery(context, country, isCacheable())) {
            return false;
        }

        long time_millis = KeyValueStore.getInstance().getLastQueryTime(country);
        // A stored result younger than one day is reused.
        if (Math.abs(System.currentTimeMillis() - time_millis) < 86400000L) {
            String resultStr = KeyValueStore.getInstance().getServiceCountry(country);
            OtaConfig.getInstance().setServiceCountry(resultStr);
            return false;
        }

        return true;
    }

    public void refresh() {
        final Context context = AppContext.getInstance().getContext();
        final String country = getCountry();
        if (!isRefreshNeeded(context, country)) {
            return;
        }

        // The country is substituted into a format pattern to build the query URL, and Locale.ROOT
        // keeps the formatting independent of the device locale.
        String url = String.format(Locale.ROOT, StringDecoder.decode("").intern(), country);
        AsyncTask<Void, Void, String> urlQueryTask = new UriQueryTask(url, country);
        urlQueryTask.executeOnExecutor(Executors.newSingleThreadExecutor());
        try {
            // Blocks the calling thread for up to one second. A timeout or failure is caught and
            // refresh returns, but the task is not cancelled and keeps running on its executor.
            urlQueryTask.get(1000, TimeUnit.MILLISECONDS);
        } catch (Exception e) {
            String errText = StringDecoder.decode("").intern() + e.toString();
            a.a(StringDecoder.decode("").intern(), errText);
        }
    }

    /**
     * Empty by default, so subclasses override it to receive a single URL.
     */
    public void onUrlLoaded(String url) {
    }

    public abstract void onUrlsLoaded(List<String> list);
}
