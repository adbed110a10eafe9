/*
 * Loads, parses and checks X.509 certificates, turning each failure it catches into a logged error
 * plus a null, false or empty result instead of an exception. Certificates come from a keystore
 * bundled in the app assets or from Base64 text: parseCertificateChain reads a JSON array of
 * strings, and parseCertificates decodes each one through parseCertificateBase64 and
 * parseCertificate. verifyChain checks validity and signatures link by link, then finishes with
 * checkCaChain. verifySubject and matchSubject compare one subject DN field through
 * matchSubjectField and extractValue, and verifySignature checks a detached Base64 signature with
 * the certificate's public key.
 */
package com.huawei.hms.device;

import android.content.Context;
import android.text.TextUtils;

import apkmanager.stringen.v1.StringDecoder;

import com.huawei.hms.support.log.HMSLog;
import com.huawei.hms.support.log.common.Base64;
import com.huawei.hms.utils.IOUtils;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.security.InvalidKeyException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.PublicKey;
import java.security.Signature;
import java.security.SignatureException;
import java.security.cert.Certificate;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * 证书工具 Class CertificateUtil:
 *
 */
public class CertificateUtil {

    /**
     * The tag is matched against an upper-cased copy of the DN, so tagName must be upper case; the
     * value starts one character past the tag and ends at the next delimiter found from pos, e.g.
     * a two-letter tag found at index 10 yields a value starting at index 13.
     */
    public static String extractValue(String dn, String tagName) {
        int pos = dn.toUpperCase(Locale.getDefault()).indexOf(tagName + StringDecoder.decode("").intern());
        if (pos == -1) {
            // Not found tag
            return null;
        }
        int pos2 = dn.indexOf(StringDecoder.decode("").intern(), pos);
        if (pos2 != -1) {
            return dn.substring(pos + tagName.length() + 1, pos2);
        } else {
            return dn.substring(pos + tagName.length() + 1);
        }
    }

    public static X509Certificate loadDefaultCertificate(Context context) {
        return loadCertificateFromAssets(context, StringDecoder.decode("").intern());
    }

    /**
     * 加载Assets中证书
     *
     * @param context 上下文
     * @param alias   别名
     * @return X509Certificate
     */
    public static X509Certificate loadCertificateFromAssets(Context context, String alias) {
        String TAG = StringDecoder.decode("").intern();
        // A null context or empty alias returns null before any keystore work.
        if (context == null || TextUtils.isEmpty(alias)) {
            HMSLog.e(TAG, StringDecoder.decode("").intern());
            return null;
        }
        InputStream inputStream = null;
        try {
            KeyStore keyStore = KeyStore.getInstance(StringDecoder.decode("").intern());
            inputStream = context.getAssets().open(StringDecoder.decode("").intern());
            keyStore.load(inputStream, "".toCharArray());
            // A missing alias is logged together with the alias and gives null; a non-X.509 entry
            // below gives null without logging.
            if (!keyStore.containsAlias(alias)) {
                HMSLog.e(TAG, StringDecoder.decode("").intern() + alias);
                return null;
            }
            Certificate certificate = keyStore.getCertificate(alias);
            if (!(certificate instanceof X509Certificate)) {
                return null;
            }
            X509Certificate x509Certificate = (X509Certificate) certificate;
            // Expired or not-yet-valid certificates throw CertificateException subclasses, caught
            // below, so only currently valid certificates are returned.
            x509Certificate.checkValidity();
            return x509Certificate;
        } catch (KeyStoreException | NoSuchAlgorithmException | CertificateException | IOException e) {
            HMSLog.e(TAG, StringDecoder.decode("").intern() + e.getMessage());
        } finally {
            // Closes the asset stream on every path, including failures.
            IOUtils.closeQuietly(inputStream);
        }
        return null;
    }

    public static X509Certificate parseCertificateBase64(String base64Cert) {
        if (TextUtils.isEmpty(base64Cert)) {
            return null;
        }
        try {
            // Bad Base64 surfacing as IllegalArgumentException yields null, as does a parse
            // failure inside parseCertificate.
            return parseCertificate(Base64.decode(base64Cert));
        } catch (IllegalArgumentException e) {
            String message = StringDecoder.decode("").intern() + e.getMessage();
            HMSLog.e(StringDecoder.decode("").intern(), message);
            return null;
        }
    }

    public static X509Certificate parseCertificate(byte[] rawCert) {
        try {
            CertificateFactory factory = CertificateFactory.getInstance(StringDecoder.decode("").intern());
            Certificate cert = factory.generateCertificate(new ByteArrayInputStream(rawCert));
            return (X509Certificate) cert;
        } catch (CertificateException e) {
            String message = StringDecoder.decode("").intern() + e.getMessage();
            HMSLog.e(StringDecoder.decode("").intern(), message);
            return null;
        }
    }

    public static boolean isCaCertificate(X509Certificate certificate) {
        if (certificate == null) {
            return false;
        }
        // getBasicConstraints gives -1 for non-CA certificates; a CA must also have key usage bit
        // 5 set, and a missing key usage extension (null) counts as non-CA.
        int basicConstraints = certificate.getBasicConstraints();
        if (basicConstraints == -1) {
            return false;
        }
        boolean[] keyUsage = certificate.getKeyUsage();
        // KEY_USAGE_KEY_CERT_SIGN
        int index = 5;
        return keyUsage != null && index < keyUsage.length && keyUsage[index];
    }

