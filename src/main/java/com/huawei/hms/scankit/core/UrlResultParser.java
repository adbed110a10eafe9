/*
 * Builds a URL result from scanned text that fully matches urlPattern. Text that also matches
 * shortLinkPattern is rewritten first, and the result is then normalized. Text that fails the
 * match, or whose normalized form is exactly 7 characters, yields null.
 */
package com.huawei.hms.scankit.core;

import apkmanager.stringen.v1.StringDecoder;

import com.huawei.hms.ml.scan.HmsScan;
import com.huawei.hms.scankit.ContactWrapper;
import com.huawei.hms.scankit.aiscan.common.DecodeSource;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class UrlResultParser extends BaseParser {
    /**
     * Both patterns are case-insensitive and used with matches(), so the whole text must fit
     * rather than just a part of it.
     */
    private static final Pattern urlPattern = Pattern.compile(StringDecoder.decode("").intern(), Pattern.CASE_INSENSITIVE);

    private static final Pattern shortLinkPattern = Pattern.compile(
            StringDecoder.decode("").intern(), Pattern.CASE_INSENSITIVE);

    @Override
    public HmsScan parse(DecodeSource param) {
        String oldStr = extractText(param);
        if (!urlPattern.matcher(oldStr).matches())
            return null;

        Matcher m = shortLinkPattern.matcher(oldStr);
        if (m.matches())
            oldStr = oldStr.substring(0, 4) + StringDecoder.decode("").intern() + m.group(1);

        String url = normalizeText(oldStr);
        // A normalized length of exactly 7 is rejected; all other lengths pass.
        if (url.length() == 7)
            return null;

        // The LinkUrl carries an empty string with the normalized url, while the raw text stays as
        // param.getText().
        return new HmsScan(param.getText(), toScanType(param.getFormat()), url, HmsScan.URL_FORM, param.getRawBytes(),
                toCornerPoints(param.getResultPoints()), null, new ContactWrapper(new HmsScan.LinkUrl("", url)));
    }
}
