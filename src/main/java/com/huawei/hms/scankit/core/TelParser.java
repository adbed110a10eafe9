/*
 * Turns a decoded scan into a telephone-number HmsScan. It extracts the business string, requires
 * the whole of it to match a decoded case-insensitive pattern, and takes capture group 1 as the
 * number. It returns null when the text is empty or does not match.
 */
package com.huawei.hms.scankit.core;

import android.text.TextUtils;

import apkmanager.stringen.v1.StringDecoder;

import com.huawei.hms.scankit.ContactWrapper;
import com.huawei.hms.scankit.aiscan.common.DecodeSource;
import com.huawei.hms.ml.scan.HmsScan;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Parses telephone number scan results.
 */
public final class TelParser extends BaseParser {

    private static final Pattern phonePattern = Pattern.compile(
        StringDecoder.decode("")
            .intern(), Pattern.CASE_INSENSITIVE);

    @Override
    public HmsScan parse(DecodeSource decodeSource) {
        String bizString = extract(decodeSource);
        if(TextUtils.isEmpty(bizString)) {
            return null;
        }
        Matcher matcher = phonePattern.matcher(bizString);
        // matches() requires the entire string to fit the pattern, not just a part of it.
        if(!matcher.matches()) {
            return null;
        }
        String phoneNumber = matcher.group(1);
        // The number is always tagged OTHER_USE_TYPE.
        HmsScan.TelPhoneNumber telPhoneNumber = new HmsScan.TelPhoneNumber(
            HmsScan.TelPhoneNumber.OTHER_USE_TYPE, phoneNumber);

        // The number becomes the display value, while the original text, raw bytes and converted
        // result points are copied over from decodeSource.
        return new HmsScan(decodeSource.getText(), toScanType(decodeSource.getFormat()), phoneNumber,
            HmsScan.TEL_PHONE_NUMBER_FORM, decodeSource.getRawBytes(),
            convertPoints(decodeSource.getResultPoints()), null, new ContactWrapper(telPhoneNumber));
    }
}
