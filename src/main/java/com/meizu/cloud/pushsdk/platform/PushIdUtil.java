package com.meizu.cloud.pushsdk.platform;

/** A push id is the device id followed by the platform's own part; this takes the device id back out. */
public class PushIdUtil {
    public static String extractDeviceId(String pushId) {
        if (pushId == null) {
            return null;
        }
        int cut = pushId.indexOf('-');
        return cut < 0 ? pushId : pushId.substring(0, cut);
    }
}
