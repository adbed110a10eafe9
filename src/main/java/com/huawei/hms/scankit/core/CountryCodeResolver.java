/*
 * Resolves a two-letter country code by trying several sources in a fixed order, then upper-cases
 * the result. The constructor runs the whole chain: a reflective static lookup first, then the
 * TelephonyManager network or SIM country, then a second reflective lookup. Each step overwrites
 * the shared countryIso and source fields. isCountryUnresolved looks only at countryIso to decide
 * whether the next step runs.
 */
package com.huawei.hms.scankit.core;

import android.content.Context;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;

import apkmanager.stringen.v1.StringDecoder;

import java.util.Locale;
import java.util.Objects;

/**
 * Determine ISO country code of the user
 */
public class CountryCodeResolver {
    private static final String TAG = "";

    private String source;

    /**
     * Both fields start from the same decoded constant, because source is assigned inside this
     * initializer.
     */
    private String countryIso = source = StringDecoder._se_v1("").intern();

    public CountryCodeResolver(Context context, boolean isPreferMCC) {
        initCountry(context, isPreferMCC);
        // Locale.ENGLISH keeps upper-casing stable on locales with different case rules, such as
        // Turkish dotted i.
        countryIso = countryIso.toUpperCase(Locale.ENGLISH);
    }

    /**
     * Calls the static method methodName(String, String) on className with arguments (arg2, def)
     * and returns its String result. def comes back unchanged when any of the three names is empty
     * or when a checked reflection failure is logged. Runtime exceptions are rethrown and reach
     * the catch in initCountry.
     */
    private static String invokeStaticMethod(String methodName, String arg2, String className, String def) {
        if (!TextUtils.isEmpty(methodName) && !TextUtils.isEmpty(arg2) && !TextUtils.isEmpty(className)) {
            try {
                Class cls = Class.forName(className);

                def = (String)cls.getMethod(methodName, new Class[]{String.class, String.class})
                        .invoke(cls, new Object[]{arg2, def});
            }
            catch (RuntimeException e) {
                throw e;
            }
            catch (Exception e) {
                Log.e(TAG, StringDecoder._se_v1("").intern(), e);
            }
        } else {
            Log.w(TAG, StringDecoder._se_v1("").intern());
        }
        return def;
    }

    private void readCountryIso(Context context, boolean isPreferMCC) {
        TelephonyManager telephonyManager =
                (TelephonyManager) context.getApplicationContext().getSystemService(StringDecoder._se_v1("").intern());
        if (telephonyManager != null) {
            // With isPreferMCC set and a phone type other than 2, the network country is read;
            // otherwise the SIM country is read.
            if ((isPreferMCC) && (telephonyManager.getPhoneType() != 2)) {
                countryIso = telephonyManager.getNetworkCountryIso();
                source = StringDecoder._se_v1("").intern();
                Log.e(TAG, StringDecoder._se_v1("").intern() + countryIso);
            } else {
                countryIso = telephonyManager.getSimCountryIso();
                source = StringDecoder._se_v1("").intern();
                Log.e(TAG, StringDecoder._se_v1("").intern() + countryIso);
            }
        }
        // Runs whether or not a TelephonyManager was found, so a value that is null or not exactly
        // two characters long is reset.
        normalizeCountryIso();
    }

    private void normalizeCountryIso() {
        // For example, "us" passes unchanged, while "" or "usa" is replaced and source is set to
        // the same value.
        if ((countryIso == null) || (countryIso.length() != 2)) {
            countryIso = StringDecoder._se_v1("").intern();
            source = countryIso;
        }
    }

    /**
     * Each later source runs only while isCountryUnresolved holds. An exception from any step is
     * logged and leaves countryIso as that step last set it.
     */
    private void initCountry(Context context, boolean isPreferMCC) {
        Objects.requireNonNull(context, StringDecoder._se_v1("").intern());
        try {
            tryTelephonyCountry();
            if (isCountryUnresolved()) {
                readCountryIso(context, isPreferMCC);
                if (isCountryUnresolved()) {
                    fallbackCountryLookup();
                    if (!isCountryUnresolved()) {
                        Log.d(TAG, StringDecoder._se_v1("").intern());
                    }
                } else {
                    Log.d(TAG, StringDecoder._se_v1("").intern());
                }
            } else {
                Log.d(TAG, StringDecoder._se_v1("").intern());
            }
        } catch (Exception e) {
            Log.w(TAG, StringDecoder._se_v1("").intern());
        }
    }

    private void fallbackCountryLookup() {
        String defaultCountry = StringDecoder._se_v1("").intern();
        countryIso = invokeStaticMethod(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern(),
                StringDecoder._se_v1("").intern(), defaultCountry);

        source = StringDecoder._se_v1("").intern();
        Log.d(TAG, StringDecoder._se_v1("").intern() + countryIso);
        // Any lookup result other than this one decoded value is discarded, and defaultCountry is
        // restored into both fields.
        if (!StringDecoder._se_v1("").intern().equalsIgnoreCase(countryIso)) {
            Log.e(TAG, StringDecoder._se_v1("").intern());
            countryIso = defaultCountry;
            source = defaultCountry;
        }
    }

    private void tryTelephonyCountry() {
        source = StringDecoder._se_v1("").intern();
        String defaultCountry = StringDecoder._se_v1("").intern();
        countryIso = invokeStaticMethod(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern(),
                StringDecoder._se_v1("").intern(), defaultCountry);
        Log.e(TAG, StringDecoder._se_v1("").intern() + countryIso);

        // Two decoded values are rejected and replaced with defaultCountry. Any other result must
        // still pass the two-character check.
        if ((StringDecoder._se_v1("").intern().equalsIgnoreCase(countryIso))
                || (StringDecoder._se_v1("").intern().equalsIgnoreCase(countryIso))) {
            Log.e(TAG, StringDecoder._se_v1("").intern());
            countryIso = defaultCountry;
            source = defaultCountry;
        } else {
            normalizeCountryIso();
        }
    }

    private boolean isCountryUnresolved() {
        return StringDecoder._se_v1("").intern().equals(countryIso);
    }

    public String getCountryIso() {
        return countryIso;
    }
}