    /**
     * 检查证书主题 return boolean:
     */
    public static boolean verifySubject(X509Certificate certificate, String subject) {
        return matchSubjectField(certificate, StringDecoder.decode("").intern(), subject);
    }

    /**
     * verifySignature:校验签名
     */
    public static boolean verifySignature(X509Certificate certificate, String unsignedMessage,
                                          String signedMessage) {
        try {
            // Message bytes use a fixed charset and the signature is Base64-decoded; an encoding
            // or decoding error returns false.
            return verifyRawSignature(certificate, unsignedMessage.getBytes(StringDecoder.decode("").intern()),
                    Base64.decode(signedMessage));
        } catch (UnsupportedEncodingException | IllegalArgumentException e) {
            String message = StringDecoder.decode("").intern() + e.getMessage();
            HMSLog.e(StringDecoder.decode("").intern(), message);
            return false;
        }
    }

    public static boolean verifyChain(X509Certificate leafCertificate, List<X509Certificate> certificateChain) {
        // An empty or null chain fails before the leaf is examined.
        if (certificateChain == null || certificateChain.size() == 0) {
            return false;
        }
        String TAG = StringDecoder.decode("").intern();
        if (leafCertificate == null) {
            HMSLog.e(TAG, StringDecoder.decode("").intern());
            return false;
        }

        // Linking starts at the leaf's key: the first chain entry must verify against the leaf's
        // public key, and each later entry against the key of the entry before it; the leaf's own
        // validity is not checked here.
        PublicKey currentKey = leafCertificate.getPublicKey();
        for (X509Certificate certificate : certificateChain) {
            // Null entries, such as failed parses kept by parseCertificates, make the chain fail.
            if (certificate == null) {
                return false;
            }
            try {
                certificate.checkValidity();
                certificate.verify(currentKey);
                currentKey = certificate.getPublicKey();
            } catch (CertificateException | NoSuchAlgorithmException | InvalidKeyException
            | NoSuchProviderException | SignatureException e) {
                HMSLog.e(TAG, StringDecoder.decode("").intern() + e.getMessage());
                return false;
            }
        }

        // Reached only after every entry is valid and its signature verified.
        return checkCaChain(certificateChain);
    }

    public static boolean verifyRawSignature(X509Certificate certificate, byte[] unsignedMessage,
                                             byte[] signedMessage) {

        try {
            // Uses the signature algorithm named in the certificate itself, together with its
            // public key, to check the message.
            Signature sign = Signature.getInstance(certificate.getSigAlgName());
            sign.initVerify(certificate.getPublicKey());
            sign.update(unsignedMessage);

            return sign.verify(signedMessage);
        } catch (NoSuchAlgorithmException | SignatureException | InvalidKeyException e) {
            String message = StringDecoder.decode("").intern() + e.getMessage();
            HMSLog.e(StringDecoder.decode("").intern(), message);
            return false;
        }
    }

    /**
     * 检查CA链 return boolean:
     */
    public static boolean checkCaChain(List<X509Certificate> certificateChain) {
        // Every entry except the last must be a CA: for three entries, indexes 0 and 1 are
        // checked; a one-entry list passes with no check.
        for (int i = 0; i < certificateChain.size() - 1; i++) {
            if (!isCaCertificate(certificateChain.get(i))) {
                return false;
            }
        }
        return true;
    }

    public static List<X509Certificate> parseCertificateChain(String jsonString) {
        return parseCertificates(parseJsonCertificates(jsonString));
    }

    public static List<X509Certificate> parseCertificates(List<String> certsBase64) {
        List<X509Certificate> x509Certificates = new ArrayList<>(certsBase64.size());
        for (String certBase64 : certsBase64) {
            // Failed parses add null, so the result keeps the input's size and positions.
            x509Certificates.add(parseCertificateBase64(certBase64));
        }

        return x509Certificates;
    }

    public static boolean matchSubject(X509Certificate certificate, String subjectO) {
        // Same as verifySubject but compares a different subject field.
        return matchSubjectField(certificate, StringDecoder.decode("").intern(), subjectO);
    }

    /**
     * 匹配主题字段 Return boolean:
     */
    public static boolean matchSubjectField(X509Certificate certificate, String targetTagName,
                                            String targetName) {
        if (certificate == null || TextUtils.isEmpty(targetTagName) || TextUtils.isEmpty(targetName)) {
            return false;
        }

        String dn = certificate.getSubjectDN().getName();
        String principle = extractValue(dn, targetTagName);
        // A missing tag makes principle null, so the comparison returns false.
        return targetName.equals(principle);
    }

    /**
     * Arrays with fewer than two entries yield an empty list.
     */
    public static List<String> parseJsonCertificates(String jsonString) {
        try {
            JSONArray array = new JSONArray(jsonString);
            if (array.length() <= 1) {
                return Collections.emptyList();
            }

            List<String> certificatesBase64 = new ArrayList<>(array.length());
            for (int i = 0; i < array.length(); i++) {
                certificatesBase64.add(array.getString(i));
            }

            return certificatesBase64;
        } catch (JSONException e) {
            // Malformed JSON also returns an empty list, so callers cannot tell it apart from a
            // short array.
            String message = StringDecoder.decode("").intern() + e.getMessage();
            HMSLog.e(StringDecoder.decode("").intern(), message);
            return Collections.emptyList();
        }
    }
}
