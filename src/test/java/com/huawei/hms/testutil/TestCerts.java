package com.huawei.hms.testutil;

import java.io.InputStream;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;

/** Test certificates: a root CA, an intermediate CA, a leaf for 127.0.0.1 and a CA without key usage. */
public final class TestCerts {
    private TestCerts() {
    }

    public static X509Certificate load(String name) throws Exception {
        try (InputStream in = TestCerts.class.getResourceAsStream("/certs/" + name + ".pem")) {
            return (X509Certificate) CertificateFactory.getInstance("X.509").generateCertificate(in);
        }
    }
}
