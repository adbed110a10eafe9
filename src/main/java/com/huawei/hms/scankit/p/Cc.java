/*
 * Holds an uppercase country code. It starts from a fixed default and is replaced in the
 * constructor by the issue country code from GrsApp when a context is given. Any exception during
 * the lookup leaves the default in place.
 */
package com.huawei.hms.scankit.p;

import android.content.Context;

import apkmanager.stringen.v1.StringDecoder;

import com.huawei.hms.framework.common.Logger;
import com.huawei.hms.framework.network.grs.GrsApp;

import java.util.Locale;

public class Cc {
    private static final String a = "";

    private String b = StringDecoder._se_v1("").intern();

    /**
     * Field initialisers run in declaration order, so b already holds its value when c copies it.
     */
    private String c = b;

    public Cc(Context context, boolean forceUpdate) {
        a(context, forceUpdate);
        // Locale.ENGLISH keeps the uppercasing independent of the device locale, for example a
        // Turkish locale would map 'i' to a dotted capital.
        c = c.toUpperCase(Locale.ENGLISH);
    }

    private void a(Context context, boolean forceUpdate) {
        String warning = StringDecoder._se_v1("").intern();
        if (context != null) {
            try {
                this.c = GrsApp.getInstance().getIssueCountryCode(context);
                // b() is true only when the fetched code differs from a fixed string, and that
                // case is merely logged.
                if (b()) {
                    Logger.i(a, StringDecoder._se_v1("").intern());
                }
            } catch (NullPointerException ex) {
                Logger.w(a, warning);
            } catch (Exception e) {
                Logger.w(a, warning);
            }
        }
    }

    private boolean b() {
        return !StringDecoder._se_v1("").intern().equals(this.c);
    }

    public String a() {
        return this.c;
    }
}
