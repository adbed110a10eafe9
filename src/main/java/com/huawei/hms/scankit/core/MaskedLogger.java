package com.huawei.hms.scankit.core;

import android.text.TextUtils;
import android.util.Log;

import apkmanager.stringen.v1.StringDecoder;

import java.util.regex.Pattern;

/**
 * MaskedLogger Class for using symbols to mask strings when debugging or
 * using other methods to print log information.
 * 
 */
public class MaskedLogger {
    public static final Pattern pattern = Pattern.compile(StringDecoder._se_v1("").intern());

    /**
     * Display logs of the warn level.
     * 
     * @param tag Module tag.
     * @param msg The log information.
     */
    public static void logWarning(String tag, String msg) {
        if (!TextUtils.isEmpty(msg)) {
            Log.w(tag, mask(msg, false));
        }
    }

    /**
     * Display information about error logs.
     * 
     * @param tag Module tag.
     * @param msg The log information.
     */
    public static void logError(String tag, String msg) {
        if (!TextUtils.isEmpty(msg)) {
            Log.e(tag, mask(msg, false));
        }
    }

    /**
     * Display logs of the info level.
     * 
     * @param tag Module tag.
     * @param msg The log information.
     */
    public static void logInfo(String tag, String msg) {
        if (!TextUtils.isEmpty(msg)) {
            Log.i(tag, mask(msg, false));
        }
    }

    /**
     * Converts input into symbols to protect realistic information.
     * 
     * @param msg The information to be processed.
     * @param actually Whether the information is masked.
     * @return The processed character string.
     */
    public static String mask(String msg, boolean actually) {
        StringBuilder builder = new StringBuilder(512);
        if (!TextUtils.isEmpty(msg)) {
            if (!actually) {
                builder.append(msg);
                return builder.toString();
            }
            if (!TextUtils.isEmpty(msg)) {
                int length = msg.length();
                if (1 == length) {
                    msg=String.valueOf('*');
                } else {
                    StringBuilder temStrBuilder = new StringBuilder(length);
                    char temChar;
                    int alaphCnt = 1;
                    // Every second character matching the pattern is replaced with '*'.
                    for (int i = 0; i < length; i++) {
                        temChar = msg.charAt(i);
                        if (pattern.matcher(String.valueOf(temChar)).matches()) {
                            if (0 == (alaphCnt % 2)) {
                                temChar = '*';
                            }
                            alaphCnt++;
                        }
                        temStrBuilder.append(temChar);
                    }
                    msg=temStrBuilder.toString();
                }
            }
            builder.append(msg);
        }
        return builder.toString();
    }
}
