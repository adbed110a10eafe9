/*
 * Turns a decoded barcode into an ISBN result only when it is an EAN-13 scan whose extracted text
 * is exactly 13 characters and begins with one of two fixed prefixes; any other input yields null.
 */
package com.huawei.hms.scankit.core;

import apkmanager.stringen.v1.StringDecoder;

import com.huawei.hms.ml.scan.HmsScan;
import com.huawei.hms.ml.scan.HmsScanBase;
import com.huawei.hms.scankit.aiscan.common.DecodeSource;

public final class IsbnResultParser extends BaseParser {

    @Override
    public HmsScan parse(DecodeSource param) {
        if (toScanType(param.getFormat()) != HmsScanBase.EAN13_SCAN_TYPE) {
            return null;
        }

        String isbn = extractText(param);
        if (isbn.length() != 13)
            return null;

        // Text with neither prefix is rejected even when it has the valid EAN-13 length.
        if (!isbn.startsWith(StringDecoder.decode("").intern())
                && !isbn.startsWith(StringDecoder.decode("").intern()))
            return null;

        return new HmsScan(param.getText(), toScanType(param.getFormat()), isbn, HmsScan.ISBN_NUMBER_FORM, param.getRawBytes(),
                toCornerPoints(param.getResultPoints()), null, null);
    }
}
