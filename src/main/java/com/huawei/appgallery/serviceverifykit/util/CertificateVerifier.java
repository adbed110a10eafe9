/*
 * Turns certificate text into X509Certificate objects, checks a certificate chain and subject
 * fields, verifies signatures, and loads a certificate from the app's assets. extractCertificates
 * parses a JSON array of strings, and each string becomes a certificate through HexParser.toBytes
 * and a CertificateFactory. validateCertificateChain walks such a list from its end, starting with
 * the target certificate's key, and then requires CA status for every entry after the first. All
 * methods are static and share no state. Failures are logged and reported as false, null or an
 * empty list, never as exceptions.
 */
package com.huawei.appgallery.serviceverifykit.util;

import android.content.Context;
import android.content.res.Resources;
import android.text.TextUtils;

import apkmanager.stringen.v1.StringDecoder;

import com.huawei.appgallery.serviceverifykit.util.log.LogUtil;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.PublicKey;
import java.security.Signature;
import java.security.SignatureException;
import java.security.cert.Certificate;
import java.security.cert.CertificateException;
import java.security.cert.CertificateExpiredException;
import java.security.cert.CertificateFactory;
import java.security.cert.CertificateNotYetValidException;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;

public class CertificateVerifier {

    /**
     * A null or empty string returns null without being parsed, and a bad hex or certificate
     * encoding also ends as null through createCertificate.
     */
    private static X509Certificate certificateFromString(String certificateStr) {
        X509Certificate result = null;

        if (!TextUtils.isEmpty(certificateStr)) {
            byte[] certData = HexParser.toBytes(certificateStr);
            result = createCertificate(certData);
        }
        return result;
    }

    private static X509Certificate createCertificate(final byte[] certificateBytes) {
        if ((certificateBytes == null) || (certificateBytes.length == 0)) {
            return null;
        }

        try {
            // The factory type is a decoded constant; if no provider supports it, the
            // CertificateException is caught below like a parse error.
            final CertificateFactory certificateFactory = CertificateFactory
                    .getInstance(StringDecoder._se_v1("").intern());
            final Certificate certificate = certificateFactory
                    .generateCertificate(new ByteArrayInputStream(certificateBytes));

            // generateCertificate can return other Certificate subclasses; those fall through to
            // null, so callers get only an X509Certificate or null.
            if (certificate instanceof X509Certificate) {
                return (X509Certificate) certificate;
            }
        } catch (CertificateException e) {
            final String message = StringDecoder._se_v1("").intern() + e.getMessage();
            LogUtil.logUtil.error(StringDecoder._se_v1("").intern(), message);
        }
        return null;
    }

    /**
     * A certificate counts as a CA only when both tests pass: basic constraints mark it as a CA
     * and the key usage sets keyCertSign.
     */
    private static boolean isCaCert(final X509Certificate cert) {
        if (cert == null) {
            return false;
        }

        // getBasicConstraints returns -1 for a non-CA certificate, including one without the
        // extension.
        if (cert.getBasicConstraints() == -1) {
            return false;
        }

        final boolean[] keyUsage = cert.getKeyUsage();
        // keyCertSign bit of the key usage extension
        final int keyCertSignIndex = 5;
        // getKeyUsage returns null when the extension is absent, and that is treated as not a CA.
        if (keyUsage != null && keyUsage[keyCertSignIndex]) {
            return true;
        }
        return false;
    }

    /**
     * This and verifyOtherSubjectField differ only in the decoded attribute type they pass to
     * verifySubjectValue.
     */
    public static boolean verifySubjectField(final X509Certificate certificate, final String expectedHash) {
        return verifySubjectValue(certificate, StringDecoder._se_v1("").intern(), expectedHash);
    }

    public static boolean verifyOtherSubjectField(final X509Certificate certificate, final String expectedValue) {
        return verifySubjectValue(certificate, StringDecoder._se_v1("").intern(), expectedValue);
    }

    private static boolean verifySubjectValue(final X509Certificate certificate, final String type, final String expectedValue) {
        if (certificate == null || TextUtils.isEmpty(type) || TextUtils.isEmpty(expectedValue)) {
            return false;
        }

        // The comparison is exact and case-sensitive. An absent attribute yields null, which never
        // equals the non-empty expected value.
        final String subjectName = certificate.getSubjectDN().getName();
        final String subjectValue = extractSubjectValue(subjectName, type);
        return expectedValue.equals(subjectValue);
    }

