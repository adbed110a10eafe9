/*
 * Holds only string constants, the getter names the push client passes as keys when it asks for
 * device values. Nothing here reads or stores a value; callers reach the names through the nested
 * Keys class.
 */
package com.igexin.push.util;

// The device values the push client asks DimManager for: each key names the DIM getter that yields it.
public final class DimConstants {
    private DimConstants() {
    }

    public static final class Keys {
        /**
         * There are three install-list keys: the plain one, and the names tied to modes 2 and 4.
         */
        public static final String INSTALLED_PACKAGES = "getInstalledPackages2";
        public static final String INSTALLED_PACKAGES_MODE_2 = "getResolvedActivityPackages";
        public static final String INSTALLED_PACKAGES_MODE_4 = "getStorageAppPackages";
        public static final String WIFI_INFO = "getWifiInfo";
        public static final String WIFI_SCAN_RESULTS = "getWifiScanResults";
        /**
         * CACHED_VALUE_1 to _6 are numbered in declaration order, and each maps to a different
         * getter name.
         */
        public static final String CACHED_VALUE_1 = "getImsi";
        public static final String CACHED_VALUE_2 = "getSimSerialNumber2";
        public static final String CACHED_VALUE_3 = "getSecureSettingValue";
        public static final String CACHED_VALUE_4 = "getBrand";
        public static final String CACHED_VALUE_5 = "getImei";
        public static final String CACHED_VALUE_6 = "getMacAddress2";
        public static final String FETCHED_VALUE = "getRemoteServiceId";

        private Keys() {
        }
    }
}
