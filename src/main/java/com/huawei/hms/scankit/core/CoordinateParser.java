/*
 * Turns decoded scan text into a location-coordinate HmsScan when the whole text matches a
 * case-insensitive pattern. The first two capture groups are read as latitude and longitude. Text
 * that does not match, or whose groups fail to parse as doubles, yields null.
 */
package com.huawei.hms.scankit.core;

import apkmanager.stringen.v1.StringDecoder;

import com.huawei.hms.ml.scan.HmsScan;
import com.huawei.hms.scankit.ContactWrapper;
import com.huawei.hms.scankit.aiscan.common.DecodeSource;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The parser for geo coordinates
 */
public class CoordinateParser extends BaseParser {
    /**
     * The pattern is compiled once and shared by every call.
     */
    private static final Pattern PATTERN = Pattern.compile(StringDecoder.decode("").intern(),
        Pattern.CASE_INSENSITIVE);

    @Override
    public HmsScan parse(DecodeSource iScanDecodeSource) {
        // Get the result from source
        String result = getResultText(iScanDecodeSource);

        // Check the result
        Matcher matcher = PATTERN.matcher(result);
        // matches() requires the entire text to fit the pattern, not just a part of it.
        if (!matcher.matches()) {
            return null;
        }

        double latitude;
        double longitude;
        // If either group is not a valid double, the whole scan is rejected with null.
        try {
            latitude = Double.parseDouble(matcher.group(1));
            longitude = Double.parseDouble(matcher.group(2));
        } catch (NumberFormatException unused) {
            return null;
        }

        HmsScan.LocationCoordinate locationCoordinate = new HmsScan.LocationCoordinate(latitude, longitude);
        // The coordinate travels inside a ContactWrapper, alongside the source's raw bytes and
        // corner points.
        return new HmsScan(iScanDecodeSource.getText(), toScanType(iScanDecodeSource.getFormat()), result,
            HmsScan.LOCATION_COORDINATE_FORM, iScanDecodeSource.getRawBytes(),
            toCornerPoints(iScanDecodeSource.getResultPoints()), null, new ContactWrapper(locationCoordinate));
    }
}
