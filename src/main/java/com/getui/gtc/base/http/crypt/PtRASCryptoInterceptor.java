package com.getui.gtc.base.http.crypt;

/** The same sealing for the id/config server. */
public class PtRASCryptoInterceptor extends GtRASCryptoInterceptor {

    public PtRASCryptoInterceptor(String appKey, String appId) {
        super(appKey, appId);
    }
}
