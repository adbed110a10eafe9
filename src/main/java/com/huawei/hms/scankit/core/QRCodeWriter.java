/*
 * Encodes QR codes only. It translates the two supported hints into zxing hints, runs zxing's
 * QRCodeWriter at the requested size, and copies the result into this package's BitMatrix. Other
 * hints in the map are ignored.
 */
package com.huawei.hms.scankit.core;

import com.huawei.hms.hmsscankit.WriterException;
import com.huawei.hms.scankit.aiscan.common.BarcodeFormat;

import java.util.EnumMap;
import java.util.Map;

/**
 * QR code: encoded by the zxing library's writer (error correction level and margin handed on), copied into a
 * {@link BitMatrix}.
 */
public final class QRCodeWriter implements Writer2 {
    @Override
    public BitMatrix encode(String contents, BarcodeFormat format, int width, int height,
            Map<EncodeHintType, ?> hints) throws WriterException {
        // Any other format, including null, is rejected before encoding.
        if (format != BarcodeFormat.QR_CODE) {
            throw new IllegalArgumentException(String.valueOf(format));
        }
        Map<com.google.zxing.EncodeHintType, Object> libraryHints = new EnumMap<>(com.google.zxing.EncodeHintType.class);
        if (hints != null) {
            if (hints.containsKey(EncodeHintType.ERROR_CORRECTION)) {
                // The hint's string form must equal an ErrorCorrectionLevel constant name (L, M, Q
                // or H), or valueOf throws IllegalArgumentException.
                libraryHints.put(com.google.zxing.EncodeHintType.ERROR_CORRECTION,
                        com.google.zxing.qrcode.decoder.ErrorCorrectionLevel.valueOf(
                                hints.get(EncodeHintType.ERROR_CORRECTION).toString()));
            }
            if (hints.containsKey(EncodeHintType.MARGIN)) {
                // The margin is passed as a string; zxing parses it itself.
                libraryHints.put(com.google.zxing.EncodeHintType.MARGIN, hints.get(EncodeHintType.MARGIN).toString());
            }
        }
        try {
            com.google.zxing.common.BitMatrix code = new com.google.zxing.qrcode.QRCodeWriter().encode(contents,
                    com.google.zxing.BarcodeFormat.QR_CODE, width, height, libraryHints);
            // AztecCode.copy converts the zxing matrix into this package's BitMatrix type.
            return AztecCode.copy(code);
        } catch (com.google.zxing.WriterException e) {
            // Only the message survives the conversion to this package's exception.
            throw new WriterException(e.getMessage());
        }
    }
}
