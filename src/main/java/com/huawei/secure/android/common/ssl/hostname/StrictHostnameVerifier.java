/*
 * Accepts a session only when the leaf certificate lists the host exactly, ignoring case, as a DNS
 * or IP subject alternative name; the common name is never consulted, and session or parsing
 * errors mean rejection.
 */
package com.huawei.secure.android.common.ssl.hostname;

import java.security.cert.Certificate;
import java.security.cert.CertificateParsingException;
import java.security.cert.X509Certificate;
import java.util.Collection;
import java.util.List;
import java.util.Locale;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.SSLException;
import javax.net.ssl.SSLSession;

/** Host-name check against the server certificate's subject alternative names; no wildcards. */
public class StrictHostnameVerifier implements HostnameVerifier {
    /**
     * X.509 GeneralName tags: 2 is dNSName, 7 is iPAddress.
     */
    private static final int SAN_DNS = 2;
    private static final int SAN_IP = 7;

    @Override
    public boolean verify(String host, SSLSession session) {
        try {
            Certificate[] certificates = session.getPeerCertificates();
            // Only the first certificate, the server's own, is checked; an empty chain fails.
            return certificates.length > 0 && certificates[0] instanceof X509Certificate
                && matches(host, (X509Certificate) certificates[0]);
        } catch (SSLException e) {
            return false;
        }
    }

    static boolean matches(String host, X509Certificate certificate) {
        if (host == null) {
            return false;
        }
        // Root-locale lowercasing keeps locale rules, such as the Turkish dotless i, from changing
        // the host.
        String wanted = host.toLowerCase(Locale.ROOT);
        try {
            Collection<List<?>> names = certificate.getSubjectAlternativeNames();
            if (names == null) {
                return false;
            }
            for (List<?> name : names) {
                Object type = name.get(0);
                Object value = name.get(1);
                // Each entry is a type and a value; "*.example.com" only matches that literal
                // text, and IP entries compare as plain strings.
                if ((Integer.valueOf(SAN_DNS).equals(type) || Integer.valueOf(SAN_IP).equals(type))
                    && value instanceof String && wanted.equals(((String) value).toLowerCase(Locale.ROOT))) {
                    return true;
                }
            }
        } catch (CertificateParsingException e) {
            return false;
        }
        return false;
    }
}
