/*
 * Compares expiry timestamps, in milliseconds since the epoch, against the wall clock. One method
 * checks whether a time has already passed; the other checks whether it passes within a given
 * margin. A null timestamp counts as expired in both.
 */
package com.huawei.hms.framework.network.grs.utils;

import apkmanager.stringen.v1.StringDecoder;

import com.huawei.hms.framework.common.Logger;

/**
 * check expiredTime utils
 */
public class ExpiryChecker {
    private final static String tag = "";

    /**
     * check whether the expiredTime is less than curTime, true is expired , false is valid
     */
    public static boolean isExpired(Long expiredTime) {
        // Null means no known expiry, and it is treated the same as expired.
        if (expiredTime == null) {
            Logger.v(tag, StringDecoder.decode("").intern());
            return true;
        }

        try {
            long currentMillisSinceEpoch = System.currentTimeMillis();
            // A result of zero or more means still valid, so an expiry equal to now is not
            // expired. For example, an expiry of 1000 at now 900 gives dt 100, which returns
            // false.
            long dt = expiredTime - currentMillisSinceEpoch;
            if (dt >= 0) {
                Logger.v(tag, StringDecoder.decode("").intern());

                return false;
            } else {
                Logger.v(tag, StringDecoder.decode("").intern());

                return true;
            }
        } catch (NumberFormatException e) {
            Logger.v(tag, StringDecoder.decode("").intern());
            return true;
        }

    }

    /**
     * check whether the expiredTime  before curTime + suggestValidTime, true is expired, false is valid
     */
    public static boolean isExpiringWithin(Long expiredTime, long suggestValidTime) {
        if (expiredTime == null) {
            Logger.v(tag, StringDecoder.decode("").intern());
            return true;
        }

        try {
            long currentMillisSinceEpoch = System.currentTimeMillis();
            // The margin moves "now" forward. For example, at now 1000 with a margin of 500 and an
            // expiry of 1400, ts is 1500 and dt is -100, so this returns true even though 1400 has
            // not yet passed.
            long ts = currentMillisSinceEpoch + suggestValidTime;
            long dt = expiredTime - ts;
            if (dt >= 0) {
                Logger.v(tag, StringDecoder.decode("").intern());
                return false;
            } else {
                return true;
            }
        } catch (NumberFormatException e) {
            Logger.v(tag, StringDecoder.decode("").intern());
            return true;
        }
    }
}
