/*
 * Turns text into a barcode bitmap. encodeBitmap checks the size and content limits, picks a
 * margin, colors and an error-correction hint, maps the scan type to a BarcodeFormat, and calls
 * encode, which hands the work to a format-specific Writer2. The returned BitMatrix is painted
 * pixel by pixel into an ARGB_8888 bitmap. A logo can be drawn over the centre for the format used
 * for QR, and the other formats that set qrMaker are rescaled toward the requested size. Failures
 * are reported with negative codes and success with 0 through BuildBitmapReporter, using the
 * Bundle built at the start.
 */
package com.huawei.hms.scankit.core;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.os.Bundle;
import android.text.TextUtils;

import apkmanager.stringen.v1.StringDecoder;

import com.huawei.hms.hmsscankit.WriterException;
import com.huawei.hms.ml.scan.HmsBuildBitmapOption;
import com.huawei.hms.ml.scan.HmsScanBase;
import com.huawei.hms.scankit.aiscan.common.BarcodeFormat;

import java.util.Hashtable;
import java.util.Map;

/**
 * Acts both as the format dispatcher (encode) and as the bitmap front end (encodeBitmap), which
 * calls its own encode.
 */
public final class BarcodeBitmapWriter implements Writer2 {

    /**
     * Encode target bitmap.
     *
     * @return bitmap
     * @throws WriterException exception
     */
    public Bitmap encodeBitmap(String contents, int scanType, int width, int height,
                               HmsBuildBitmapOption hmsBuildBitmapOption) throws WriterException {
        int bitmapWidth = width;
        int bitmapHeight = height;
        // The report Bundle is built from the raw arguments before any check, so rejected calls
        // can still be reported with their inputs.
        Bundle data = com.huawei.hms.hmsscankit.BuildBitmapReporter.createReport(contents, scanType, bitmapWidth,
                bitmapHeight, hmsBuildBitmapOption);
        // Both sides must be within 1..5120 pixels; anything else is reported with -1010 and
        // rejected.
        if ((bitmapWidth <= 0) || (bitmapHeight <= 0) || (bitmapWidth > 5120) ||
                (bitmapHeight > 5120)) {
            com.huawei.hms.hmsscankit.BuildBitmapReporter.report(-1010, null, data);
            throw new WriterException(StringDecoder.decode("").intern());
        }

        // TextUtils.isEmpty treats null and "" alike, so both are reported with -1011.
        if (TextUtils.isEmpty(contents)) {
            com.huawei.hms.hmsscankit.BuildBitmapReporter.report(-1011, null, data);
            throw new WriterException(StringDecoder.decode("").intern());
        }
        // The limit of 2953 counts Java chars, not encoded bytes, and applies to every format.
        if (contents.length() > 2953) {
            com.huawei.hms.hmsscankit.BuildBitmapReporter.report(-1012, null, data);
            throw new WriterException(StringDecoder.decode("").intern());
        }
        // Types not listed below, such as Aztec and DataMatrix, keep this margin of 1.
        int margin = 1;

        if (scanType == HmsScanBase.QRCODE_SCAN_TYPE) {
            margin = 1;
        } else if (scanType == HmsScanBase.PDF417_SCAN_TYPE) {
            // The PDF417 margin grows with the requested width: width 600 gives 20, and any width
            // under 30 gives 0 by integer division.
            margin = bitmapWidth / 30;
        } else if ((scanType == HmsScanBase.EAN13_SCAN_TYPE) || (scanType == HmsScanBase.EAN8_SCAN_TYPE) ||
                (scanType == HmsScanBase.CODE39_SCAN_TYPE) || (scanType == HmsScanBase.CODE93_SCAN_TYPE) ||
                (scanType == HmsScanBase.CODE128_SCAN_TYPE) || (scanType == HmsScanBase.CODABAR_SCAN_TYPE) ||
                (scanType == HmsScanBase.ITF14_SCAN_TYPE) || (scanType == HmsScanBase.UPCCODE_A_SCAN_TYPE) ||
                (scanType == HmsScanBase.UPCCODE_E_SCAN_TYPE)) {
            margin = 6;
        }

        // -16777216 is 0xFF000000, opaque black, used for set modules; the background value fills
        // unset modules.
        int bimapColor = -16777216;
        int bitmapBackgroundColor = -197381;
        String qrErrorCorrection = ErrorCorrectionLevel.a.toString();
        // Option values replace the defaults only when they differ from their sentinels: margin 1,
        // colors -1, and a null error-correction object.
        if (hmsBuildBitmapOption != null) {
            // Because 1 is the sentinel, an option margin of 1 leaves the per-type default in
            // place, for example 6 for EAN-13.
            if (hmsBuildBitmapOption.margin != 1) {
                margin = hmsBuildBitmapOption.margin;
            }
            if (hmsBuildBitmapOption.bimapColor != -1) {
                bimapColor = hmsBuildBitmapOption.bimapColor;
            }
            if (hmsBuildBitmapOption.bitmapBackgroundColor != -1) {
                bitmapBackgroundColor = hmsBuildBitmapOption.bitmapBackgroundColor;
            }
            if (hmsBuildBitmapOption.QRErrorCorrection == null) {
                qrErrorCorrection = ErrorCorrectionLevel.a.toString();
            } else {
                qrErrorCorrection = hmsBuildBitmapOption.QRErrorCorrection.value;
            }
        }
        BarcodeFormat format;
        // Key f carries the margin. Key a carries the error-correction string for QR and unknown
        // types, or the integer 2 for PDF417. The same map is passed unchanged to the format
        // writer.
        Hashtable<EncodeHintType, Object> hints = new Hashtable<EncodeHintType, Object>();
        hints.put(EncodeHintType.b, StringDecoder.decode("").intern());
        hints.put(EncodeHintType.f, margin);
        // qrMaker marks the formats whose bitmap is rescaled after painting: PDF417 and the linear
        // types, but not Aztec, DataMatrix or QR.
        boolean qrMaker = false;
        if (scanType == HmsScanBase.AZTEC_SCAN_TYPE) {
            format = BarcodeFormat.a;
        } else if (scanType == HmsScanBase.DATAMATRIX_SCAN_TYPE) {
            format = BarcodeFormat.f;
        } else if (scanType == HmsScanBase.PDF417_SCAN_TYPE) {
            format = BarcodeFormat.j;
            hints.put(EncodeHintType.a, 2);
            qrMaker = true;
        } else if (scanType == HmsScanBase.QRCODE_SCAN_TYPE) {
            format = BarcodeFormat.k;
            hints.put(EncodeHintType.a, qrErrorCorrection);
        } else if (scanType == HmsScanBase.CODABAR_SCAN_TYPE) {
            format = BarcodeFormat.b;
            qrMaker = true;
        } else if (scanType == HmsScanBase.CODE39_SCAN_TYPE) {
            format = BarcodeFormat.c;
            qrMaker = true;
        } else if (scanType == HmsScanBase.CODE93_SCAN_TYPE) {
            format = BarcodeFormat.d;
            qrMaker = true;
        } else if (scanType == HmsScanBase.CODE128_SCAN_TYPE) {
            format = BarcodeFormat.e;
            qrMaker = true;
        } else if (scanType == HmsScanBase.EAN8_SCAN_TYPE) {
            format = BarcodeFormat.g;
            qrMaker = true;
        } else if (scanType == HmsScanBase.EAN13_SCAN_TYPE) {
            format = BarcodeFormat.h;
            qrMaker = true;
        } else if (scanType == HmsScanBase.ITF14_SCAN_TYPE) {
            format = BarcodeFormat.i;
            qrMaker = true;
        } else if (scanType == HmsScanBase.UPCCODE_A_SCAN_TYPE) {
            format = BarcodeFormat.l;
            qrMaker = true;
        } else if (scanType == HmsScanBase.UPCCODE_E_SCAN_TYPE) {
            format = BarcodeFormat.m;
            qrMaker = true;
        } else {
            // Any unrecognised scan type falls back to the same format and hint as QR.
            format = BarcodeFormat.k;
            hints.put(EncodeHintType.a, qrErrorCorrection);
        }

        // A logo is accepted only with the format chosen for QR or for unknown types; any other
        // format with a logo is rejected before encoding, without a report.
        if ((hmsBuildBitmapOption != null) && (hmsBuildBitmapOption.logoBitmap != null) && (format != BarcodeFormat.k)) {
            throw new WriterException(StringDecoder.decode("").intern());
        }
        Bitmap bitmap = null;
        try {
            // On the logo path, key a is overwritten with level d whatever the option asked for,
            // and key m is set to true before encoding.
            if ((BarcodeFormat.k == format) && (hmsBuildBitmapOption != null) && (hmsBuildBitmapOption.logoBitmap != null)) {
                hints.put(EncodeHintType.a, ErrorCorrectionLevel.d.toString());
                hints.put(EncodeHintType.m, true);
                BitMatrix bitMatrix = encode(contents, format, bitmapWidth,
                        bitmapHeight, hints);
                if (bitMatrix == null) {
                    return null;
                }
                // Half of the logo side: one eighth of the code width without margins
                int logoSize = (bitMatrix.getWidth() - (2 * margin)) / 8;
                // The logo square is centred on the integer midpoints of the matrix.
                int middlePoint = bitMatrix.getWidth() / 2;
                int middleWHPoint = bitMatrix.getHeight() / 2;
                Matrix matrix = new Matrix();
                // The scale stretches the logo to 2*logoSize on each side and ignores its aspect
                // ratio: with logoSize 49, a 200x100 logo gets sx 0.49 and sy 0.98, about 98x98.
                float sx = (2.0f * logoSize) / hmsBuildBitmapOption.logoBitmap.getWidth();
                float sy = (2.0f * logoSize) / hmsBuildBitmapOption.logoBitmap.getHeight();
                matrix.setScale(sx, sy);
                Bitmap newBitmap = Bitmap.createBitmap(hmsBuildBitmapOption.logoBitmap, 0, 0,
                        hmsBuildBitmapOption.logoBitmap.getWidth(), hmsBuildBitmapOption.logoBitmap.getHeight(),
                        matrix, false);
                int matrixWidth = bitMatrix.getWidth();
                int matrixHeight = bitMatrix.getHeight();
                // The pixels are stored row-major at index y*width+x, matching the stride that
                // setPixels is given below.
                int[] pixels = new int[matrixWidth * matrixHeight];
                for (int y = 0; y < matrixHeight; y++) {
                    for (int x = 0; x < matrixWidth; x++) {
                        // The strict bounds cover 2*logoSize-1 pixels per axis. For width 400 and
                        // margin 1, logoSize is 49 and the centre is 200, so x runs 152..248 and
                        // the logo column x-200+49 runs 1..97, inside the scaled logo.
                        if ((x > middlePoint - logoSize && x < middlePoint + logoSize)
                                && (y > middleWHPoint - logoSize && y < middleWHPoint + logoSize)) {
                            int pixelColor = newBitmap.getPixel(x - middlePoint + logoSize, y - middleWHPoint + logoSize);
                            pixels[y * matrixWidth + x] = pixelColor;
                        } else if (bitMatrix.get(x, y)) {
                            pixels[y * matrixWidth + x] = bimapColor;
                        } else {
                            pixels[y * matrixWidth + x] = bitmapBackgroundColor;
                        }
                    }
                }

                // The bitmap takes the matrix size, which may differ from the requested size; the
                // logo path is never rescaled.
                bitmap = Bitmap.createBitmap(matrixWidth, matrixHeight, Bitmap.Config.ARGB_8888);
                bitmap.setPixels(pixels, 0, matrixWidth, 0, 0, matrixWidth, matrixHeight);
            } else {
                // Without a logo, each module is painted with the chosen foreground or background
                // color and nothing else.
                BitMatrix bitMatrix2 = encode(contents, format, bitmapWidth, bitmapHeight, hints);
                if (bitMatrix2 == null) {
                    return null;
                }
                int bitWidth = bitMatrix2.getWidth();
                int bitHeight = bitMatrix2.getHeight();
                int[] pixels = new int[bitWidth * bitHeight];
                for (int y = 0; y < bitHeight; y++) {
                    for (int x = 0; x < bitWidth; x++) {
                        if (bitMatrix2.get(x, y)) {
                            pixels[y * bitWidth + x] = bimapColor;
                        } else {
                            pixels[y * bitWidth + x] = bitmapBackgroundColor;
                        }
                    }
                }
                bitmap = Bitmap.createBitmap(bitWidth, bitHeight, Bitmap.Config.ARGB_8888);
                bitmap.setPixels(pixels, 0, bitWidth, 0, 0, bitWidth, bitHeight);

                // Linear and PDF417 codes are resized to the requested size, keeping the aspect ratio
                float sx = bitWidth * 1.0f / bitmapWidth;
                float sy = bitHeight * 1.0f / bitmapHeight;
                if (((sx != 1.0f) || (sy != 1.0f)) && (qrMaker)) {
                    // A matrix of 800x200 for a 600x200 request gives sx 1.33 and sy 1, so the
                    // bitmap is scaled to 600x150. A 300x200 matrix for the same request gives sx
                    // 0.5 and sy 1, so it stays 300x200.
                    if (sx > sy) {
                        int ratioWHeight = (int) (bitHeight / sx);
                        bitmap = com.huawei.hms.scankit.util.BitmapUtil.scale(bitmap, bitmapWidth, ratioWHeight);
                    } else {
                        int ratioWidth = (int) (bitWidth / sy);
                        bitmap = com.huawei.hms.scankit.util.BitmapUtil.scale(bitmap, ratioWidth, bitmapHeight);
                    }
                } else {
                    // Formats without qrMaker, or a matrix already at the requested size, keep the
                    // matrix size and only log.
                    com.huawei.hms.scankit.util.LogUtil.log(StringDecoder.decode("").intern(),
                            StringDecoder.decode("").intern());
                }
            }
        } catch (OutOfMemoryError e) {
            // Running out of memory for the pixel array or a bitmap is reported with -1014; bitmap
            // may be null or may hold the painted but unscaled image.
            com.huawei.hms.hmsscankit.BuildBitmapReporter.report(-1014, bitmap, data);
            throw new WriterException(e.getMessage());
        } catch (IllegalArgumentException ile) {
            // An IllegalArgumentException, including one from encode's default case, is reported
            // with -1016 and rethrown with the format name.
            com.huawei.hms.hmsscankit.BuildBitmapReporter.report(-1016, bitmap, data);
            throw new WriterException(ile.getMessage(), format.toString());
        } catch (Exception e) {
            // Any other exception is reported with -1013 and wrapped with the format name.
            com.huawei.hms.hmsscankit.BuildBitmapReporter.report(-1013, bitmap, data);
            throw new WriterException(e.getMessage(), format.toString());
        }

        // Reaching here, a null bitmap is reported with -1015 and a real one with 0; an early null
        // matrix returns before this point without a report.
        if (bitmap == null) {
            com.huawei.hms.hmsscankit.BuildBitmapReporter.report(-1015, bitmap, data);
        } else {
            com.huawei.hms.hmsscankit.BuildBitmapReporter.report(0, bitmap, data);
        }
        return bitmap;
    }

