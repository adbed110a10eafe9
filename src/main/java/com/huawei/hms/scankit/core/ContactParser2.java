/*
 * Parses scanned text laid out as a contact card into an HmsScan that carries a ContactDetail.
 * parse checks a decoded prefix, appends a decoded suffix, then asks findProperties or
 * findFirstValue for each property key. findProperties walks the text line by line, following
 * folded continuation lines and quoted-printable soft breaks, and returns each value followed by
 * its raw parameter strings. The typed builders pair two arrays from the same list by index:
 * extractValues gives one type per entry and extractFirstValues gives the value. Both skip entries
 * whose value is null or empty, so the two arrays line up.
 */
package com.huawei.hms.scankit.core;

import apkmanager.stringen.v1.StringDecoder;

import com.huawei.hms.ml.scan.HmsScan;
import com.huawei.hms.scankit.ContactWrapper;
import com.huawei.hms.scankit.aiscan.common.DecodeSource;

import java.io.ByteArrayOutputStream;
import java.io.UnsupportedEncodingException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class ContactParser2 extends BaseParser {
    /**
     * The four patterns are compiled once at class load and shared by every call; Pattern objects
     * are immutable, so concurrent use is fine. This one removes its matches from values that are
     * not quoted-printable.
     */
    private static final Pattern stripPattern = Pattern.compile(StringDecoder.decode("").intern());
    /**
     * Splits one parameter into at most two pieces, a key and a value, because findProperties
     * calls split with limit 2.
     */
    private static final Pattern keyValuePattern = Pattern.compile(StringDecoder.decode("").intern());
    /**
     * Splits the captured parameter group into individual parameter fields.
     */
    private static final Pattern fieldSeparatorPattern = Pattern.compile(StringDecoder.decode("").intern());
    /**
     * Only applied when replaceNewlines is set; its matches are replaced by the decoded
     * replacement string in findProperties.
     */
    private static final Pattern newlinePattern = Pattern.compile(StringDecoder.decode("").intern());

    /**
     * Splits name on the decoded separator and fills fields by position: family, given, middle,
     * prefix, suffix. Parts beyond the fifth are ignored, and missing ones keep the empty strings
     * given to the constructor. For example, a three-part name fills family, given and middle and
     * leaves prefix and suffix as "". fullName replaces the default only when it is non-null.
     */
    private static HmsScan.PeopleName buildPeopleName(String name, String fullName) {
        HmsScan.PeopleName peopleName = new HmsScan.PeopleName("", "", "", "", "", "", "");
        if (name != null) {
            String[] parts = name.split(StringDecoder.decode("").intern());
            if (parts.length > 0) {
                peopleName.familyName = parts[0];
            }

            if (parts.length > 1) {
                peopleName.givenName = parts[1];
            }

            if (parts.length > 2) {
                peopleName.middleName = parts[2];
            }

            if (parts.length > 3) {
                peopleName.namePrefix = parts[3];
            }

            if (parts.length > 4) {
                peopleName.nameSuffix = parts[4];
            }
        }

        if (fullName != null) {
            peopleName.fullName = fullName;
        }

        return peopleName;
    }

    /**
     * Hex escapes are gathered as raw bytes in buffer and only turned into text when an ordinary
     * character arrives or the input ends. This lets a multi-byte character spread over several
     * escapes decode as one unit. For example, "=C3=A9x" buffers 0xC3 and 0xA9 and flushes them on
     * 'x', giving "é" with UTF-8, then "x".
     */
    private static String decodeQuotedPrintable(CharSequence value, String charset) {
        int length = value.length();
        StringBuilder result = new StringBuilder(length);
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        for (int i = 0; i < length; i++) {
            char character = value.charAt(i);
            switch (character) {
                case '=': {
                    // Needs two more characters after '='; an '=' in either of the last two
                    // positions is dropped with nothing emitted.
                    if (i < (length - 2)) {
                        char next = value.charAt(i + 1);
                        // Only the '=' is skipped here; the CR or LF after it is dropped later by
                        // the line-break case.
                        if ((next == '\r') || (next == '\n')) {
                            // Ignore, it's a soft break. CR-LF or just one of them
                        } else {
                            char nextNext = value.charAt(i + 2);
                            // Skips both hex characters even when they are invalid, so a bad pair
                            // such as "=ZZ" vanishes without output.
                            i += 2;
                            int value1 = BaseParser.parseHexDigit(next);
                            int value2 = BaseParser.parseHexDigit(nextNext);
                            if (value1 >= 0 && value2 >= 0) {
                                // Combines two hex digits into one byte. For example, '4' and '1'
                                // give 4*16+1 = 65.
                                buffer.write((value1 << 4) + value2);
                            }
                        }
                    }
                    // An escape never flushes; bytes wait until a plain character or the end of
                    // input.
                    continue;
                }
                case '\r':
                case '\n': {
                    continue;
                }
                default: {
                    flushBytes(buffer, charset, result);
                    result.append(character);
                }
            }
        }

        flushBytes(buffer, charset, result);
        return result.toString();
    }

    /**
     * Does nothing on an empty buffer. A null charset, or a name the platform rejects, falls back
     * to UTF-8.
     */
    private static void flushBytes(ByteArrayOutputStream buffer, String charset, StringBuilder result) {
        if (buffer.size() > 0) {
            byte[] bytes = buffer.toByteArray();
            String decoded;
            if (charset == null) {
                decoded = new String(bytes, StandardCharsets.UTF_8);
            } else {
                try {
                    decoded = new String(bytes, charset);
                } catch (UnsupportedEncodingException ignored) {
                    decoded = new String(bytes, StandardCharsets.UTF_8);
                }
            }

            // The buffer must be cleared so the same bytes are not decoded again at the next
            // flush.
            buffer.reset();
            result.append(decoded);
        }
    }

    /**
     * Skips null or empty fields and puts a single space between the fields it appends.
     */
    private static void appendField(String[] fields, int index, StringBuilder detail) {
        if (fields[index] != null && !fields[index].isEmpty()) {
            if (detail.length() > 0) {
                detail.append(' ');
            }

            detail.append(fields[index]);
        }
    }

    // Collects every matched property value, each followed by its parameters when present; null when none match.
    public static List<List<String>> findProperties(CharSequence key, String vcard, boolean trim, boolean replaceNewlines) {
        // The key is spliced between a decoded prefix and suffix, and the pattern is recompiled on
        // every pass. Group 1 is read as the parameter text and may be absent.
        int length = vcard.length();
        int index = 0;
        List<List<String>> properties = null;
        while (index < length) {
            Matcher matcher = Pattern.compile(StringDecoder.decode("").intern()
                    + key
                    + StringDecoder.decode("").intern()).matcher(vcard);
            // Starts the next search one character back, at the line break that ended the previous
            // value.
            if (index > 0) {
                index--;
            }
            if (!matcher.find(index)) {
                break;
            }
            int matchEnd = matcher.end(0);
            String paramString = matcher.group(1);
            boolean quotedPrintable;
            List<String> params;
            String charset;
            if (paramString != null) {
                // Every field goes into params in order. The same list later becomes the returned
                // entry, with the value inserted at index 0.
                String[] fields = fieldSeparatorPattern.split(paramString);
                quotedPrintable = false;
                params = null;
                charset = null;
                for (String field : fields) {
                    if (params == null) {
                        params = new ArrayList<>(1);
                    }
                    params.add(field);
                    String[] keyValue = keyValuePattern.split(field, 2);
                    if (keyValue.length > 1) {
                        String paramKey = keyValue[0];
                        String paramValue = keyValue[1];
                        // One matching key/value pair turns on quoted-printable decoding, and
                        // another key supplies the charset name given to flushBytes.
                        if (StringDecoder.decode("").intern().equalsIgnoreCase(paramKey)
                                && StringDecoder.decode("").intern().equalsIgnoreCase(paramValue)) {
                            quotedPrintable = true;
                        } else if (StringDecoder.decode("").intern().equalsIgnoreCase(paramKey)) {
                            charset = paramValue;
                        } else {
                            StringDecoder.decode("").intern().equalsIgnoreCase(paramKey);
                        }
                    }
                }
            } else {
                params = null;
                quotedPrintable = false;
                charset = null;
            }
            // Find the end of the value, skipping folded lines and quoted-printable soft breaks
            int lineEnd = matchEnd;
            while (true) {
                // 10 is '\n'. The search restarts from lineEnd, which the folding and soft-break
                // branches below move forward.
                lineEnd = vcard.indexOf(10, lineEnd);
                if (lineEnd < 0) {
                    break;
                }
                if (lineEnd < vcard.length() - 1) {
                    int nextIndex = lineEnd + 1;
                    // A line break followed by a space or tab is a folded continuation. The search
                    // jumps past both characters and looks for the next break.
                    if (vcard.charAt(nextIndex) == ' ' || vcard.charAt(nextIndex) == '\t') {
                        lineEnd += 2;
                        continue;
                    }
                }
                // Stops at the first real break. In quoted-printable mode, an '=' one or two
                // characters before the break (as in "=\r\n") marks a soft break, so scanning goes
                // on.
                if (!quotedPrintable || (lineEnd < 1 || vcard.charAt(lineEnd - 1) != '=')
                        && (lineEnd < 2 || vcard.charAt(lineEnd - 2) != '=')) {
                    break;
                }
                lineEnd++;
            }
            // A value with no closing line break is dropped, and scanning of the whole text ends.
            if (lineEnd < 0) {
                index = length;
                continue;
            }
            // An empty value adds nothing but still advances index past the line.
            if (lineEnd > matchEnd) {
                if (properties == null) {
                    properties = new ArrayList<>(1);
                }
                // Drops a trailing CR so CRLF and LF endings give the same value.
                if (lineEnd >= 1 && vcard.charAt(lineEnd - 1) == '\r') {
                    lineEnd--;
                }
                // The substring still contains fold and soft-break characters. Quoted-printable
                // decoding drops CR and LF; otherwise the strip and newline patterns handle them.
                String element = vcard.substring(matchEnd, lineEnd);
                if (trim) {
                    element = element.trim();
                }
                String replacement = StringDecoder.decode("").intern();
                String value;
                if (quotedPrintable) {
                    value = decodeQuotedPrintable(element, charset);
                    if (replaceNewlines) {
                        value = newlinePattern.matcher(value).replaceAll(replacement).trim();
                    }
                } else {
                    if (replaceNewlines) {
                        element = newlinePattern.matcher(element).replaceAll(replacement).trim();
                    }
                    value = stripPattern.matcher(element).replaceAll("");
                }
                // Without parameters the entry is a one-element list. Otherwise the value goes in
                // front of the parameters, so get(0) is always the value.
                if (params == null) {
                    List<String> property = new ArrayList<>(1);
                    property.add(value);
                    properties.add(property);
                } else {
                    params.add(0, value);
                    properties.add(params);
                }
            }
            // Moves past the line break; the next pass steps back onto it.
            index = lineEnd + 1;
        }
        return properties;
    }

    /**
     * Pairs types[i] with formattedAddresses[i]. If the lengths differ, it returns an empty array
     * rather than guessing. The values are stored as given. A null or unrecognised type keeps
     * OTHER_USE_TYPE, and the comparisons are case-sensitive.
     */
    private static HmsScan.AddressInfo[] buildAddresses(String[] types, String[] formattedAddresses) {
        if (types.length != formattedAddresses.length) {
            return new HmsScan.AddressInfo[0];
        } else {
            HmsScan.AddressInfo[] addresses = new HmsScan.AddressInfo[types.length];

            for (int i = 0; i < types.length; i++) {
                HmsScan.AddressInfo addressInfo = new HmsScan.AddressInfo(new String[]{formattedAddresses[i]},
                        HmsScan.AddressInfo.OTHER_USE_TYPE);
                if (types[i] != null) {
                    if (types[i].equals(StringDecoder.decode("").intern())) {
                        addressInfo.addressType = HmsScan.AddressInfo.OFFICE_TYPE;
                    } else if (types[i].equals(StringDecoder.decode("").intern())) {
                        addressInfo.addressType = HmsScan.AddressInfo.RESIDENTIAL_USE_TYPE;
                    }
                }

                addresses[i] = addressInfo;
            }

            return addresses;
        }
    }

    /**
     * Takes get(0), the value, from each entry and skips null or empty ones. A null or empty
     * collection gives a zero-length array.
     */
    private static String[] extractFirstValues(Collection<List<String>> entries) {
        String[] values;
        if (entries != null && !entries.isEmpty()) {
            List<String> list = new ArrayList<>(entries.size());
            for (List<String> entry : entries) {
                String value = entry.get(0);
                if (value != null && !value.isEmpty()) {
                    list.add(value);
                }
            }

            values = list.toArray(BaseParser.EMPTY_STRING_ARRAY);
        } else {
            values = new String[0];
        }

        return values;
    }

    /**
     * Same pairing rule as buildAddresses: mismatched lengths give an empty array, and an unknown
     * or null type stays OTHER_USE_TYPE.
     */
    private static HmsScan.EmailContent[] buildEmails(String[] types, String[] emails) {
        if (types.length != emails.length) {
            return new HmsScan.EmailContent[0];
        } else {
            HmsScan.EmailContent[] contents = new HmsScan.EmailContent[types.length];

            for (int i = 0; i < types.length; i++) {
                HmsScan.EmailContent content = new HmsScan.EmailContent(emails[i], "", "",
                        HmsScan.EmailContent.OTHER_USE_TYPE);
                if (types[i] != null) {
                    if (types[i].equals(StringDecoder.decode("").intern())) {
                        content.addressType = HmsScan.EmailContent.OFFICE_USE_TYPE;
                    } else if (types[i].equals(StringDecoder.decode("").intern())) {
                        content.addressType = HmsScan.EmailContent.RESIDENTIAL_USE_TYPE;
                    }
                }

                contents[i] = content;
            }

            return contents;
        }
    }

    /**
     * Uses the same non-empty-value filter as extractFirstValues, so the result lines up with it
     * by index. The type is taken from the first parameter without '=' (61), used whole, or from
     * the first parameter whose name equals the decoded key. For example, with ["555", "A=B",
     * "T"], if "A" is not the decoded key, the type is "T". If nothing qualifies, null is added,
     * and the builders then treat it as OTHER.
     */
    private static String[] extractValues(Collection<List<String>> entries) {
        String[] values;
        if (entries != null && !entries.isEmpty()) {
            List<String> list = new ArrayList<>(entries.size());
            for (List<String> entry : entries) {
                String parameters = entry.get(0);
                if (parameters != null && !parameters.isEmpty()) {
                    String param = null;

                    for (int i = 1; i < entry.size(); i++) {
                        String element = entry.get(i);
                        int separator = element.indexOf(61);
                        if (separator < 0) {
                            param = element;
                            break;
                        }

                        String name = element.substring(0, separator);
                        if (StringDecoder.decode("").intern().equals(name)) {
                            param = element.substring(separator + 1);
                            break;
                        }
                    }

                    list.add(param);
                }
            }

            values = list.toArray(BaseParser.EMPTY_STRING_ARRAY);
        } else {
            values = new String[0];
        }

        return values;
    }

    /**
     * Splits on ';' into at most five fields; the fifth keeps the remainder, semicolons included.
     * It then joins them in the order 3,1,2,0,4. For example, "a;b;c;d;e;f" gives "d b c a e;f".
     * It returns null for null or empty input.
     */
    private static String formatAddress(String rawAddress) {
        if (rawAddress != null && !rawAddress.isEmpty()) {
            String[] fields = new String[5];
            int index = 0;
            int start = 0;

            int end;
            while (index < 4 && (end = rawAddress.indexOf(';', start)) >= 0) {
                fields[index] = rawAddress.substring(start, end);
                start = end + 1;
                index += 1;
            }

            fields[index] = rawAddress.substring(start);
            StringBuilder detail = new StringBuilder(100);
            appendField(fields, 3, detail);
            appendField(fields, 1, detail);
            appendField(fields, 2, detail);
            appendField(fields, 0, detail);
            appendField(fields, 4, detail);
            return detail.toString().trim();
        } else {
            return null;
        }
    }

    /**
     * Four decoded type strings map to office, residential, cell and fax. Any other non-null type
     * is set to OTHER explicitly, and null keeps the constructor's OTHER.
     */
    private static HmsScan.TelPhoneNumber[] buildPhoneNumbers(String[] types, String[] numbers) {
        if (types.length != numbers.length) {
            return new HmsScan.TelPhoneNumber[0];
        } else {
            HmsScan.TelPhoneNumber[] phoneNumbers = new HmsScan.TelPhoneNumber[types.length];

            for (int i = 0; i < types.length; i++) {
                HmsScan.TelPhoneNumber phoneNumber = new HmsScan.TelPhoneNumber(HmsScan.TelPhoneNumber.OTHER_USE_TYPE,
                        numbers[i]);
                if (types[i] != null) {
                    if (types[i].equals(StringDecoder.decode("").intern())) {
                        phoneNumber.useType = HmsScan.TelPhoneNumber.OFFICE_USE_TYPE;
                    } else if (types[i].equals(StringDecoder.decode("").intern())) {
                        phoneNumber.useType = HmsScan.TelPhoneNumber.RESIDENTIAL_USE_TYPE;
                    } else if (types[i].equals(StringDecoder.decode("").intern())) {
                        phoneNumber.useType = HmsScan.TelPhoneNumber.CELLPHONE_NUMBER_USE_TYPE;
                    } else if (types[i].equals(StringDecoder.decode("").intern())) {
                        phoneNumber.useType = HmsScan.TelPhoneNumber.FAX_USE_TYPE;
                    } else {
                        phoneNumber.useType = HmsScan.TelPhoneNumber.OTHER_USE_TYPE;
                    }
                }

                phoneNumbers[i] = phoneNumber;
            }

            return phoneNumbers;
        }
    }

    /**
     * The loop keeps overwriting result, so this returns the last non-empty value rather than the
     * first. It never returns null and gives "" when nothing matches.
     */
    private static String findFirstValue(CharSequence key, String vcard, boolean trim, boolean replaceNewlines) {
        String result = "";
        List<List<String>> properties = findProperties(key, vcard, trim, replaceNewlines);
        if (properties != null && !properties.isEmpty()) {
            for (List<String> item : properties) {
                if (item.get(0) != null && !item.get(0).isEmpty()) {
                    result = item.get(0);
                }
            }
            return result;
        } else {
            return result;
        }
    }

    @Override
    public HmsScan parse(DecodeSource source) {
        String text = BaseParser.extractText(source);
        // Text without the decoded prefix is not handled here, and null tells the caller so.
        if (!text.startsWith(StringDecoder.decode("").intern())) {
            return null;
        }
        String vcard = text + StringDecoder.decode("").intern();
        String rawName = findFirstValue(StringDecoder.decode("").intern(), vcard, true, false);
        // Requires a name whose split yields at least one part; a name made only of separators
        // splits to length 0 and is rejected.
        if (rawName != null && !rawName.isEmpty() && rawName.split(StringDecoder.decode("").intern()).length != 0) {
            String fullName = findFirstValue(StringDecoder.decode("").intern(), vcard, true, false);
            // Falls back to the name rearranged by formatAddress when there is no full name.
            String displayName = fullName == null || fullName.isEmpty() ? formatAddress(rawName) : fullName;
            // Every lookup trims its values. Newline replacement is turned on only for addresses
            // and the company.
            List<List<String>> phones = findProperties(StringDecoder.decode("").intern(), vcard, true, false);
            List<List<String>> emails = findProperties(StringDecoder.decode("").intern(), vcard, true, false);
            List<List<String>> addresses = findProperties(StringDecoder.decode("").intern(), vcard, true, true);
            String company = findFirstValue(StringDecoder.decode("").intern(), vcard, true, true);
            String title = findFirstValue(StringDecoder.decode("").intern(), vcard, true, false);
            List<List<String>> links = findProperties(StringDecoder.decode("").intern(), vcard, true, false);
            // Each builder gets extractValues and extractFirstValues from the same list, so types
            // and values line up; links keep only their values.
            HmsScan.ContactDetail detail = new HmsScan.ContactDetail(buildPeopleName(rawName, displayName), title,
                    company, buildPhoneNumbers(extractValues(phones), extractFirstValues(phones)),
                    buildEmails(extractValues(emails), extractFirstValues(emails)),
                    buildAddresses(extractValues(addresses), extractFirstValues(addresses)),
                    extractFirstValues(links), null);
            // Keeps the original source text and raw bytes, and uses displayName as the shown
            // value.
            return new HmsScan(source.getText(), BaseParser.toScanType(source.getFormat()), displayName,
                    HmsScan.CONTACT_DETAIL_FORM,
                    source.getRawBytes(), BaseParser.toPoints(source.getResultPoints()), null,
                    new ContactWrapper(detail));
        }
        return null;
    }
}
