/*
 * Recognises a delimited text by a fixed prefix and marker, reads its two separator characters and
 * area code from fixed positions, and turns fields that start with a three-character key into a
 * HmsScan.DriverInfo. parse calls parseDriverInfo, which also stores the display string in
 * driverText. parse reads that field straight afterwards, so the two calls share instance state.
 */
package com.huawei.hms.scankit.core;

import android.text.TextUtils;

import apkmanager.stringen.v1.StringDecoder;

import com.huawei.hms.ml.scan.HmsScan;
import com.huawei.hms.scankit.ContactWrapper;
import com.huawei.hms.scankit.aiscan.common.DecodeSource;

import java.util.List;

public class DriverLicenseParser extends BaseParser {
    private static final List<String> KEYS = new DriverKeys();

    /**
     * Display text built by the last successful parseDriverInfo call; a call that finds no fields
     * leaves it unchanged.
     */
    private String driverText = "";

    public HmsScan.DriverInfo parseDriverInfo(String[] driObjects, String areaCode) {
        boolean containsInfo = false;
        String[] driverInfos = new String[]{"", "", "", "", "", "", "", "", "", "", "", "", "", ""};
        int position;
        driverInfos[0] = areaCode;
        for (String driObject : driObjects) {
            // Items of three characters or fewer hold a key but no value, so they are skipped.
            if (driObject.length() <= 3)
                continue;

            // The key's index in KEYS is its slot in driverInfos. Slot 0 holds the area code
            // unless a key maps there, and a repeated key keeps its last value.
            position = KEYS.indexOf(driObject.substring(0, 3));
            if (position != -1) {
                driverInfos[position] = driObject.substring(3).trim();
                containsInfo = true;
            }
        }
        if (containsInfo) {
            String separator = StringDecoder.decode("").intern();
            // The display text joins slots 0, 3 and 1 in that order.
            driverText = driverInfos[0] + separator + driverInfos[3] + separator + driverInfos[1];
            return new HmsScan.DriverInfo(driverInfos[0], driverInfos[1], driverInfos[2], driverInfos[3], driverInfos[4],
                    driverInfos[5], driverInfos[6], driverInfos[7], driverInfos[8], driverInfos[9], driverInfos[10],
                    driverInfos[11], driverInfos[12], driverInfos[13], null, null, null, null);
        } else {
            return null;
        }
    }

    @Override
    public HmsScan parse(DecodeSource decodeSource) {
        String originalText = toText(decodeSource);
        if (TextUtils.isEmpty(originalText)) {
            return null;
        }
        if (originalText.startsWith(StringDecoder.decode("").intern())
                && originalText.length() > 34 && originalText.substring(4, 8).equals(StringDecoder.decode("").intern())) {
            String infoSeparator = String.valueOf(originalText.charAt(1));
            String detailSeparator = String.valueOf(originalText.charAt(3));
            // The area code sits at positions 21 and 22; the fields start two characters after its
            // next occurrence from index 23 on.
            String areaCode = originalText.substring(21, 23);
            int startIndex = originalText.indexOf(areaCode, 23);
            String infoContent = originalText.substring(startIndex + 2);
            // String.split treats each separator as a regular expression, and only the part before
            // the first detail separator is used.
            String driObjects = infoContent.split(detailSeparator)[0];
            String[] driverObjects = driObjects.split(infoSeparator);
            HmsScan.DriverInfo driverInfo = this.parseDriverInfo(driverObjects, areaCode);
            if (driverInfo != null) {
                return new HmsScan(decodeSource.getText(),
                        toScanType(decodeSource.getFormat()), driverText,
                        HmsScan.DRIVER_INFO_FORM, decodeSource.getRawBytes(), toCornerPoints(decodeSource.getResultPoints()),
                        null, new ContactWrapper(driverInfo));
            }
        }
        return null;
    }
}
