/*
 * Resolves a country code from a separated list of source names. The public a(...) returns null
 * for empty input and a fixed string for either of two special values. Any other input goes to
 * b(...), which walks the list in order. It returns the first usable country from GrsBaseInfo or,
 * for the fetch source, from a GrsAddressFetcher. The shared set b limits which names are
 * considered.
 */
package com.huawei.hms.framework.network.grs.b;

import android.content.Context;
import android.text.TextUtils;

import apkmanager.stringen.v1.StringDecoder;

import com.huawei.hms.framework.common.Logger;
import com.huawei.hms.framework.network.grs.GrsBaseInfo;

import java.util.Collections;
import java.util.Set;

public class f {
    private static final String a;
    /**
     * Read-only, so callers cannot change which source names b(...) accepts.
     */
    public static final Set<String> b;

    static {
        a = "";
        b = Collections.unmodifiableSet(new e(16));
    }

    public static String a(Context context, com.huawei.hms.framework.network.grs.cache.GrsListener grsListener, String str,
            GrsBaseInfo grsBaseInfo, boolean flag) {
        if (TextUtils.isEmpty(str)) {
            Logger.w(a, StringDecoder._se_v1("").intern());
            return null;
        }
        // Only input matching neither special value reaches the per-source lookup.
        if (!StringDecoder._se_v1("").intern().equals(str) && !StringDecoder._se_v1("").intern().equals(str)) {
            return b(context, grsListener, str, grsBaseInfo, flag);
        }
        Logger.v(a, StringDecoder._se_v1("").intern());
        return StringDecoder._se_v1("").intern();
    }

    private static String b(Context context, com.huawei.hms.framework.network.grs.cache.GrsListener grsListener, String str,
            GrsBaseInfo grsBaseInfo, boolean flag) {
        String serCountry = grsBaseInfo.getSerCountry();
        String regCountry = grsBaseInfo.getRegCountry();
        String issueCountry = grsBaseInfo.getIssueCountry();
        // Sources are tried left to right after trimming, and names not in the set are skipped. An
        // earlier source that yields a country wins.
        for (String source : str.split(StringDecoder._se_v1("").intern())) {
            if (b.contains(source.trim())) {
                boolean useSerCountry = StringDecoder._se_v1("").intern().equals(source.trim());
                String invalidCountry = StringDecoder._se_v1("").intern();
                // A stored country counts only if it is non-empty and differs from the invalid
                // marker; otherwise the next check or the next source is tried.
                if (useSerCountry && !TextUtils.isEmpty(serCountry) && !invalidCountry.equals(serCountry)) {
                    Logger.i(a, StringDecoder._se_v1("").intern() + serCountry);
                    return serCountry;
                }
                if (StringDecoder._se_v1("").intern().equals(source.trim()) && !TextUtils.isEmpty(regCountry)
                        && !invalidCountry.equals(regCountry)) {
                    Logger.i(a, StringDecoder._se_v1("").intern() + regCountry);
                    return regCountry;
                }
                if (StringDecoder._se_v1("").intern().equals(source.trim()) && !TextUtils.isEmpty(issueCountry)
                        && !invalidCountry.equals(issueCountry)) {
                    Logger.i(a, StringDecoder._se_v1("").intern() + issueCountry);
                    return issueCountry;
                }
                // A source that matched none of the three country checks moves on to the next
                // source, unless it is the fetch source.
                if (!StringDecoder._se_v1("").intern().equals(source.trim())) {
                    continue;
                }
                // The fetched value is returned as is, without the emptiness or marker checks
                // applied to the stored countries. The flag is used only in this call.
                serCountry = new com.huawei.hms.framework.network.grs.fetch.GrsAddressFetcher(context, grsListener, grsBaseInfo)
                        .getAddress(flag);
                Logger.i(a, StringDecoder._se_v1("").intern() + serCountry);
                return serCountry;
            }
        }
        // Reached when no listed source yields a country. Callers get an empty string here, but
        // null for empty input.
        return "";
    }
}
