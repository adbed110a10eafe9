package com.meizu.cloud.pushsdk.log;

import android.util.Base64;

/** Keyed encoding of a log line: each byte XORed with the key, repeated, then Base64 in one line. */
class ByteEncoder {
    private final byte[] key;

    ByteEncoder(String key) {
        this.key = key == null ? new byte[0] : key.getBytes();
    }

    String encode(byte[] data) {
        byte[] out = new byte[data.length];
        for (int i = 0; i < data.length; i++) {
            out[i] = key.length == 0 ? data[i] : (byte) (data[i] ^ key[i % key.length]);
        }
        return Base64.encodeToString(out, Base64.NO_WRAP);
    }
}
