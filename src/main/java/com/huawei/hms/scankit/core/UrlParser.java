/*
 * Accepts scan text as a URL only when it is non-empty and the whole text matches a
 * case-insensitive pattern. It returns an HmsScan in URL form, or null otherwise.
 */
package com.huawei.hms.scankit.core;

import android.text.TextUtils;

import apkmanager.stringen.v1.StringDecoder;

import com.huawei.hms.ml.scan.HmsScan;
import com.huawei.hms.scankit.ContactWrapper;
import com.huawei.hms.scankit.aiscan.common.DecodeSource;

import java.util.regex.Pattern;

/**
 * The parser for url
 */
public final class UrlParser extends BaseParser {
    private static final Pattern PATTERN = Pattern.compile(StringDecoder.decode("").intern(),
        Pattern.CASE_INSENSITIVE);

    @Override
    public HmsScan parse(DecodeSource iScanDecodeSource) {
        String result = getResultText(iScanDecodeSource);

        // Null and empty text are rejected before any regex work.
        if (TextUtils.isEmpty(result)) {
            return null;
        }

        // The full text must match, so text with extra characters around a link is rejected.
        if (!PATTERN.matcher(result).matches()) {
            return null;
        }

        // The link's first field is left empty and the whole scanned text becomes its value.
        HmsScan.LinkUrl linkUrl = new HmsScan.LinkUrl("", result);
        return new HmsScan(iScanDecodeSource.getText(), toScanType(iScanDecodeSource.getFormat()), result,
                HmsScan.URL_FORM, iScanDecodeSource.getRawBytes(),
                toCornerPoints(iScanDecodeSource.getResultPoints()), null, new ContactWrapper(linkUrl));
    }
}
