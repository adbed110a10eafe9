/*
 * Reads package signing data from PackageManager. firstSignature fetches a package's first
 * signature. getPackageTag hashes it to lower-case hex SHA-256. getPublicKey parses the current
 * push package's signature as an X.509 certificate and takes its public key. Both public methods
 * return null when the package is missing, has no signatures or the crypto step fails.
 */
package com.vivo.push.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;

import com.vivo.push.model.PushPackageInfo;

import java.io.ByteArrayInputStream;
import java.security.MessageDigest;
import java.security.PublicKey;
import java.security.cert.CertificateFactory;

/** Package signatures: a package's tag (SHA-256 of its signing certificate) and the push service's public key. */
public final class PackageUtil {
    private PackageUtil() {
    }

    private static Signature firstSignature(Context context, String packageName) {
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(packageName, PackageManager.GET_SIGNATURES);
            // Only the first signature is used; a package with several signers is judged by
            // signatures[0] alone.
            return info.signatures == null || info.signatures.length == 0 ? null : info.signatures[0];
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    /** Hex SHA-256 of the package's signing certificate, or null when it has none. */
    public static String getPackageTag(Context context, String packageName) {
        Signature signature = firstSignature(context, packageName);
        if (signature == null) {
            return null;
        }
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("SHA-256").digest(signature.toByteArray())) {
                // %02x prints each byte as two lower-case hex digits, so byte 0x0a becomes "0a"
                // and a 32-byte digest gives a 64-character tag.
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (Exception e) {
            return null;
        }
    }

    /** The public key of the push service's signing certificate, which signs its messages. */
    public static PublicKey getPublicKey(Context context) {
        // getCurrentPackage also returns disabled packages, so a disabled but installed push app
        // still yields a key here.
        PushPackageInfo info = PushPackageUtils.getCurrentPackage(context);
        Signature signature = info == null ? null : firstSignature(context, info.getPackageName());
        if (signature == null) {
            return null;
        }
        try {
            // The signature bytes are the encoded certificate, which CertificateFactory parses
            // directly.
            return CertificateFactory.getInstance("X.509")
                    .generateCertificate(new ByteArrayInputStream(signature.toByteArray())).getPublicKey();
        } catch (Exception e) {
            Logger2.w("PackageUtil", "no certificate: " + e);
            return null;
        }
    }
}
