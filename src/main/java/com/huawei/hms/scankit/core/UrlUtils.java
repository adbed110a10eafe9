/*
 * Decides whether a URL's host belongs to a fixed list of trusted domains. isTrustedUrl tries each
 * list entry with matchesDomain on the last two host labels. matchesDomain gets the host from
 * extractHost, which accepts only network URLs that do not start with one particular prefix, and
 * cuts the trailing labels with lastDomainLabels. Both the full host and its trailing labels pass
 * through the function from ConfigHolder.getConfig() before being compared with the trusted entry.
 * When DebugLog.debugEnabled is set, every URL is accepted.
 */
package com.huawei.hms.scankit.core;

import android.text.TextUtils;
import android.webkit.URLUtil;

import apkmanager.stringen.v1.H9fdfa14b;

import java.net.URI;
import java.net.URISyntaxException;
import java.util.Locale;

public class UrlUtils {
    // 可信域
    public static final String[] trustedDomains = new String[] {
        H9fdfa14b._se_v1("").intern(),
        H9fdfa14b._se_v1("").intern(),
        H9fdfa14b._se_v1("").intern(),
        H9fdfa14b._se_v1("").intern(),
        H9fdfa14b._se_v1("").intern(),
        H9fdfa14b._se_v1("").intern(),
        H9fdfa14b._se_v1("").intern(),
        H9fdfa14b._se_v1("").intern(),
        H9fdfa14b._se_v1("").intern(),
        H9fdfa14b._se_v1("").intern(),
        H9fdfa14b._se_v1("").intern(),
        H9fdfa14b._se_v1("").intern(),
        H9fdfa14b._se_v1("").intern()
    };

    /**
     * Splits the host on a regex separator and rejoins the last labels pieces with a separator
     * string; for example, labels 2 with a five-piece split appends arr[3], then the separator and
     * arr[4]. Returns "" when there are fewer pieces than labels, and returns the host unchanged
     * when it is empty or labels is not positive.
     */
    public static String lastDomainLabels(String host, int labels) {
        String domains = "";
        if(!TextUtils.isEmpty(host) && labels > 0) {
            String[] arr = host.split(H9fdfa14b._se_v1("").intern());
            if(arr.length < labels) {
                return domains;
            } else {
                StringBuffer sb = new StringBuffer();
                sb.append(arr[arr.length-labels]);
                for (int i = 1; i < labels; ++i) {
                    sb = sb.append(H9fdfa14b._se_v1("").intern()).append(arr[arr.length-labels+i]);
                }
                return sb.toString();
            }
        } else {
            Logger2.info(H9fdfa14b._se_v1("").intern(), H9fdfa14b._se_v1("").intern());
            return host;
        }
    }
    /**
     * Returns true on the first matching entry and false when none match.
     */
    public static boolean isTrustedUrl(String url) {
        if(DebugLog.debugEnabled) {
            return true;
        }
        for (String trust : trustedDomains) {
            if (matchesDomain(url, trust, 2)) {
                return true;
            }
        }
        return false;
    }
    /**
     * Returns true when the transformed full host equals trust. Otherwise the transformed trailing
     * labels must equal trust, and the remaining prefix must end with a fixed string and match a
     * fixed pattern. Any other failure is logged as an error and yields false.
     */
    public static boolean matchesDomain(String url, String trust, int labels) {
        String host;
        String info = H9fdfa14b._se_v1("").intern();
        String lastLabels = "";
        host = extractHost(url);
        if(TextUtils.isEmpty(host) || TextUtils.isEmpty(trust)) {
            info = H9fdfa14b._se_v1("").intern();
        } else {
            lastLabels = lastDomainLabels(host, labels);
            if(TextUtils.isEmpty(lastLabels)) {
                info = H9fdfa14b._se_v1("").intern();
            } else if(trust.equals(ConfigHolder.getConfig().apply(host))) {
                return true;
            } else if (!trust.equals(ConfigHolder.getConfig().apply(lastLabels))) {
                return false;
            } else {
                try {
                    // The prefix is the host with the length of lastLabels cut from its end; for
                    // example, host length 15 and lastLabels length 11 gives substring(0, 4). A
                    // bad length is caught below and logged.
                    String firstLabels = host.substring(0, host.length() - lastLabels.length());
                    if (firstLabels.endsWith(H9fdfa14b._se_v1("").intern())) {
                        return firstLabels.matches(H9fdfa14b._se_v1("").intern());
                    } else {
                        return false;
                    }
                } catch(IndexOutOfBoundsException e) {
                    info = H9fdfa14b._se_v1("").intern() + e.getMessage();
                } catch(Exception e) {
                    info = H9fdfa14b._se_v1("").intern() + e.getMessage();
                }
            }
        }
        Logger2.error(H9fdfa14b._se_v1("").intern(), info);
        return false;
    }

    /**
     * Returns the url itself when it is empty or null. Returns null for non-network URLs, for URLs
     * with the excluded prefix and on parse failure. Otherwise it returns URI.getHost, which can
     * also be null.
     */
    public static String extractHost(String url) {
        String host = null;
        String info = H9fdfa14b._se_v1("").intern();
        if(TextUtils.isEmpty(url)) {
            Logger2.info(info, H9fdfa14b._se_v1("").intern());
            return url;
        } else {
            try {
                // Lowercasing with Locale.US makes the prefix check case-insensitive whatever the
                // device locale.
                if (URLUtil.isNetworkUrl(url) && !url.toLowerCase(Locale.US).startsWith(H9fdfa14b._se_v1("").intern())) {
                    URI uri = new URI(url);
                    return uri.getHost();
                } else {
                    Logger2.error(info, H9fdfa14b._se_v1("").intern());
                }
            } catch (URISyntaxException e){
                Logger2.error(info, H9fdfa14b._se_v1("").intern() + e.getMessage());
            }
            return host;
        }
    }

}
