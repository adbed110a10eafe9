/*
 * Turns decoded text into a Wi-Fi connection scan result. The text must start with a
 * case-insensitive decoded pattern match. The five-character header is stripped, and SSID,
 * password and encryption fields are pulled out with ';' as the delimiter. The encryption name
 * becomes an integer code, and a result is built only when the SSID is non-empty.
 */
package com.huawei.hms.scankit.core;

import android.text.TextUtils;

import apkmanager.stringen.v1.StringDecoder;

import com.huawei.hms.ml.scan.HmsScan;
import com.huawei.hms.scankit.ContactWrapper;
import com.huawei.hms.scankit.aiscan.common.DecodeSource;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 解析扫描识别出的wifi结果，生成包含wifi连接信息的HmsScan
 */

public final class WifiResultParser extends BaseParser {

    /**
     * Flag 2 is Pattern.CASE_INSENSITIVE.
     */
    private static final Pattern pattern = Pattern.compile(StringDecoder._se_v1("").intern(), 2);

    private static int encryptionType(String type) {

        // The mapping is: null gives 0; one decoded name gives 2; any of four others gives 1; one
        // more gives 3; anything else gives 0.
        if (type == null) {

            return 0;

        } else if (type.equalsIgnoreCase(StringDecoder._se_v1("").intern())) {

            return 2;

        } else {

            // The non-short-circuit | runs all four comparisons, but the result is the same as
            // with ||.
            if (type.equalsIgnoreCase(StringDecoder._se_v1("").intern()) | type.equalsIgnoreCase(StringDecoder._se_v1("").intern()) | type.equalsIgnoreCase(StringDecoder._se_v1("").intern()) | type.equalsIgnoreCase(StringDecoder._se_v1("").intern())) {

                return 1;

            } else {

                return type.equalsIgnoreCase(StringDecoder._se_v1("").intern()) ? 3 : 0;

            }

        }

    }

    @Override
    public HmsScan parse(DecodeSource decodeSource) {

        String content = BaseParser.getText(decodeSource);

        // Text shorter than five characters could not hold the header stripped below, so it is
        // rejected.
        if (TextUtils.isEmpty(content) || content.length() < 5) {

            return null;

        }

        Matcher matcher = pattern.matcher(content);

        // The match must begin at index 0. Text where the pattern appears only later is rejected.
        if (matcher.find() && matcher.start() == 0) {

            // Always drops exactly five characters, whatever length the match had.
            content = content.substring(5);

            String temp = StringDecoder._se_v1("").intern();

            // Makes sure the content ends with a decoded terminator before any field is searched.
            if (!content.endsWith(temp)) {

                content = content + temp;

            }

            String ssid = BaseParser.matchPrefixedField(StringDecoder._se_v1("").intern(), content, ';', false);

            // A missing or empty SSID falls through to return null.
            if (ssid != null && !ssid.isEmpty()) {

                String password = BaseParser.matchPrefixedField(StringDecoder._se_v1("").intern(), content, ';', false);

                String encryptionType = BaseParser.matchPrefixedField(StringDecoder._se_v1("").intern(), content, ';', false);

                // The display text is the SSID, followed by a decoded separator and the password
                // only when the password is non-empty.
                StringBuilder annotatedText = new StringBuilder(ssid).append((password != null && !password.isEmpty()) ? StringDecoder._se_v1("").intern() + password : "");

                HmsScan.WiFiConnectionInfo wifiConnectionInfo = new HmsScan.WiFiConnectionInfo(ssid, password, encryptionType(encryptionType));

                ContactWrapper contactWrapper = new ContactWrapper(wifiConnectionInfo);

                // Carries over the original value, converted format, raw bytes and converted
                // points from the decode source, with the Wi-Fi info wrapped as the contact
                // payload.
                return new HmsScan(decodeSource.getOriginalValue(), BaseParser.convertFormat(decodeSource.getFormat()), annotatedText.toString(), HmsScan.WIFI_CONNECT_INFO_FORM, decodeSource.getRawBytes(), BaseParser.convertPoints(decodeSource.getResultPoints()), null, contactWrapper);

            }

        }

        return null;

    }

}
