/*
 * Derives a symmetric key from three 16-byte pieces and a salt. The pieces are combined by shifts
 * and XORs, hex-encoded, and used as the password of a password-based key spec with 5000
 * iterations and a 128-bit length. The generated key bytes are rewrapped in a SecretKeySpec with a
 * second algorithm name.
 */
package com.huawei.agconnect.config.source;

import apkmanager.stringen.v1.StringDecoder;

import java.security.NoSuchAlgorithmException;
import java.security.spec.InvalidKeySpecException;
import java.util.Objects;

import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.PBEKeySpec;
import javax.crypto.spec.SecretKeySpec;

public class KeyDerivation {
    public static SecretKey deriveKey(byte[] partOne, byte[] partTwo, byte[] partThree, byte[] randIV)
        throws NoSuchAlgorithmException, InvalidKeySpecException {
        // Each part must be exactly 16 bytes; xorBytes would reject unequal lengths anyway, but
        // this check also fixes the size.
        if (partOne.length != 16 || partTwo.length != 16 || partThree.length != 16) {
            throw new IllegalArgumentException(StringDecoder._se_v1("").intern());
        }
        byte[] merged = mixKeyMaterial(partOne, partTwo, partThree);
        String hexData = HexUtils.encodeHex(merged);

        String algorithm = StringDecoder._se_v1("").intern();
        SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(algorithm);
        // randIV serves as the salt, so equal parts with a different randIV give a different key.
        PBEKeySpec spec = new PBEKeySpec(hexData.toCharArray(), randIV, 5000, 128);
        SecretKey secretKey = keyFactory.generateSecret(spec);
        return new SecretKeySpec(secretKey.getEncoded(), StringDecoder._se_v1("").intern());
    }

    /**
     * Changes the array in place and returns it, so mixKeyMaterial overwrites the caller's first
     * array.
     */
    private static byte[] shiftBytes(byte[] bytes, int places) {
        Objects.requireNonNull(bytes, StringDecoder._se_v1("").intern());
        for (int i = 0; i < bytes.length; i++) {
            if (places < 0) {
                // Compound shifts work on the int value and keep the low 8 bits, e.g. 0x12 shifted
                // left by 4 becomes 0x20.
                bytes[i] <<= -places;
            } else {
                // The right shift keeps the sign, so 0x80 (-128) shifted by 6 becomes 0xFE (-2)
                // rather than 0x02.
                bytes[i] >>= places;
            }
        }
        return bytes;
    }

    private static byte[] xorBytes(byte[] one, byte[] two) {
        if (one == null || two == null) {
            throw new NullPointerException(StringDecoder._se_v1("").intern());
        }

        if (one.length != two.length) {
            throw new IllegalArgumentException(StringDecoder._se_v1("").intern());
        }

        // Writes to a new array, leaving both inputs unchanged.
        byte[] result = new byte[one.length];
        for (int i = 0; i < one.length; i++) {
            result[i] = (byte) (one[i] ^ two[i]);
        }
        return result;
    }

    public static byte[] mixKeyMaterial(byte[] one, byte[] two, byte[] three) {
        // Computes ((one << 4) XOR two) >> 6, then XOR three, per byte; the second shift acts on
        // the new array from the first XOR.
        return xorBytes(shiftBytes(xorBytes(shiftBytes(one, -4), two), 6), three);
    }
}