    private static String extractSubjectValue(String subjectDn, final String subjectType) {
        // The type is matched in an uppercased copy, but the value is cut from the original text,
        // so the value keeps its case.
        final String uppercaseDn = subjectDn.toUpperCase(Locale.getDefault());
        final int nameStartIndex = uppercaseDn.indexOf(subjectType + StringDecoder._se_v1("").intern());
        if (nameStartIndex == -1) {
            return null;
        }

        // The end delimiter is searched from the attribute's start. Without one, the value runs to
        // the end of the name.
        final int valueEndIndex = subjectDn.indexOf(StringDecoder._se_v1("").intern(), nameStartIndex);
        // This skips the type and one separator character; for example, a two-letter type found at
        // index 10 gives a value start of 13.
        final int valueStartIndex = nameStartIndex + subjectType.length() + 1;
        if (valueEndIndex != -1) {
            return subjectDn.substring(valueStartIndex, valueEndIndex);
        }
        return subjectDn.substring(valueStartIndex);
    }

    /**
     * Returns true only if the target is within its dates, every chain entry is non-null, passes
     * its signature check and is within its dates, and every entry after the first is a CA. Any
     * failure returns false at once.
     */
    public static boolean validateCertificateChain(X509Certificate targetCert, List<X509Certificate> certChain) {
        if (certChain == null || certChain.size() == 0) {
            return false;
        }

        final String logTag = StringDecoder._se_v1("").intern();
        if (targetCert == null) {
            LogUtil.logUtil.error(logTag, StringDecoder._se_v1("").intern());
            return false;
        }

        try {
            // The target is only date-checked here; its public key then seeds the signature walk.
            targetCert.checkValidity();
        } catch (CertificateExpiredException | CertificateNotYetValidException e) {
            LogUtil.logUtil.error(logTag, StringDecoder._se_v1("").intern() + e.getMessage());
            return false;
        }

        // Each certificate is verified with the key of the one checked before it, from the end of the chain
        PublicKey publicKey = targetCert.getPublicKey();
        // For a chain [A, B, C], C is verified with the target's key, B with C's key and A with
        // B's key, so each entry must be signed by the one checked before it.
        for (int i = certChain.size() - 1; i >= 0; i--) {
            final X509Certificate currentCert = certChain.get(i);
            if (currentCert == null) {
                return false;
            }
            try {
                currentCert.verify(publicKey);
                currentCert.checkValidity();
                // The key moves on only after both checks pass, so the next entry is always
                // checked against an entry that has already been verified.
                publicKey = currentCert.getPublicKey();
            } catch (CertificateException
                    | NoSuchAlgorithmException
                    | InvalidKeyException
                    | NoSuchProviderException
                    | SignatureException e) {
                LogUtil.logUtil.error(logTag, StringDecoder._se_v1("").intern() + e.getMessage());
                return false;
            }
        }
        // Entry 0 is exempt from the CA test, so the leaf may be an end-entity certificate.
        final boolean result = isAllCaCert(certChain);
        return result;
    }

    // Every certificate after the first one must be a CA certificate
    private static boolean isAllCaCert(final List<X509Certificate> certList) {
        for (int i = 1; i < certList.size(); i++) {
            if (!isCaCert(certList.get(i))) {
                return false;
            }
        }
        return true;
    }

    /**
     * Always returns a new mutable list, possibly empty. Entries that fail to parse are dropped,
     * so the result can be shorter than the JSON array but keeps its order.
     */
    public static List<X509Certificate> extractCertificates(final String certsString) {
        final List<String> strings = extractCertificateStrings(certsString);
        return convertToCertificates(strings);
    }

    private static List<X509Certificate> convertToCertificates(final List<String> strings) {
        final String logTag = StringDecoder._se_v1("").intern();
        // A null input gives an empty list rather than null.
        if (strings == null) {
            LogUtil.logUtil.warn(logTag, StringDecoder._se_v1("").intern());
            return new ArrayList<X509Certificate>();
        }
        final List<X509Certificate> list = new ArrayList<X509Certificate>(strings.size());
        for (final String str : strings) {
            final X509Certificate cert = certificateFromString(str);
            // A bad entry is logged and skipped instead of failing the whole list.
            if (cert == null) {
                LogUtil.logUtil.error(logTag, StringDecoder._se_v1("").intern());
                continue;
            }
            list.add(cert);
        }
        return list;
    }

