/*
 * Maps each HmsScan form constant to a string label, filled once in the constructor. Key -1 maps
 * to AppInfoCollector.defaultValue, which gives callers a fallback entry for a result with no
 * form. Any key outside this table makes SparseArray.get return null unless the caller passes a
 * default.
 */
package com.huawei.hms.scankit.core;

import android.util.SparseArray;

import apkmanager.stringen.v1.H9fdfa14b;

import com.huawei.hms.ml.scan.HmsScan;

final class ScanFormMap extends SparseArray<String> {
    ScanFormMap() {
        put(HmsScan.ARTICLE_NUMBER_FORM, H9fdfa14b._se_v1("").intern());
        put(HmsScan.EMAIL_CONTENT_FORM, H9fdfa14b._se_v1("").intern());
        put(HmsScan.TEL_PHONE_NUMBER_FORM, H9fdfa14b._se_v1("").intern());
        put(HmsScan.PURE_TEXT_FORM, H9fdfa14b._se_v1("").intern());
        put(HmsScan.SMS_FORM, H9fdfa14b._se_v1("").intern());
        put(HmsScan.URL_FORM, H9fdfa14b._se_v1("").intern());
        put(HmsScan.WIFI_CONNECT_INFO_FORM, H9fdfa14b._se_v1("").intern());
        put(HmsScan.EVENT_INFO_FORM, H9fdfa14b._se_v1("").intern());
        put(HmsScan.CONTACT_DETAIL_FORM, H9fdfa14b._se_v1("").intern());
        put(HmsScan.DRIVER_INFO_FORM, H9fdfa14b._se_v1("").intern());
        put(HmsScan.LOCATION_COORDINATE_FORM, H9fdfa14b._se_v1("").intern());
        put(HmsScan.ISBN_NUMBER_FORM, H9fdfa14b._se_v1("").intern());
        put(-1, AppInfoCollector.defaultValue);
    }
}
