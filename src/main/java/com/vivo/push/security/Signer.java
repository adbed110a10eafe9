package com.vivo.push.security;

import java.security.PublicKey;

/** Signs text with a device-bound key and verifies signatures. */
public interface Signer {
    String sign(String text);

    PublicKey getPublicKey2();

    boolean verify(byte[] data, PublicKey publicKey, byte[] signature);
}
