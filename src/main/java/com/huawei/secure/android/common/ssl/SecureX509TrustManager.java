/*
 * Builds a platform TrustManagerFactory over either a PKCS12 store read from the given stream or,
 * for a null stream, the default trust store. Every X509 check is then forwarded to the first
 * X509TrustManager that factory yields. Store and certificate errors during construction are
 * rewrapped, so callers only see IOException, NoSuchAlgorithmException or KeyManagementException.
 */
package com.huawei.secure.android.common.ssl;

import java.io.IOException;
import java.io.InputStream;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

/**
 * Trust manager over the CA certificates of a key store (PKCS12, or the platform's default type), with real chain
 * checks; a null store means the platform's default trust.
 */
public class SecureX509TrustManager implements X509TrustManager {
    private final X509TrustManager delegate;

    public SecureX509TrustManager(InputStream trustStore, String password)
        throws IOException, NoSuchAlgorithmException, KeyManagementException {
        try {
            KeyStore keyStore = null;
            if (trustStore != null) {
                keyStore = KeyStore.getInstance("PKCS12");
                // The stream is closed here whether loading succeeds or not, so the caller must
                // not reuse it.
                try {
                    keyStore.load(trustStore, password == null ? null : password.toCharArray());
                } finally {
                    trustStore.close();
                }
            }
            TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            // Passing null selects the platform's default trust store.
            factory.init(keyStore);
            X509TrustManager found = null;
            // Only the first X509 manager is used; none at all gives a KeyManagementException.
            for (TrustManager manager : factory.getTrustManagers()) {
                if (manager instanceof X509TrustManager) {
                    found = (X509TrustManager) manager;
                    break;
                }
            }
            if (found == null) {
                throw new KeyManagementException("no X509 trust manager");
            }
            delegate = found;
        } catch (KeyStoreException e) {
            // KeyStoreException becomes KeyManagementException, keeping the cause.
            throw new KeyManagementException(e);
        } catch (CertificateException e) {
            // Unreadable certificates in the store surface as IOException.
            throw new IOException(e);
        }
    }

    @Override
    public void checkClientTrusted(X509Certificate[] chain, String authType) throws CertificateException {
        delegate.checkClientTrusted(chain, authType);
    }

    @Override
    public void checkServerTrusted(X509Certificate[] chain, String authType) throws CertificateException {
        delegate.checkServerTrusted(chain, authType);
    }

    @Override
    public X509Certificate[] getAcceptedIssuers() {
        return delegate.getAcceptedIssuers();
    }
}
