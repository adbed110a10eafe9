/*
 * Wraps the typed detail of one parsed scan result, so that each instance carries a single kind of
 * detail. The private constructor takes all eight slots, and each public constructor fills only
 * the slot that matches its argument type, leaving the other seven null. A reader finds the kind
 * by checking which field is non-null. If the given detail is itself null, every field is null.
 */
package com.huawei.hms.scankit;

import com.huawei.hms.ml.scan.HmsScan;

/**
 * The typed detail of a scan result: exactly one of the fields is set, by the form the parser found.
 */
public final class ContactWrapper {
    public final HmsScan.ContactDetail contactDetail;
    public final HmsScan.EmailContent emailContent;
    public final HmsScan.TelPhoneNumber telPhoneNumber;
    public final HmsScan.LinkUrl linkUrl;
    public final HmsScan.LocationCoordinate locationCoordinate;
    public final HmsScan.DriverInfo driverInfo;
    public final HmsScan.WiFiConnectionInfo wifiConnectionInfo;
    public final HmsScan.EventInfo eventInfo;

    /**
     * Only the public constructors call this, each putting exactly one non-null argument at its
     * own position.
     */
    private ContactWrapper(HmsScan.ContactDetail contactDetail, HmsScan.EmailContent emailContent,
            HmsScan.TelPhoneNumber telPhoneNumber, HmsScan.LinkUrl linkUrl,
            HmsScan.LocationCoordinate locationCoordinate, HmsScan.DriverInfo driverInfo,
            HmsScan.WiFiConnectionInfo wifiConnectionInfo, HmsScan.EventInfo eventInfo) {
        this.contactDetail = contactDetail;
        this.emailContent = emailContent;
        this.telPhoneNumber = telPhoneNumber;
        this.linkUrl = linkUrl;
        this.locationCoordinate = locationCoordinate;
        this.driverInfo = driverInfo;
        this.wifiConnectionInfo = wifiConnectionInfo;
        this.eventInfo = eventInfo;
    }

    /**
     * A bare null literal cannot be passed to these overloads because the call is ambiguous among
     * the eight single-argument constructors, so a caller must cast it to one detail type.
     */
    public ContactWrapper(HmsScan.ContactDetail detail) {
        this(detail, null, null, null, null, null, null, null);
    }

    public ContactWrapper(HmsScan.EmailContent detail) {
        this(null, detail, null, null, null, null, null, null);
    }

    public ContactWrapper(HmsScan.TelPhoneNumber detail) {
        this(null, null, detail, null, null, null, null, null);
    }

    public ContactWrapper(HmsScan.LinkUrl detail) {
        this(null, null, null, detail, null, null, null, null);
    }

    public ContactWrapper(HmsScan.LocationCoordinate detail) {
        this(null, null, null, null, detail, null, null, null);
    }

    public ContactWrapper(HmsScan.DriverInfo detail) {
        this(null, null, null, null, null, detail, null, null);
    }

    public ContactWrapper(HmsScan.WiFiConnectionInfo detail) {
        this(null, null, null, null, null, null, detail, null);
    }

    public ContactWrapper(HmsScan.EventInfo detail) {
        this(null, null, null, null, null, null, null, detail);
    }
}
