/*
 * Maps update status codes to messages with one switch. Eleven listed codes each return their own
 * decoded string, and any other code returns a decoded prefix with the number appended.
 */
package com.huawei.hms.availableupdate;

import apkmanager.stringen.v1.StringDecoder;

/**
 * Maps update status codes to status messages.
 */
public final class StatusMessages {

    /**
     * Obtain the status message corresponding to the update Asynchronous callback status code.
     *
     * @param statusCode Status code
     * @return Status message
     */
    public static String messageFor(int statusCode) {
        // The switch matches exact values only, so neighbouring codes such as 1204 or 2102 are not
        // grouped with the listed ones and fall to the default branch.
        switch (statusCode) {
            case 1000:
                return StringDecoder._se_v1("").intern();
            case 2000:
                return StringDecoder._se_v1("").intern();
            case 2100:
                return StringDecoder._se_v1("").intern();
            case 2101:
                return StringDecoder._se_v1("").intern();
            case 1201:
                return StringDecoder._se_v1("").intern();
            case 1202:
                return StringDecoder._se_v1("").intern();
            case 1203:
                return StringDecoder._se_v1("").intern();
            case 2201:
                return StringDecoder._se_v1("").intern();
            case 2202:
                return StringDecoder._se_v1("").intern();
            case 2203:
                return StringDecoder._se_v1("").intern();
            case 2204:
                return StringDecoder._se_v1("").intern();
            default:
                // Zero, negative and unknown codes land here. For example, 1204 yields the prefix
                // followed by "1204", so the caller still sees the raw code.
                return StringDecoder._se_v1("").intern() + statusCode;
        }
    }
}
