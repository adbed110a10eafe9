/*
 * Builds an SSLContext from one given trust manager and no client keys, then narrows every socket
 * it hands out to TLS 1.3 and 1.2. Each createSocket overload forwards its arguments to the
 * delegate and passes the result through secure, while cipher-suite queries go straight to the
 * delegate. getInstance pairs the factory with a SecureX509TrustManager over the platform's
 * default trust.
 */
package com.huawei.secure.android.common.ssl;

import android.content.Context;

import java.io.IOException;
import java.net.InetAddress;
import java.net.Socket;
import java.security.KeyManagementException;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateException;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.X509TrustManager;

/** TLS socket factory (TLS 1.2 and newer only) over a given trust manager. */
public class SecureSSLSocketFactory extends SSLSocketFactory {
    /**
     * Order in which secure enables the versions, regardless of the socket's own order.
     */
    private static final String[] PROTOCOLS = {"TLSv1.3", "TLSv1.2"};

    private final SSLSocketFactory delegate;

    public SecureSSLSocketFactory(X509TrustManager trustManager)
        throws NoSuchAlgorithmException, KeyManagementException {
        SSLContext sslContext = SSLContext.getInstance("TLS");
        // Null key managers mean no client certificate is offered; a null SecureRandom takes the
        // provider's default source.
        sslContext.init(null, new TrustManager[] {trustManager}, null);
        delegate = sslContext.getSocketFactory();
    }

    /** A factory trusting the device's CA certificates (the platform's default trust). */
    public static SecureSSLSocketFactory getInstance(Context context) throws IOException, IllegalAccessException,
        KeyManagementException, KeyStoreException, NoSuchAlgorithmException, CertificateException {
        // The Context is only checked for null and used nowhere else.
        if (context == null) {
            throw new IllegalAccessException("no context");
        }
        // Each call builds a new factory; a null stream and password make the trust manager use
        // the platform's default trust store.
        return new SecureSSLSocketFactory(new SecureX509TrustManager(null, null));
    }

    private Socket secure(Socket socket) {
        // Sockets that are not TLS sockets pass through unchanged.
        if (socket instanceof SSLSocket) {
            SSLSocket sslSocket = (SSLSocket) socket;
            java.util.List<String> enabled = new java.util.ArrayList<>();
            // Keeps each wanted version the socket supports, in PROTOCOLS order: a socket
            // supporting TLSv1, TLSv1.1 and TLSv1.2 ends with only TLSv1.2 enabled.
            for (String protocol : PROTOCOLS) {
                for (String supported : sslSocket.getSupportedProtocols()) {
                    if (supported.equals(protocol)) {
                        enabled.add(protocol);
                    }
                }
            }
            // When the socket supports neither version, its own default protocols stay enabled.
            if (!enabled.isEmpty()) {
                sslSocket.setEnabledProtocols(enabled.toArray(new String[0]));
            }
        }
        return socket;
    }

    @Override
    public String[] getDefaultCipherSuites() {
        return delegate.getDefaultCipherSuites();
    }

    @Override
    public String[] getSupportedCipherSuites() {
        return delegate.getSupportedCipherSuites();
    }

    @Override
    public Socket createSocket(Socket socket, String host, int port, boolean autoClose) throws IOException {
        return secure(delegate.createSocket(socket, host, port, autoClose));
    }

    @Override
    public Socket createSocket(String host, int port) throws IOException {
        return secure(delegate.createSocket(host, port));
    }

    @Override
    public Socket createSocket(String host, int port, InetAddress localHost, int localPort) throws IOException {
        return secure(delegate.createSocket(host, port, localHost, localPort));
    }

    @Override
    public Socket createSocket(InetAddress host, int port) throws IOException {
        return secure(delegate.createSocket(host, port));
    }

    @Override
    public Socket createSocket(InetAddress address, int port, InetAddress localAddress, int localPort)
        throws IOException {
        return secure(delegate.createSocket(address, port, localAddress, localPort));
    }
}
