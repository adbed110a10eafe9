package com.huawei.hms.scankit.core;

/** A cipher keyed by a hex key: results are hex text. */
public interface Encryptor {
    String encrypt(String key, String content);

    String encrypt(String key, byte[] content);

    String decrypt(String key, String encrypted);
}
