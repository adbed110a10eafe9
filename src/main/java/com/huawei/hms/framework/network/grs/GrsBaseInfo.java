package com.huawei.hms.framework.network.grs;

import android.content.Context;
import android.text.TextUtils;

/** The countries and app that service addresses are looked up for. */
public class GrsBaseInfo {
    private String serCountry;
    private String regCountry;
    private String issueCountry;

    public String getSerCountry() {
        return serCountry;
    }

    public void setSerCountry(String serCountry) {
        this.serCountry = serCountry;
    }

    public String getRegCountry() {
        return regCountry;
    }

    public String getIssueCountry() {
        return issueCountry;
    }

    /**
     * A key naming these parameters, for caches and for requests in flight.
     *
     * @param withAppName include the app's package name
     * @param withCountries include the three countries
     */
    public String getGrsParasTag(boolean withAppName, boolean withCountries, Context context) {
        StringBuilder tag = new StringBuilder();
        if (withAppName) {
            append(tag, "app_name", context == null ? null : context.getPackageName());
        }
        if (withCountries) {
            append(tag, "ser_country", serCountry);
            append(tag, "reg_country", regCountry);
            append(tag, "issue_country", issueCountry);
        }
        return tag.length() == 0 ? "no_route" : tag.toString();
    }

    private static void append(StringBuilder tag, String name, String value) {
        if (!TextUtils.isEmpty(value)) {
            if (tag.length() > 0) {
                tag.append('&');
            }
            tag.append(name).append('=').append(value);
        }
    }
}
