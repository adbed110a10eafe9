package com.huawei.hms.scankit.core;

/**
 * A Data Matrix encodation mode: writes codewords for the characters at the context's position.
 */
interface Encoder {
    void encode(EncoderContext context);
}
