/*
 * Holds one decoded result in final public fields, set once by the constructor. Nested holder
 * types cover the structured forms: names, phone numbers, email, postal addresses, contacts,
 * links, coordinates, driver data, Wi-Fi and events. The nested types have public, non-final
 * fields, and their constructors assign the values given with no checks or copies.
 */
package com.huawei.hms.ml.scan;

import android.graphics.Point;

import com.huawei.hms.scankit.ContactWrapper;

/**
 * A typed scan result: the text, its code type and form, and the parsed detail of that form.
 */
public class HmsScan extends HmsScanBase {
    /**
     * Values for scanTypeForm, the form of the content; the constructor passes them to HmsScanBase
     * without checking that they lie between 1 and 12.
     */
    public static final int ARTICLE_NUMBER_FORM = 1;
    public static final int EMAIL_CONTENT_FORM = 2;
    public static final int TEL_PHONE_NUMBER_FORM = 3;
    public static final int PURE_TEXT_FORM = 4;
    public static final int SMS_FORM = 5;
    public static final int URL_FORM = 6;
    public static final int WIFI_CONNECT_INFO_FORM = 7;
    public static final int EVENT_INFO_FORM = 8;
    public static final int CONTACT_DETAIL_FORM = 9;
    public static final int DRIVER_INFO_FORM = 10;
    public static final int LOCATION_COORDINATE_FORM = 11;
    public static final int ISBN_NUMBER_FORM = 12;

    /**
     * The text fields are stored as given; nothing here derives one from the other.
     */
    public final String originalValue;
    public final String showResult;
    /**
     * Arrays are kept by reference, so changes to the caller's array show through this object.
     */
    public final byte[] originalBytes;
    public final Point[] cornerPoints;
    public final Object extra;
    /**
     * Typed as the scan kit's ContactWrapper, not as the ContactDetail class below.
     */
    public final ContactWrapper detail;

    /**
     * The form argument comes after showResult, so the two int arguments are not next to each
     * other.
     */
    public HmsScan(String originalValue, int scanType, String showResult, int scanTypeForm, byte[] originalBytes,
            Point[] cornerPoints, Object extra, ContactWrapper detail) {
        // The code type and form go to the base class; everything else is stored here.
        super(scanType, scanTypeForm);
        this.originalValue = originalValue;
        this.showResult = showResult;
        this.originalBytes = originalBytes;
        this.cornerPoints = cornerPoints;
        this.extra = extra;
        this.detail = detail;
    }

    /**
     * Each name part is a separate nullable string kept as given.
     */
    public static class PeopleName {
        public String givenName;
        public String familyName;
        public String middleName;
        public String namePrefix;
        public String nameSuffix;
        public String fullName;
        public String spelling;

        /**
         * The argument order differs from the field order: full name, spelling, prefix, given,
         * middle, family, suffix.
         */
        public PeopleName(String fullName, String spelling, String namePrefix, String givenName, String middleName,
                String familyName, String nameSuffix) {
            this.fullName = fullName;
            this.spelling = spelling;
            this.namePrefix = namePrefix;
            this.givenName = givenName;
            this.middleName = middleName;
            this.familyName = familyName;
            this.nameSuffix = nameSuffix;
        }
    }

    public static class TelPhoneNumber {
        /**
         * Values for useType, 0 to 4; the constructor accepts any int.
         */
        public static final int OTHER_USE_TYPE = 0;
        public static final int OFFICE_USE_TYPE = 1;
        public static final int RESIDENTIAL_USE_TYPE = 2;
        public static final int FAX_USE_TYPE = 3;
        public static final int CELLPHONE_NUMBER_USE_TYPE = 4;

        public int useType;
        public String telPhoneNumber;

        public TelPhoneNumber(int useType, String telPhoneNumber) {
            this.useType = useType;
            this.telPhoneNumber = telPhoneNumber;
        }
    }

    public static class AddressInfo {
        /**
         * Values for addressType, 0 to 2, numbered the same way as the phone and email use types.
         */
        public static final int OTHER_USE_TYPE = 0;
        public static final int OFFICE_TYPE = 1;
        public static final int RESIDENTIAL_USE_TYPE = 2;

        public String[] addressDetails;
        public int addressType;

        public AddressInfo(String[] addressDetails, int addressType) {
            this.addressDetails = addressDetails;
            this.addressType = addressType;
        }
    }

    public static class EmailContent {
        /**
         * Values for addressType, numbered the same way as the address and phone types for 0 to 2.
         */
        public static final int OTHER_USE_TYPE = 0;
        public static final int OFFICE_USE_TYPE = 1;
        public static final int RESIDENTIAL_USE_TYPE = 2;

        public String addressInfo;
        public String subjectInfo;
        public String bodyInfo;
        public int addressType;

