/*
 * Static helpers that encode bytes to Base64 and decode them back, without line breaks.
 */
package com.getui.gtc.util.codec;

import android.util.Base64;

/** Reversible byte encoding (Base64 without line breaks). */
public final class ByteCodec {

    public static byte[] encode(byte[] data) {
        return Base64.encode(data, Base64.NO_WRAP);
    }

    public static byte[] decode(byte[] data) {
        try {
            return Base64.decode(data, Base64.NO_WRAP);
        } catch (IllegalArgumentException e) {
            return null;
        }
    }
}