    /**
     * Picks a Writer2 for the format and passes all arguments through unchanged; a new writer is
     * created on each call, so no writer state is kept between calls. Formats with no case throw
     * IllegalArgumentException.
     */
    @Override
    public BitMatrix encode(String contents, BarcodeFormat format, int width, int height,
                            Map<EncodeHintType, ?> hints) throws WriterException {
        Writer2 producer;
        switch (format) {
            // Each case mirrors a branch of encodeBitmap's scan-type mapping: for example, the
            // EAN-8 branch sets g, and g builds an Ean8Writer.
            case g:
                producer = new Ean8Writer();
                break;

            case m:
                producer = new UPCEWriter();
                break;

            case h:
                producer = new EanEncoder();
                break;

            case l:
                producer = new BarcodeEncoder();
                break;

            case k:
                producer = new QRCodeWriter();
                break;

            case c:
                producer = new Code39Writer();
                break;

            case d:
                producer = new Code93Writer();
                break;

            case e:
                producer = new Code128Writer();
                break;

            case i:
                producer = new ItfWriter();
                break;

            case j:
                producer = new PDF417Writer();
                break;

            case b:
                producer = new CodabarWriter();
                break;

            case f:
                producer = new com.huawei.hms.scankit.p.zd();
                break;

            case a:
                producer = new BarcodeWriter2();
                break;

            default:
                throw new IllegalArgumentException(StringDecoder.decode("").intern() + format);
        }

        return producer.encode(contents, format, width, height, hints);
    }
}
