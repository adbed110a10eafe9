/*
 * Matches scanned text against case-insensitive patterns and, when one fits, builds an email
 * HmsScan whose display value is the address. VALIDATION_PATTERN must match the whole text first.
 * Then PATTERN_1, PATTERN_2 and PATTERN_3 are tried in that order, and the first full match
 * supplies address, subject and body from groups 1 to 3. Subject and body are URL-decoded through
 * decodeComponent, while the address is kept exactly as matched.
 */
package com.huawei.hms.scankit.core;

import android.text.TextUtils;

import apkmanager.stringen.v1.StringDecoder;

import com.huawei.hms.ml.scan.HmsScan;
import com.huawei.hms.scankit.ContactWrapper;
import com.huawei.hms.scankit.aiscan.common.DecodeSource;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class EmailParser extends BaseParser {
    private static final Pattern VALIDATION_PATTERN;
    private static final Pattern PATTERN_1;
    private static final Pattern PATTERN_2;
    private static final Pattern PATTERN_3;

    static {
        VALIDATION_PATTERN = Pattern.compile(StringDecoder.decode("").intern(), Pattern.CASE_INSENSITIVE);
        PATTERN_1 = Pattern.compile(StringDecoder.decode("").intern(), Pattern.CASE_INSENSITIVE);
        PATTERN_2 = Pattern.compile(StringDecoder.decode("").intern(), Pattern.CASE_INSENSITIVE);
        PATTERN_3 = Pattern.compile(StringDecoder.decode("").intern(), Pattern.CASE_INSENSITIVE);
    }

    /**
     * Returns the input unchanged if the named charset is unsupported, so that failure still
     * yields the raw text.
     */
    static String decodeComponent(String result) {
        String charsetName = StringDecoder.decode("").intern();
        try {
            result = URLDecoder.decode(result, charsetName);
            return result;
        } catch (UnsupportedEncodingException e) {
            return result;
        }

    }

    @Override
    public HmsScan parse(DecodeSource decodeSource) {
        String originalText = toText(decodeSource);
        String address;
        String subject;
        String body;
        if (TextUtils.isEmpty(originalText)) {
            return null;
        }
        // matches() requires the whole text to fit the pattern, not just a substring of it.
        if (!VALIDATION_PATTERN.matcher(originalText).matches()) {
            return null;
        }
        try {
            Matcher pattern1 = PATTERN_1.matcher(originalText);
            Matcher pattern2 = PATTERN_2.matcher(originalText);
            Matcher pattern3 = PATTERN_3.matcher(originalText);
            // Order matters: a text that fits more than one pattern takes its groups from the
            // earliest one.
            if (pattern1.matches()) {
                address = pattern1.group(1);
                subject = pattern1.group(2);
                body = pattern1.group(3);
            } else if (pattern2.matches()) {
                address = pattern2.group(1);
                subject = pattern2.group(2);
                body = pattern2.group(3);
            } else if (pattern3.matches()) {
                address = pattern3.group(1);
                subject = pattern3.group(2);
                body = pattern3.group(3);
            } else {
                return null;
            }
        } catch (Exception e) {
            return null;
        }

        // Only subject and body pass through URL decoding; the address and display value stay as
        // captured.
        HmsScan.EmailContent emailInfo = new HmsScan.EmailContent(address, decodeComponent(subject), decodeComponent(body),
                HmsScan.EmailContent.OTHER_USE_TYPE);
        return new HmsScan(decodeSource.getText(), toScanType(decodeSource.getFormat()), address, HmsScan.EMAIL_CONTENT_FORM,
                decodeSource.getRawBytes(), toCornerPoints(decodeSource.getResultPoints()), null, new ContactWrapper(emailInfo));
    }
}
