package com.huawei.appgallery.serviceverifykit.util;

import com.huawei.agconnect.config.source.HexUtils;

/** Hex text to bytes, by the config's hex decoder. */
public final class HexParser {
    private HexParser() {
    }

    public static byte[] toBytes(String hex) {
        return HexUtils.decodeHex(hex);
    }

    public static byte[] parse(String hex) {
        return HexUtils.decodeHex(hex);
    }
}
