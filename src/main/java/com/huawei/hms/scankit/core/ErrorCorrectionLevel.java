package com.huawei.hms.scankit.core;

/**
 * QR code error correction levels, lowest (a) to highest (d); toString() is the level name the QR writer takes.
 */
public enum ErrorCorrectionLevel {
    a("L"), b("M"), c("Q"), d("H");

    private final String levelName;

    ErrorCorrectionLevel(String levelName) {
        this.levelName = levelName;
    }

    @Override
    public String toString() {
        return levelName;
    }
}
