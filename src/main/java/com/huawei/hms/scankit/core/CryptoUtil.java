package com.huawei.hms.scankit.core;

/** Random key parts and their combination into one key ({@link ServiceTask}). */
public class CryptoUtil {
    private static final CryptoUtil INSTANCE = new CryptoUtil();

    /** Size of a key part in bytes. */
    public static class Config {
        public static int value = 32;
    }

    public static CryptoUtil getInstance() {
        return INSTANCE;
    }

    /** A random part of {@code size} bytes as hex. */
    public String generate(int size) {
        return HexEncoder.toHex(HexEncoder.randomBytes(size));
    }

    public byte[] getBytes(String hex) {
        return HexEncoder.hexToBytes(hex);
    }

    public String combine(char[] key, byte[] salt) {
        return HashUtil.deriveKeyHex(key, salt);
    }
}
