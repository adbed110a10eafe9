/*
 * Encodes UPC-A contents by prefixing a zero and handing them to an EAN-13 encoder, and rejects
 * every other format with an IllegalArgumentException.
 */
package com.huawei.hms.scankit.core;

import apkmanager.stringen.v1.StringDecoder;

import com.huawei.hms.hmsscankit.WriterException;
import com.huawei.hms.scankit.aiscan.common.BarcodeFormat;

import java.util.Map;

public final class BarcodeEncoder implements Writer2 {
    private final EanEncoder encoder;

    public BarcodeEncoder(){
        encoder = new EanEncoder();
    }

    @Override
    public BitMatrix encode(String contents, BarcodeFormat format, int width, int height, Map<EncodeHintType, ?> hints) throws WriterException {
        if (format == BarcodeFormat.UPC_A) {
            // A UPC-A code is an EAN-13 code whose leading digit is zero, so twelve UPC-A digits
            // become thirteen EAN-13 digits here.
            return encoder.encode("0" + contents, BarcodeFormat.EAN_13, width, height, hints);
        }
        throw new IllegalArgumentException(StringDecoder._se_v1("").intern() + format);
    }
}
