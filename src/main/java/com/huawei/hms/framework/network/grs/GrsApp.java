package com.huawei.hms.framework.network.grs;

import android.content.Context;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import java.util.Locale;

/** App-wide settings of the service-address lookup. */
public class GrsApp {
    private static final GrsApp INSTANCE = new GrsApp();
    private static final String UNKNOWN = "UNKNOWN";

    private volatile String appConfigName;

    private GrsApp() {
    }

    public static GrsApp getInstance() {
        return INSTANCE;
    }

    /** Name of the app's own config asset, empty for the default one. */
    public String getAppConfigName() {
        return appConfigName;
    }

    /** Country of the SIM (else the network, else the locale), upper case; UNKNOWN when none is known. */
    public String getIssueCountryCode(Context context) {
        String country = null;
        TelephonyManager telephony = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        if (telephony != null) {
            country = telephony.getSimCountryIso();
            if (TextUtils.isEmpty(country)) {
                country = telephony.getNetworkCountryIso();
            }
        }
        if (TextUtils.isEmpty(country)) {
            country = Locale.getDefault().getCountry();
        }
        return TextUtils.isEmpty(country) ? UNKNOWN : country.toUpperCase(Locale.ENGLISH);
    }
}
