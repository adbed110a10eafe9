/*
 * Checks whether a system property holds an expected value, remembering the last value read so
 * that a match is not read again.
 */
package com.huawei.updatesdk.check.state;

import android.text.TextUtils;

import apkmanager.stringen.v1.H9fdfa14b;
import com.huawei.updatesdk.a.a.a;


public class ValueVerifier {

    private static String cachedValue = "";

    public static boolean verify() {
        String expected = H9fdfa14b._se_v1("").intern();
        // only a matching value counts as cached; otherwise the property is read again
        if (expected.equals(cachedValue)) {
            return true;
        } else {
            // A miss stores whatever was read, including an empty value, so the next call reads
            // the property again; only a match short-circuits later calls.
            cachedValue = SystemPropertyUtils.getProperty(H9fdfa14b._se_v1("").intern(), "");
            String message = H9fdfa14b._se_v1("").intern() + cachedValue;
            a.b(H9fdfa14b._se_v1("").intern(), message);
            // An empty value returns false; any other value gives the same comparison as the cache
            // check above.
            if (TextUtils.isEmpty(cachedValue)) {
                return false;
            } else {
                return expected.equals(cachedValue);
            }
        }
    }
}
