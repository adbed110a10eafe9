/*
 * Parses a scanned text payload as a calendar event, returning null unless it starts with a fixed
 * prefix. Single-valued properties are looked up with ContactParser2.findProperties, and the last
 * match is kept. Start and end properties are collected as every match, and each one is fed to
 * EventTimeParser. The results fill EventTime objects that start out holding -1 in every numeric
 * field. The values are then packed into an EventInfo, wrapped in a ContactWrapper inside the
 * returned HmsScan.
 */
package com.huawei.hms.scankit.p;

import apkmanager.stringen.v1.StringDecoder;

import com.huawei.hms.ml.scan.HmsScan;
import com.huawei.hms.scankit.ContactWrapper;
import com.huawei.hms.scankit.aiscan.common.DecodeSource;
import com.huawei.hms.scankit.core.BaseParser;
import com.huawei.hms.scankit.core.ContactParser2;
import com.huawei.hms.scankit.core.EventTimeParser;

import java.util.List;

public final class ld extends BaseParser {
    // Returns the first value of the last matching property, or an empty string.
    private static String a(CharSequence rawText, String contact, boolean doNotSplit) {
        List<List<String>> props = ContactParser2.findProperties(rawText, contact, doNotSplit, false);
        // If a property appears twice, the second occurrence's first value is returned. This means
        // the last match wins.
        return (props == null || props.isEmpty()) ? "" : props.get(props.size() - 1).get(0);
    }

    private static void a(String[] extractedValues, HmsScan.EventTime target) {
        if (extractedValues == null || extractedValues.length == 0) {
            return;
        }
        for (String value : extractedValues) {
            // Every value is parsed into the same target object, in array order.
            EventTimeParser.parse(value, target);
        }
    }

    // Returns the first value of every matching property.
    private static String[] b(CharSequence rawText, String contact, boolean doNotSplit) {
        List<List<String>> props = ContactParser2.findProperties(rawText, contact, doNotSplit, false);
        if (props == null || props.isEmpty()) {
            // An empty array makes the time-filling helper return without touching its target.
            return new String[0];
        }
        int propsCount = props.size();
        String[] result = new String[propsCount];
        for (int i = 0; i < propsCount; i++) {
            result[i] = props.get(i).get(0);
        }
        return result;
    }

    // Parses a calendar event payload into an HmsScan with event info.
    @Override
    public HmsScan parse(DecodeSource source) {
        String rawResult = BaseParser.getText(source);
        if (!rawResult.startsWith(StringDecoder.decode("").intern())) {
            return null;
        }
        // All property lookups run on this extended copy, which has a fixed suffix appended,
        // rather than on rawResult itself.
        String data = rawResult + StringDecoder.decode("").intern();
        String summary = a(StringDecoder.decode("").intern(), data, true);
        String description = a(StringDecoder.decode("").intern(), data, true);
        String organizer = a(StringDecoder.decode("").intern(), data, true);
        String location = a(StringDecoder.decode("").intern(), data, true);
        String status = a(StringDecoder.decode("").intern(), data, true);
        String[] dtStart = b(StringDecoder.decode("").intern(), data, true);
        String[] dtEnd = b(StringDecoder.decode("").intern(), data, true);
        // The -1 values and false stay in place when no start or end value is found or parsed.
        HmsScan.EventTime start = new HmsScan.EventTime(-1, -1, -1, -1, -1, -1, false, "");
        HmsScan.EventTime end = new HmsScan.EventTime(-1, -1, -1, -1, -1, -1, false, "");
        a(dtStart, start);
        a(dtEnd, end);
        HmsScan.EventInfo eventInfo = new HmsScan.EventInfo(summary, start, end, description, location, organizer, status);
        // The summary becomes the scan's display value. The unmodified source text and raw bytes
        // are passed through as they are.
        return new HmsScan(source.getText(), BaseParser.toScanType(source.getFormat()), summary, HmsScan.EVENT_INFO_FORM, source.getRawBytes(), BaseParser.toPoints(source.getResultPoints()), null, new ContactWrapper(eventInfo));
    }
}
