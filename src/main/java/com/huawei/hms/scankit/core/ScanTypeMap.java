/*
 * Builds a fixed lookup from each HmsScanBase scan-type constant to a format name, filled once in
 * the constructor. As a SparseArray, it keys on ints without boxing.
 */
package com.huawei.hms.scankit.core;

import android.util.SparseArray;

import apkmanager.stringen.v1.StringDecoder;

import com.huawei.hms.ml.scan.HmsScanBase;

/**
 * Map for type and barcode format
 */
final class ScanTypeMap extends SparseArray<String> {
    ScanTypeMap() {

        put(HmsScanBase.AZTEC_SCAN_TYPE, StringDecoder._se_v1("").intern());
        put(HmsScanBase.CODABAR_SCAN_TYPE, StringDecoder._se_v1("").intern());
        put(HmsScanBase.CODE39_SCAN_TYPE, StringDecoder._se_v1("").intern());
        put(HmsScanBase.CODE93_SCAN_TYPE, StringDecoder._se_v1("").intern());
        put(HmsScanBase.CODE128_SCAN_TYPE, StringDecoder._se_v1("").intern());
        put(HmsScanBase.DATAMATRIX_SCAN_TYPE, StringDecoder._se_v1("").intern());
        put(HmsScanBase.EAN8_SCAN_TYPE, StringDecoder._se_v1("").intern());
        put(HmsScanBase.EAN13_SCAN_TYPE, StringDecoder._se_v1("").intern());
        put(HmsScanBase.ITF14_SCAN_TYPE, StringDecoder._se_v1("").intern());
        put(HmsScanBase.PDF417_SCAN_TYPE, StringDecoder._se_v1("").intern());
        put(HmsScanBase.QRCODE_SCAN_TYPE, StringDecoder._se_v1("").intern());
        put(HmsScanBase.UPCCODE_A_SCAN_TYPE, StringDecoder._se_v1("").intern());
        put(HmsScanBase.UPCCODE_E_SCAN_TYPE, StringDecoder._se_v1("").intern());
        // Unknown formats map to AppInfoCollector.defaultKey rather than a decoded string. A put
        // on a key already present replaces the earlier name.
        put(HmsScanBase.FORMAT_UNKNOWN, AppInfoCollector.defaultKey);
    }
}
