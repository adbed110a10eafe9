/*
 * Exercises the service verification kit against a fake store package in Robolectric's package
 * manager. A ServiceVerifier configured for an intent action looks up components that answer it.
 * It returns an empty list when a store answers but its signing digest cannot be taken, and null
 * when nothing answers. ServiceVerifyKit.Builder wraps the same lookup and returns a package name
 * or null. A third test covers CertificateVerifier's chain, parsing and subject checks on fixture
 * certificates.
 */
package com.huawei.appgallery.serviceverifykit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.os.Bundle;

import com.huawei.appgallery.serviceverifykit.api.ServiceVerifyKit;
import com.huawei.appgallery.serviceverifykit.util.CertificateVerifier;
import com.huawei.appgallery.serviceverifykit.verify.ServiceVerifier;
import com.huawei.hms.testutil.TestCerts;

import java.security.cert.X509Certificate;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ServiceVerifyTest {
    /**
     * Intent action the fake store's activity filters for; both the verifier and the builder
     * target it.
     */
    private static final String ACTION = "com.example.store.UPDATE";
    private static final String STORE = "com.example.store";

    private final Context app = RuntimeEnvironment.getApplication();

    /**
     * Installs STORE with a three-byte signature and empty metaData, then adds an activity whose
     * filter matches ACTION, so activity queries for ACTION resolve to STORE.
     */
    private void installStore() {
        PackageInfo info = new PackageInfo();
        info.packageName = STORE;
        info.signatures = new Signature[] {new Signature(new byte[] {1, 2, 3})};
        info.applicationInfo = new android.content.pm.ApplicationInfo();
        info.applicationInfo.packageName = STORE;
        info.applicationInfo.metaData = new Bundle();
        shadowOf(app.getPackageManager()).installPackage(info);
        ComponentName activity = new ComponentName(STORE, STORE + ".UpdateActivity");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(activity);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(activity, new IntentFilter(ACTION));
    }

    /**
     * Builder preset with the context and an ACTIVITY target for ACTION; each test adds legacy
     * info or preferred packages on top.
     */
    private ServiceVerifyKit.Builder builder() {
        return new ServiceVerifyKit.Builder().setContext(app)
            .setTargetComponent(new Intent(ACTION), ServiceVerifyKit.Builder.ComponentType.ACTIVITY);
    }

    // H3: a store offering the activity is found, but its signing digest cannot be taken (digest name empty)
    @Test
    public void findsNoTrustedPackage() {
        installStore();
        ServiceVerifier verifier = new ServiceVerifier(app);
        // The map pairs STORE with the expected digest "AB"; the remaining collections are empty.
        verifier.configure(ACTION, "i", "s", "k1", "k2", Collections.singletonMap(STORE, new String[] {"AB"}),
            Collections.emptyMap(), 0, Collections.emptyList(), Collections.emptyList(), 2, "v", null,
            new Intent(ACTION), ServiceVerifyKit.Builder.ComponentType.ACTIVITY);
        // Non-null but empty: a candidate resolved, but none passed the digest step.
        assertNotNull(verifier.findVerifiedServices());
        assertTrue(verifier.findVerifiedServices().isEmpty());
        // The builder gives null even with STORE listed both as legacy info and as preferred.
        assertNull(builder().addLegacyInfo(STORE, "AB").setPreferredPkgs(Arrays.asList(STORE)).genVerifiedPackageName());
    }

    @Test
    public void nothingResolvesGivesNull() {
        ServiceVerifier verifier = new ServiceVerifier(app);
        // No store is installed and the target type is SERVICE, so nothing resolves.
        verifier.configure(ACTION, "i", "s", "k1", "k2", Collections.emptyMap(), Collections.emptyMap(), 0,
            Collections.emptyList(), Collections.emptyList(), 2, "v", null, new Intent(ACTION),
            ServiceVerifyKit.Builder.ComponentType.SERVICE);
        // With nothing resolved the verifier returns null rather than an empty list, unlike the
        // previous test.
        assertNull(verifier.findVerifiedServices());
        assertNull(builder().genVerifiedPackageName());
    }

    // The chain check the trust rests on: leaf first, each verified by the next, the last by the root
    @Test
    public void certificateChainChecks() throws Exception {
        X509Certificate root = TestCerts.load("root");
        X509Certificate inter = TestCerts.load("inter");
        X509Certificate leaf = TestCerts.load("leaf");
        X509Certificate noKeyUsage = TestCerts.load("noku");
        // Chains are given leaf first. Reversing the order, using the intermediate as root, or
        // putting noKeyUsage in the chain each fails.
        assertTrue(CertificateVerifier.validateCertificateChain(root, Arrays.asList(leaf, inter)));
        assertFalse(CertificateVerifier.validateCertificateChain(root, Arrays.asList(inter, leaf)));
        assertFalse(CertificateVerifier.validateCertificateChain(inter, Arrays.asList(leaf, inter)));
        assertFalse(CertificateVerifier.validateCertificateChain(root, Arrays.asList(inter, noKeyUsage)));
        // A null root or an empty chain returns false rather than throwing.
        assertFalse(CertificateVerifier.validateCertificateChain(null, Arrays.asList(leaf, inter)));
        assertFalse(CertificateVerifier.validateCertificateChain(root, Collections.emptyList()));
        // Strings that are not certificate encodings are dropped, leaving an empty list rather
        // than an error.
        List<X509Certificate> parsed = CertificateVerifier.extractCertificates("[\"00\",\"01\"]");
        assertEquals(0, parsed.size());
        assertFalse(CertificateVerifier.verifySubjectField(leaf, "localhost"));
        // The test app has no default certificate, so the load returns null.
        assertNull(CertificateVerifier.loadDefaultCertificate(app));
    }
}
