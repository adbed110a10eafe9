package com.huawei.updatesdk;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.huawei.updatesdk.stub.StoreServer;
import com.huawei.updatesdk.task.ThreadPools;

import org.bouncycastle.asn1.x509.Extension;
import org.bouncycastle.asn1.x509.GeneralName;
import org.bouncycastle.asn1.x509.GeneralNames;
import org.bouncycastle.x509.X509V3CertificateGenerator;

import java.io.File;
import java.io.FileOutputStream;
import java.math.BigInteger;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.KeyStore;
import java.security.cert.X509Certificate;
import java.util.Date;
import java.util.concurrent.ThreadPoolExecutor;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.security.auth.x500.X500Principal;

/** Test helpers: the store stand-in behind a 127.0.0.1 certificate the platform trusts, and waiting for tasks. */
public final class UpdateTestSupport {
    private UpdateTestSupport() {
    }

    /**
     * The deprecation warning comes from BouncyCastle's X509V3CertificateGenerator.
     */
    @SuppressWarnings("deprecation")
    public static StoreServer startStore(String storePackage) throws Exception {
        KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
        generator.initialize(2048);
        KeyPair pair = generator.generateKeyPair();
        X509V3CertificateGenerator certs = new X509V3CertificateGenerator();
        // A serial taken from nanoTime makes certificates from successive calls differ.
        certs.setSerialNumber(BigInteger.valueOf(System.nanoTime()));
        certs.setIssuerDN(new X500Principal("CN=127.0.0.1"));
        certs.setSubjectDN(new X500Principal("CN=127.0.0.1"));
        // Validity runs from one minute before now to one hour after, so small clock differences
        // do not make the certificate invalid yet.
        certs.setNotBefore(new Date(System.currentTimeMillis() - 60000L));
        certs.setNotAfter(new Date(System.currentTimeMillis() + 3600000L));
        certs.setPublicKey(pair.getPublic());
        certs.setSignatureAlgorithm("SHA256WithRSA");
        certs.addExtension(Extension.subjectAlternativeName, false,
                new GeneralNames(new GeneralName(GeneralName.iPAddress, "127.0.0.1")));
        X509Certificate cert = certs.generate(pair.getPrivate());

        char[] password = "test".toCharArray();
        KeyStore keys = KeyStore.getInstance("PKCS12");
        keys.load(null, null);
        keys.setKeyEntry("server", pair.getPrivate(), password, new X509Certificate[]{cert});
        KeyManagerFactory managers = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        managers.init(keys, password);
        SSLContext tls = SSLContext.getInstance("TLS");
        // Null trust managers leave the default, so the server asks nothing of clients and only
        // presents its own certificate.
        tls.init(managers.getKeyManagers(), null, null);

        KeyStore trust = KeyStore.getInstance("PKCS12");
        trust.load(null, null);
        // The self-signed certificate is its own issuer, so trusting it alone is enough to accept
        // the server's chain.
        trust.setCertificateEntry("ca", cert);
        File trustFile = File.createTempFile("trust", ".p12");
        trustFile.deleteOnExit();
        try (FileOutputStream out = new FileOutputStream(trustFile)) {
            trust.store(out, password);
        }
        // These properties are JVM-wide and are read when the default TLS context is first
        // created.
        System.setProperty("javax.net.ssl.trustStore", trustFile.getPath());
        System.setProperty("javax.net.ssl.trustStorePassword", "test");
        System.setProperty("javax.net.ssl.trustStoreType", "PKCS12");
        return StoreServer.start(tls, storePackage);
    }

    private static boolean idle(ThreadPoolExecutor pool) {
        // A pool counts as idle only when no task is running and nothing is queued.
        return pool.getActiveCount() == 0 && pool.getQueue().isEmpty();
    }

    /** Runs the main looper until the update client's pools have been idle twice in a row (at most 20 s). */
    public static void settle() throws InterruptedException {
        int quiet = 0;
        // 400 rounds of 50 ms cap the wait at 20 s; a busy round resets the count, so two
        // consecutive idle rounds are needed, because a finishing task can post to the main
        // looper, which can queue more pool work.
        for (int i = 0; i < 400 && quiet < 2; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
            quiet = idle(ThreadPools.cachedPool) && idle(ThreadPools.fixedPool) ? quiet + 1 : 0;
        }
        // A final pass delivers main-thread callbacks posted by the last tasks.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
