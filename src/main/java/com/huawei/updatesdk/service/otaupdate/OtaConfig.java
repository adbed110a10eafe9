package com.huawei.updatesdk.service.otaupdate;

import java.util.Locale;

/** The device's home country and the country whose store serves it. */
public final class OtaConfig {
    private static final OtaConfig INSTANCE = new OtaConfig();
    private volatile String serviceCountry;

    private OtaConfig() {
    }

    public static OtaConfig getInstance() {
        return INSTANCE;
    }

    /** The country of the device's locale. */
    public String getHomeCountry() {
        return Locale.getDefault().getCountry();
    }

    public String getServiceCountry() {
        return serviceCountry;
    }

    public void setServiceCountry(String serviceCountry) {
        this.serviceCountry = serviceCountry;
    }
}
