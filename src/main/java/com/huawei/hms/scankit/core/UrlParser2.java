/*
 * Builds a URL HmsScan from a decoded scan. The business string must fully match a decoded prefix
 * pattern, and its first four characters are then dropped. If the remainder fully matches a second
 * pattern, it is rebuilt from its first four characters, a decoded string and capture group 1, and
 * the result goes through normalizeText. Empty or non-matching text gives null.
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
 * Parses URL scan results.
 */
public final class UrlParser2 extends BaseParser {

    private static final Pattern prefixPattern = Pattern.compile(
        StringDecoder.decode("")
            .intern(), Pattern.CASE_INSENSITIVE);

    private static final Pattern urlPattern = Pattern.compile(
        StringDecoder.decode("")
            .intern(), Pattern.CASE_INSENSITIVE);

    @Override
    public HmsScan parse(DecodeSource decodeSource) {
        String bizString = extract(decodeSource);
        if(TextUtils.isEmpty(bizString)) {
            return null;
        }

        Matcher matcher = prefixPattern.matcher(bizString);
        if(!matcher.matches()) {
            return null;
        }

        // Removes the first four characters; for example, an 11-character bizString leaves 7.
        String resultString = bizString.substring(4);
        Matcher urlMatcher = urlPattern.matcher(resultString);
        if(urlMatcher.matches()) {
            // Keeps characters 0 to 3 of the remainder, then appends the decoded string and the
            // text captured by group 1.
            resultString = resultString.substring(0, 4)
                + StringDecoder.decode("")
                .intern() + urlMatcher.group(1);
        }
        String url = normalizeText(resultString);
        // The link gets an empty first argument, and the normalized url also serves as the display
        // value of the scan.
        HmsScan.LinkUrl linkUrl = new HmsScan.LinkUrl("", url);
        return new HmsScan(decodeSource.getText(), toScanType(decodeSource.getFormat()), url, HmsScan.URL_FORM,
            decodeSource.getRawBytes(), convertPoints(decodeSource.getResultPoints()), null,
            new ContactWrapper(linkUrl));
    }
}
