package com.huawei.hms.scankit.core;

import java.util.function.Function;

/** Ciphers, ids and signatures of this part: one AES cipher ({@link CryptoHelper}) and SHA digests ({@link HashUtil}). */
public class ConfigHolder {
    private static final ConfigHolder INSTANCE = new ConfigHolder();
    private volatile Encryptor cipher;

    /** The cipher selector. */
    public enum Config {
        DEFAULT
    }

    public static ConfigHolder getInstance() {
        return INSTANCE;
    }

    public Encryptor getCipher(Config config) {
        if (cipher == null) {
            cipher = new CryptoHelper();
        }
        return cipher;
    }

    /** A fresh random id of 16 bytes as hex, fit as an AES key. */
    public String generateId(Config config) {
        return HexEncoder.toHex(HexEncoder.randomBytes(16));
    }

    public String sign(String data) {
        return HashUtil.digestHex(data);
    }

    /** The digest that trusted names are compared in. */
    public static Function<String, String> getConfig() {
        return HashUtil::digestHex;
    }
}
