/*
 * Tests CertificateUtil on the root, intermediate, leaf and "noku" certificates that TestCerts
 * loads. The first test checks chain verification from a root anchor, where the chain must list
 * the intermediate before the leaf and a null anchor or empty chain fails, plus the CA checks on
 * single certificates and on whole lists. The second test expects the parsers and asset loaders to
 * return null and the signature and subject checks to return false for these inputs.
 */
package com.huawei.hms.device;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.util.Base64;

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
public class CertificateUtilTest {
    // H13: root-first chains from the anchor; parsers and loaders find no certificate type or asset name
    @Test
    public void verifiesChainsAndCaFlags() throws Exception {
        X509Certificate root = TestCerts.load("root");
        X509Certificate inter = TestCerts.load("inter");
        X509Certificate leaf = TestCerts.load("leaf");
        // The chain excludes the anchor itself and goes from the certificate the root signed down
        // to the leaf.
        assertTrue(CertificateUtil.verifyChain(root, Arrays.asList(inter, leaf)));
        // The same certificates in leaf-first order do not verify.
        assertFalse(CertificateUtil.verifyChain(root, Arrays.asList(leaf, inter)));
        assertFalse(CertificateUtil.verifyChain(null, Arrays.asList(inter, leaf)));
        assertFalse(CertificateUtil.verifyChain(root, Collections.emptyList()));
        assertTrue(CertificateUtil.isCaCertificate(root));
        assertFalse(CertificateUtil.isCaCertificate(leaf));
        assertFalse(CertificateUtil.isCaCertificate(TestCerts.load("noku")));
        assertTrue(CertificateUtil.checkCaChain(Arrays.asList(root, inter, leaf)));
        // A list made only of a leaf, twice, is not accepted as a CA chain.
        assertFalse(CertificateUtil.checkCaChain(Arrays.asList(leaf, leaf)));
    }

    @Test
    public void parsersAndLoadersGiveNull() throws Exception {
        // NO_WRAP keeps the Base64 text on one line so it can sit inside the JSON string below.
        String b64 = Base64.encodeToString(TestCerts.load("leaf").getEncoded(), Base64.NO_WRAP);
        assertNull(CertificateUtil.parseCertificateBase64(b64));
        // A JSON array with the same certificate twice; the result keeps one slot per element,
        // each null, rather than an empty list.
        List<X509Certificate> chain = CertificateUtil.parseCertificateChain("[\"" + b64 + "\",\"" + b64 + "\"]");
        assertEquals(Arrays.asList(null, null), chain);
        assertNull(CertificateUtil.loadDefaultCertificate(RuntimeEnvironment.getApplication()));
        assertNull(CertificateUtil.loadCertificateFromAssets(RuntimeEnvironment.getApplication(), "a"));
        // "AAAA" is well-formed Base64, so the false result is not down to malformed input.
        assertFalse(CertificateUtil.verifySignature(TestCerts.load("leaf"), "m", "AAAA"));
        assertFalse(CertificateUtil.verifySubject(TestCerts.load("leaf"), "localhost"));
        assertFalse(CertificateUtil.verifyRawSignature(TestCerts.load("leaf"), new byte[] {1}, new byte[] {2}));
    }
}