        /**
         * Here addressInfo is a plain string, unlike the AddressInfo type used for postal
         * addresses.
         */
        public EmailContent(String addressInfo, String subjectInfo, String bodyInfo, int addressType) {
            this.addressInfo = addressInfo;
            this.subjectInfo = subjectInfo;
            this.bodyInfo = bodyInfo;
            this.addressType = addressType;
        }
    }

    public static class ContactDetail {
        public PeopleName peopleName;
        public String title;
        public String company;
        /**
         * Any of these arrays may be passed as null; the constructor stores them without checks.
         */
        public TelPhoneNumber[] telPhoneNumbers;
        public EmailContent[] emailContents;
        public AddressInfo[] addressesInfos;
        public String[] contactLinks;
        public String note;

        /**
         * Groups the other holders into one contact; peopleName is kept by reference and may be
         * shared with other objects.
         */
        public ContactDetail(PeopleName peopleName, String title, String company, TelPhoneNumber[] telPhoneNumbers,
                EmailContent[] emailContents, AddressInfo[] addressesInfos, String[] contactLinks, String note) {
            this.peopleName = peopleName;
            this.title = title;
            this.company = company;
            this.telPhoneNumbers = telPhoneNumbers;
            this.emailContents = emailContents;
            this.addressesInfos = addressesInfos;
            this.contactLinks = contactLinks;
            this.note = note;
        }
    }

    public static class LinkUrl {
        public String theme;
        public String linkValue;

        public LinkUrl(String theme, String linkValue) {
            this.theme = theme;
            this.linkValue = linkValue;
        }
    }

    public static class LocationCoordinate {
        public double latitude;
        public double longitude;

        /**
         * Coordinates are kept as doubles, with no range check on latitude or longitude.
         */
        public LocationCoordinate(double latitude, double longitude) {
            this.latitude = latitude;
            this.longitude = longitude;
        }
    }

    public static class DriverInfo {
        /**
         * All fields, dates included, are strings kept in the form given.
         */
        public String certificateType;
        public String familyName;
        public String middleName;
        public String givenName;
        public String avenue;
        public String city;
        public String province;
        public String zipCode;
        public String certificateNumber;
        public String expireDate;
        public String dateOfBirth;
        public String sex;
        public String issueDate;
        public String countryOfIssue;

        public DriverInfo(String certificateType, String familyName, String middleName, String givenName,
                String avenue, String city, String province, String zipCode, String certificateNumber,
                String expireDate, String dateOfBirth, String sex, String issueDate, String countryOfIssue,
                Object unused1, Object unused2, Object unused3, Object unused4) {
            this.certificateType = certificateType;
            this.familyName = familyName;
            this.middleName = middleName;
            this.givenName = givenName;
            this.avenue = avenue;
            this.city = city;
            this.province = province;
            this.zipCode = zipCode;
            this.certificateNumber = certificateNumber;
            this.expireDate = expireDate;
            this.dateOfBirth = dateOfBirth;
            this.sex = sex;
            this.issueDate = issueDate;
            this.countryOfIssue = countryOfIssue;
        }
    }

    public static class WiFiConnectionInfo {
        public String ssidNumber;
        public String password;
        /**
         * Stored as given, with no check.
         */
        public int cipherMode;

        public WiFiConnectionInfo(String ssidNumber, String password, int cipherMode) {
            this.ssidNumber = ssidNumber;
            this.password = password;
            this.cipherMode = cipherMode;
        }
    }

    /**
     * A date and time held as separate int fields with no range checks, plus originalValue kept as
     * given.
     */
    public static class EventTime {
        public int year;
        public int month;
        public int day;
        public int hours;
        public int minutes;
        public int seconds;
        public boolean isUTCTime;
        /**
         * This originalValue belongs to the event time itself and is separate from
         * HmsScan.originalValue.
         */
        public String originalValue;

        public EventTime(int year, int month, int day, int hours, int minutes, int seconds, boolean isUTCTime,
                String originalValue) {
            this.year = year;
            this.month = month;
            this.day = day;
            this.hours = hours;
            this.minutes = minutes;
            this.seconds = seconds;
            this.isUTCTime = isUTCTime;
            this.originalValue = originalValue;
        }
    }

    public static class EventInfo {
        public String summary;
        /**
         * start and end are separate EventTime objects kept by reference; either may be null,
         * because nothing checks them.
         */
        public EventTime start;
        public EventTime end;
        public String description;
        public String location;
        public String organizer;
        public String status;

        public EventInfo(String summary, EventTime start, EventTime end, String description, String location,
                String organizer, String status) {
            this.summary = summary;
            this.start = start;
            this.end = end;
            this.description = description;
            this.location = location;
            this.organizer = organizer;
            this.status = status;
        }
    }
}
