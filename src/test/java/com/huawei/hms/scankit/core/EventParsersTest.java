/*
 * Robolectric tests that pin the HmsScan returned by ld().parse and the effect of
 * EventTimeParser.parse on an EventTime it is given. Both tests build their input directly, the
 * first through the source helper, and assert field by field.
 */
package com.huawei.hms.scankit.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import com.huawei.hms.ml.scan.HmsScan;
import com.huawei.hms.ml.scan.HmsScanBase;
import com.huawei.hms.scankit.aiscan.common.BarcodeFormat;
import com.huawei.hms.scankit.aiscan.common.DecodeSource;
import com.huawei.hms.scankit.aiscan.common.ResultPoint;
import com.huawei.hms.scankit.p.ld;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** S18 calendar events (p.ld) and S19 their date-time values (EventTimeParser), with the empty hidden strings. */
@RunWith(RobolectricTestRunner.class)
public class EventParsersTest {
    /**
     * Wraps text in a DecodeSource with no raw bytes and no corner points, so these tests look
     * only at the parsed fields and the form and type codes.
     */
    private static DecodeSource source(String text, BarcodeFormat format) {
        return new DecodeSource(text, null, new ResultPoint[0], format);
    }

    @Test
    public void calendarEventOfEmptyTextHasEmptyFieldsAndUnsetTimes() {
        HmsScan scan = new ld().parse(source("", BarcodeFormat.AZTEC));
        assertEquals(HmsScan.EVENT_INFO_FORM, scan.scanTypeForm);
        assertEquals(HmsScanBase.AZTEC_SCAN_TYPE, scan.scanType);
        HmsScan.EventInfo event = scan.detail.eventInfo;
        assertEquals("", event.summary);
        assertEquals("", event.location);
        assertEquals(-1, event.start.year);
        assertEquals(-1, event.end.seconds);
        assertThrows(IndexOutOfBoundsException.class,
                () -> new ld().parse(source("BEGIN:VEVENT\nSUMMARY:x\nEND:VEVENT", BarcodeFormat.QR_CODE)));
    }

    @Test
    public void eventTimeValuesLeaveTheTimeAsItWas() {
        // Every numeric part starts at -1, the unset marker, with an empty original value, so any
        // write by the parser would show up in the asserts.
        HmsScan.EventTime time = new HmsScan.EventTime(-1, -1, -1, -1, -1, -1, false, "");
        // A well-formed UTC stamp still leaves the year at -1, so the parser does not fill this
        // object from that value.
        EventTimeParser.parse("20240102T030405Z", time);
        assertEquals(-1, time.year);
        // the empty pattern matches the empty value, which has no groups: the failure is caught and logged
        EventTimeParser.parse("", time);
        assertEquals(-1, time.year);
        assertEquals("", time.originalValue);
    }
}
