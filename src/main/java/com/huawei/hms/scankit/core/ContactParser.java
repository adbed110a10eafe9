/*
 * Turns decoded barcode text in a contact-card format into an HmsScan that carries a
 * ContactDetail. parse checks the whole text against a case-insensitive pattern, splits the first
 * capture group into field lines, and pulls each field out by its tag prefix through extractValue.
 * The build helpers then turn those strings into the arrays ContactDetail takes, and leave out any
 * field that came back empty.
 */
package com.huawei.hms.scankit.core;

import android.text.TextUtils;

import apkmanager.stringen.v1.StringDecoder;

import com.huawei.hms.ml.scan.HmsScan;
import com.huawei.hms.scankit.ContactWrapper;
import com.huawei.hms.scankit.aiscan.common.DecodeSource;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class ContactParser extends BaseParser {
    /**
     * Compiled once and shared by all calls; parse needs a full match (matches, not find), and
     * group 1 must hold the field lines.
     */
    private final static Pattern pattern = Pattern.compile(StringDecoder._se_v1("").intern(), Pattern.CASE_INSENSITIVE);


    private static HmsScan.PeopleName buildName(String givenName, String familyName, String fullName) {
        // All seven name parts start as empty strings, and only given, family and full name are
        // overwritten, so the other parts stay empty.
        HmsScan.PeopleName name = new HmsScan.PeopleName("", "", "", "", "", "", "");
        name.givenName = givenName;
        name.familyName = familyName;
        name.fullName = fullName;
        return name;
    }

    /**
     * Returns the unescaped rest of the first line that starts with tag, so a tag that appears
     * twice yields its first value; with no such line it returns an empty string, never null.
     */
    private static String extractValue(String[] array, String tag) {
        for (String e : array) {
            if (e.startsWith(tag)) {
                int begin = tag.length();
                String title = e.substring(begin);
                return unescape(title);
            }
        }
        return "";
    }

    private static HmsScan.TelPhoneNumber[] buildTelPhones(String workPhone, String faxPhone, String cellPhone) {
        // The zero-length array only fixes the element type for toArray, which allocates the right
        // size. Entries go in office, fax, cell order, and null or empty numbers are skipped, so
        // two of three present gives a two-element array.
        HmsScan.TelPhoneNumber[] tel = new HmsScan.TelPhoneNumber[0];
        List<HmsScan.TelPhoneNumber> telList = new ArrayList<>(3);
        // work phone
        if (workPhone != null && !workPhone.isEmpty()) {
            telList.add(new HmsScan.TelPhoneNumber(HmsScan.TelPhoneNumber.OFFICE_USE_TYPE, workPhone));
        }
        if (faxPhone != null && !faxPhone.isEmpty()) {
            telList.add(new HmsScan.TelPhoneNumber(HmsScan.TelPhoneNumber.FAX_USE_TYPE, faxPhone));
        }
        if (cellPhone != null && !cellPhone.isEmpty()) {
            telList.add(new HmsScan.TelPhoneNumber(HmsScan.TelPhoneNumber.CELLPHONE_NUMBER_USE_TYPE, cellPhone));
        }
        return telList.toArray(tel);
    }

    private static HmsScan.AddressInfo[] buildAddresses(String address) {
        HmsScan.AddressInfo[] addresses;
        // An absent address gives an empty array, not null; a present one becomes a single
        // OTHER_USE_TYPE entry holding one line.
        if (address != null && !address.isEmpty()) {
            String[] list = new String[1];
            list[0] = address;
            addresses = new HmsScan.AddressInfo[1];
            addresses[0] = new HmsScan.AddressInfo(list, HmsScan.AddressInfo.OTHER_USE_TYPE);
        } else {
            addresses = new HmsScan.AddressInfo[0];
        }
        return addresses;
    }

    private static HmsScan.EmailContent[] buildEmails(String email) {
        HmsScan.EmailContent[] emails = new HmsScan.EmailContent[0];
        // Same rule as for the address: one OTHER_USE_TYPE entry with the other two fields empty,
        // or an empty array.
        if (email != null && !email.isEmpty()) {
            emails = new HmsScan.EmailContent[1];
            emails[0] = new HmsScan.EmailContent(email, "", "", HmsScan.EmailContent.OTHER_USE_TYPE);
        }
        return emails;
    }

    @Override
    public HmsScan parse(DecodeSource source) {
        String result = getText(source);
        // Null is the no-match result: empty text, or text outside the pattern, yields null
        // instead of an exception.
        if (TextUtils.isEmpty(result)) {
            return null;
        }
        final Matcher matcher = pattern.matcher(result);
        if (!matcher.matches()) {
            return null;
        }

        final String[] contentLines = matcher.group(1)
                .split(StringDecoder._se_v1("").intern());

        String firstName = extractValue(contentLines, StringDecoder._se_v1("").intern());
        String lastName = extractValue(contentLines, StringDecoder._se_v1("").intern());
        // Given and family name are joined and then trimmed of surrounding whitespace; the same
        // string is also the display value of the returned HmsScan.
        String fullName = new StringBuilder()
                .append(firstName)
                .append(StringDecoder._se_v1("").intern())
                .append(lastName)
                .toString()
                .trim();
        String company = extractValue(contentLines, StringDecoder._se_v1("").intern());
        String title = extractValue(contentLines, StringDecoder._se_v1("").intern());
        String address = extractValue(contentLines, StringDecoder._se_v1("").intern());
        String workPhone = extractValue(contentLines, StringDecoder._se_v1("").intern());
        String cellPhone = extractValue(contentLines, StringDecoder._se_v1("").intern());
        String faxPhone = extractValue(contentLines, StringDecoder._se_v1("").intern());
        String email = extractValue(contentLines, StringDecoder._se_v1("").intern());

        // Phones are passed as work, fax, cell to match the buildTelPhones parameters; an empty
        // String array and null fill the last two arguments.
        HmsScan.ContactDetail detail = new HmsScan.ContactDetail(
                buildName(firstName, lastName, fullName),
                title,
                company,
                buildTelPhones(workPhone, faxPhone, cellPhone),
                buildEmails(email),
                buildAddresses(address),
                new String[0],
                null
        );
        return new HmsScan(source.getOriginalValue(), toScanType(source.getFormat()), fullName, HmsScan.CONTACT_DETAIL_FORM, source.getRawBytes(),
                toCornerPoints(source.getPoints()), null, new ContactWrapper(detail));
    }
}
