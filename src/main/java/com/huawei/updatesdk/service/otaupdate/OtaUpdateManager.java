package com.huawei.updatesdk.service.otaupdate;

public final class OtaUpdateManager {
    private static final OtaUpdateManager INSTANCE = new OtaUpdateManager();

    private OtaUpdateManager() {
    }

    public static OtaUpdateManager getInstance() {
        return INSTANCE;
    }

    /** A queried service country becomes the one the store URL is looked up for. */
    public void setQueryResult(String serviceCountry) {
        OtaConfig.getInstance().setServiceCountry(serviceCountry);
    }
}