    // Arrays with at most one entry yield an empty list
    private static List<String> extractCertificateStrings(final String jsonArrayStr) {
        try {
            final JSONArray jsonArray = new JSONArray(jsonArrayStr);
            final int certCount = jsonArray.length();
            final int minCertCount = 1;
            if (certCount <= minCertCount) {
                // With minCertCount at 1, arrays of length 0 or 1 stop here; for example, a
                // two-entry array gives two strings. The immutable empty list is copied into a new
                // list by convertToCertificates.
                return Collections.emptyList();
            }
            final List<String> certStrings = new ArrayList<String>(certCount);
            for (int i = 0; i < jsonArray.length(); i++) {
                final String certStr = jsonArray.getString(i);
                certStrings.add(certStr);
            }
            return certStrings;
        } catch (JSONException e) {
            final String message = StringDecoder._se_v1("").intern() + e.getMessage();
            LogUtil.logUtil.error(StringDecoder._se_v1("").intern(), message);
            return Collections.emptyList();
        }
    }

    /**
     * Verifies the signature of a given certificate and data.
     *
     * @param certificate The certificate to be used for verification.
     * @param data        The data to be verified.
     * @param signature   The signature to be verified.
     * @return {@code true} if the signature is verified successfully, {@code false} otherwise.
     */
    public static boolean verifySignature(X509Certificate certificate, byte[] data, byte[] signature) {
        final String logTag = StringDecoder._se_v1("").intern();
        // Empty data is accepted and only an empty signature is refused, so a signature over zero
        // bytes can still be checked.
        if (certificate == null || data == null || signature == null || signature.length == 0) {
            LogUtil.logUtil.warn(logTag, StringDecoder._se_v1("").intern());
            return false;
        }

        try {
            // The algorithm is the one the certificate itself was signed with, so the data must
            // have been signed with that same algorithm and the key matching this certificate.
            final Signature sig = Signature.getInstance(certificate.getSigAlgName());
            sig.initVerify(certificate.getPublicKey());
            sig.update(data);
            // A well-formed signature that does not match returns false. Malformed signature bytes
            // can raise SignatureException, which is logged and also gives false.
            return sig.verify(signature);
        } catch (NoSuchAlgorithmException | SignatureException | InvalidKeyException e) {
            LogUtil.logUtil.error(logTag, StringDecoder._se_v1("").intern(), e);
            return false;
        }
    }

    /**
     * Loads a default certificate from the application's assets.
     *
     * @param appContext The application context.
     * @return The loaded certificate, or {@code null} if loading fails.
     */
    public static X509Certificate loadDefaultCertificate(Context appContext) {
        // This message is decoded before the try block so the finally block can use it.
        final String closeErrorMessage = StringDecoder._se_v1("").intern();
        final String logTag = StringDecoder._se_v1("").intern();
        InputStream iStream = null;
        try {
            X509Certificate x509Cert = null;
            // The asset name is a decoded constant, and a missing asset fails in open with an
            // IOException, which gives null.
            iStream = appContext.getResources().getAssets().open(StringDecoder._se_v1("").intern());
            x509Cert = (X509Certificate) CertificateFactory.getInstance(StringDecoder._se_v1("").intern())
                    .generateCertificate(iStream);
            return x509Cert;
        } catch (Resources.NotFoundException e) {
            LogUtil.logUtil.error(logTag, StringDecoder._se_v1("").intern());
            return null;
        } catch (IOException e) {
            LogUtil.logUtil.error(logTag, StringDecoder._se_v1("").intern());
            return null;
        } catch (CertificateException e) {
            LogUtil.logUtil.error(logTag, StringDecoder._se_v1("").intern());
            return null;
        } finally {
            // This runs on success and on every failure path. A failure to close is only logged
            // and does not change the returned certificate or null.
            if (iStream != null) {
                try {
                    iStream.close();
                } catch (IOException e) {
                    LogUtil.logUtil.error(logTag, closeErrorMessage);
                }
            }
        }
    }

}
