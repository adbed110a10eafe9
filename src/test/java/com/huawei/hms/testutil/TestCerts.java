/*
 * Loads PEM certificates from the test classpath under /certs and builds a server TLS context for
 * 127.0.0.1. load parses one X.509 certificate per file. serverContext reads a PKCS#8 EC private
 * key from PEM, stores it with the leaf and intermediate certificates in an in-memory PKCS12
 * keystore, and gives that keystore to a KeyManagerFactory that backs the context.
 */
package com.huawei.hms.testutil;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.security.KeyFactory;
import java.security.KeyStore;
import java.security.PrivateKey;
import java.security.cert.Certificate;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.security.spec.PKCS8EncodedKeySpec;
import java.util.Base64;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/** Test certificates: a root CA, an intermediate CA, a leaf for 127.0.0.1 and a CA without key usage. */
public final class TestCerts {
    private TestCerts() {
    }

    public static X509Certificate load(String name) throws Exception {
        try (InputStream in = TestCerts.class.getResourceAsStream("/certs/" + name + ".pem")) {
            return (X509Certificate) CertificateFactory.getInstance("X.509").generateCertificate(in);
        }
    }

    /** Server TLS context for 127.0.0.1 with the leaf key and its chain up to the intermediate CA. */
    public static SSLContext serverContext() throws Exception {
        String pem;
        try (InputStream in = TestCerts.class.getResourceAsStream("/certs/leaf-key.pem")) {
            pem = new String(in.readAllBytes(), StandardCharsets.US_ASCII);
        }
        // Strips the BEGIN/END armour lines and all whitespace, leaving only the Base64 body that
        // PKCS8EncodedKeySpec needs as raw DER.
        String body = pem.replaceAll("-----[A-Z ]+-----", "").replaceAll("\\s", "");
        PrivateKey key = KeyFactory.getInstance("EC").generatePrivate(new PKCS8EncodedKeySpec(Base64.getDecoder().decode(body)));
        KeyStore store = KeyStore.getInstance("PKCS12");
        // load(null, null) initializes an empty keystore; setKeyEntry would throw on an
        // uninitialized one.
        store.load(null, null);
        char[] password = "test".toCharArray();
        // The chain is ordered leaf first, then intermediate, and the server presents it in that
        // order; the root is left out.
        store.setKeyEntry("leaf", key, password, new Certificate[] {load("leaf"), load("inter")});
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(store, password);
        SSLContext context = SSLContext.getInstance("TLS");
        // Null trust managers and random source select the platform defaults, so the context only
        // supplies the server's own key and chain.
        context.init(kmf.getKeyManagers(), null, null);
        return context;
    }
}
