/*
 * Supplies SSL sockets from an SSLContext whose trust decisions come from ContextTrustManager.
 * Each new socket is then restricted to one protocol and to the cipher suites that pass a block
 * list. getInstance builds one shared instance lazily. Every createSocket overload ends in one of
 * two delegate calls, each followed by configureSocket.
 */
package com.huawei.hms.scankit.core;

import android.content.Context;
import android.os.Build;

import apkmanager.stringen.v1.StringDecoder;

import java.io.IOException;
import java.net.InetAddress;
import java.net.Socket;
import java.security.GeneralSecurityException;
import java.security.KeyManagementException;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateException;
import java.util.ArrayList;
import java.util.List;

import javax.net.SocketFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.X509TrustManager;

public final class TlsSocketFactory extends SSLSocketFactory {

    /**
     * Holds the instance built by getInstance. It stays null after a failed construction, so the
     * next call tries again.
     */
    public static SocketFactory defaultFactory;

    public final SSLContext sslContext;

    /**
     * isBlockedCipher matches these entries as substrings of suite names, not as whole names.
     */
    public static final String[] blockedCipherSuites = {
            StringDecoder._se_v1("").intern(),
            StringDecoder._se_v1("").intern(),
            StringDecoder._se_v1("").intern(),
            StringDecoder._se_v1("").intern(),
            StringDecoder._se_v1("").intern(),
            StringDecoder._se_v1("").intern(),
            StringDecoder._se_v1("").intern(),
            StringDecoder._se_v1("").intern(),
            StringDecoder._se_v1("").intern(),
            StringDecoder._se_v1("").intern(),
            StringDecoder._se_v1("").intern(),
            StringDecoder._se_v1("").intern(),
            StringDecoder._se_v1("").intern(),
            StringDecoder._se_v1("").intern(),
            StringDecoder._se_v1("").intern(),
            StringDecoder._se_v1("").intern(),
            StringDecoder._se_v1("").intern(),
            StringDecoder._se_v1("").intern(),
    };

    /**
     * Creates the context for a fixed protocol name with ContextTrustManager as its only trust
     * manager. The null key managers and random source are left to the provider defaults.
     */
    public TlsSocketFactory(Context context) throws
            IOException, KeyManagementException, KeyStoreException, NoSuchAlgorithmException, CertificateException {
        this.sslContext = SSLContext.getInstance(StringDecoder._se_v1("").intern());
        this.sslContext.init(null, new X509TrustManager[]{new ContextTrustManager(context)}, null);
    }

    /**
     * getInstance
     *
     * @param context context
     * @return SocketFactory
     */
    public static synchronized SocketFactory getInstance(Context context) {
        // Class-level synchronisation keeps concurrent first calls from building two instances.
        // Any construction failure is logged and null is returned, so callers must check for null.
        // CertificateException is handled by the GeneralSecurityException branch.
        try {
            if (defaultFactory == null) {
                defaultFactory = new TlsSocketFactory(context);
            }
            return defaultFactory;
        } catch (KeyManagementException e) {
            Logger2.error(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
        } catch (NoSuchAlgorithmException e) {
            Logger2.error(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
        } catch (KeyStoreException e) {
            Logger2.error(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
        } catch (GeneralSecurityException e) {
            Logger2.error(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
        } catch (IOException e) {
            Logger2.error(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
        }
        return null;
    }

    /**
     * Every socket this factory returns passes through here, and non-SSL sockets are left
     * unchanged.
     */
    private void configureSocket(Socket socket) {
        if (socket instanceof SSLSocket) {
            SSLSocket sslSocket = (SSLSocket) socket;
            enableTls(sslSocket);
            filterCipherSuites(sslSocket);
        }
    }

    /**
     * Removes every enabled cipher suite that contains one of the blocked entries.
     */
    public static void filterCipherSuites(SSLSocket sslSocket) {
        String[] enabledCipherSuites = sslSocket.getEnabledCipherSuites();
        // A null or empty suite list leaves the socket untouched. If every suite is blocked, an
        // empty array is set.
        if (enabledCipherSuites != null && enabledCipherSuites.length != 0) {
            List<String> allowed = new ArrayList<>();
            int i = 0;
            int j = enabledCipherSuites.length;
            while (i < j) {
                String cipherSuite = enabledCipherSuites[i];
                if (!isBlockedCipher(cipherSuite)) {
                    allowed.add(cipherSuite);
                }
                i++;
            }
            sslSocket.setEnabledCipherSuites(allowed.toArray(new String[allowed.size()]));
        }
    }

    /**
     * The first blocked entry found anywhere inside the suite name ends the scan with true.
     */
    public static boolean isBlockedCipher(String cipherSuite) {
        for (String blocked : blockedCipherSuites) {
            if (cipherSuite.contains(blocked)) {
                return true;
            }
        }
        return false;
    }

    private void enableTls(SSLSocket sslSocket) {
        // Below SDK level 16 the socket keeps its default protocols; otherwise exactly one
        // protocol is enabled.
        if (sslSocket != null && Build.VERSION.SDK_INT >= 16) {
            sslSocket.setEnabledProtocols(new String[]{StringDecoder._se_v1("").intern()});
        }
    }

    @Override
    public Socket createSocket(String host, int port) throws IOException {
        Socket socket = this.sslContext.getSocketFactory().createSocket(host,
                port);
        configureSocket(socket);
        return socket;
    }

    @Override
    public Socket createSocket(String host, int port,
                               InetAddress localAddress, int localPort) throws IOException {
        // The local address and port are not used. The socket is made as by the two-argument form,
        // so it is configured the same way.
        return createSocket(host, port);
    }

    @Override
    public Socket createSocket(InetAddress inetAddress, int port) throws IOException {
        // The address is passed on in its textual IP form, so the host string handed on is an
        // address rather than a name.
        return createSocket(inetAddress.getHostAddress(),
                port);
    }

    @Override
    public Socket createSocket(InetAddress inetAddress, int port,
                               InetAddress localAddress, int localPort) throws IOException {
        return createSocket(inetAddress.getHostAddress(),
                port);
    }

    @Override
    public Socket createSocket(Socket socket, String host, int port, boolean autoClose) throws IOException {
        // Layers SSL over an already connected socket. autoClose decides whether closing the
        // result also closes the given socket.
        Socket wrapped = this.sslContext.getSocketFactory().createSocket(socket,
                host,
                port,
                autoClose);
        configureSocket(wrapped);
        return wrapped;
    }

    @Override
    public String[] getDefaultCipherSuites() {
        // Both methods report no suites. The suites actually in use are the ones
        // filterCipherSuites leaves on each socket.
        return new String[0];
    }

    @Override
    public String[] getSupportedCipherSuites() {
        return new String[0];
    }
}
