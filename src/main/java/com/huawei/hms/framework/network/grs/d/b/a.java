/*
 * Supplies the TLS pieces for the connection builder: a socket factory whose trust manager is
 * loaded from an asset stream, and a strict hostname verifier.
 */
package com.huawei.hms.framework.network.grs.d.b;

import android.content.Context;

import apkmanager.stringen.v1.StringDecoder;

import com.huawei.secure.android.common.ssl.SecureSSLSocketFactory;
import com.huawei.secure.android.common.ssl.SecureX509TrustManager;
import com.huawei.secure.android.common.ssl.hostname.StrictHostnameVerifier;

import java.io.IOException;
import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.SSLSocketFactory;

public class a {
    public static SSLSocketFactory a(Context context) {
        try {
            return new SecureSSLSocketFactory(new SecureX509TrustManager(context.getAssets().open(StringDecoder._se_v1("").intern()),
                    ""));
        } catch (IOException | NoSuchAlgorithmException | KeyManagementException e) {
            // Any I/O or key setup failure becomes an AssertionError, an Error that the caller's
            // IllegalArgumentException handler lets through.
            throw new AssertionError(e);
        }
    }

    /**
     * A new verifier is created on each call.
     */
    public static HostnameVerifier a() {
        return new StrictHostnameVerifier();
    }
}
