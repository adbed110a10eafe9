/*
 * Static helpers that read device and network identifiers: a value from a class and method looked
 * up by reflection, the telephony device id, the hardware serial, and the network operator split
 * into MCC and MNC. When a permission, service or value is missing they return an empty string or
 * an empty pair instead of throwing. getSerialNumber falls back to getDeviceSerial when
 * Build.SERIAL gives nothing usable. Results and failures are logged through Logger2.
 */
package com.huawei.hms.scankit.core;

import android.content.Context;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.AndroidRuntimeException;
import android.util.Pair;

import apkmanager.stringen.v1.StringDecoder;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class DeviceInfo2 extends AppInfoUtils {
    /**
     * getSystemProperty
     *
     * @return String
     */
    public static String getSystemProperty() {
        String TAG = StringDecoder.decode("").intern();
        String deviceMarket = "";
        String DEVICE_MARKET_CLASS = StringDecoder.decode("")
            .intern();
        String DEVICE_MARKET_METHOD = StringDecoder.decode("")
            .intern();
        try {
            // Looks up the class and a public no-argument method by name at run time; invoke(null)
            // works only when that method is static.
            Class<?> clazz = Class.forName(DEVICE_MARKET_CLASS);
            Method get = clazz.getMethod(DEVICE_MARKET_METHOD);
            deviceMarket = (String)get.invoke(null);
            Logger2.b(TAG, StringDecoder.decode("")
                .intern());
        } catch (ClassNotFoundException e) {
            Logger2.c(TAG, StringDecoder.decode("")
                .intern());
        } catch (AndroidRuntimeException e) {
            Logger2.c(TAG, StringDecoder.decode("")
                .intern());
        } catch (NoSuchMethodException e) {
            Logger2.c(TAG, StringDecoder.decode("")
                .intern());
        } catch (IllegalAccessException e) {
            Logger2.c(TAG, StringDecoder.decode("")
                .intern());
        } catch (IllegalArgumentException e) {
            Logger2.c(TAG, StringDecoder.decode("")
                .intern());
        } catch (InvocationTargetException e) {
            Logger2.c(TAG, StringDecoder.decode("")
                .intern());
        }
        // Stays "" when any of the caught exceptions occurs, while a null returned by the invoked
        // method is passed back as null.
        return deviceMarket;
    }

    /**
     * getImei
     *
     * @param context context
     * @return String
     */
    public static String getImei(Context context) {
        // Returns "" before touching TelephonyManager when ScanChecks.lacksPermission reports the
        // decoded permission as missing.
        if(ScanChecks.lacksPermission(context,
            StringDecoder.decode("")
                .intern())) {
            return "";
        }

        String imei = "";
        String phoneString = StringDecoder.decode("").intern();
        try {
            TelephonyManager tm = (TelephonyManager)context.getSystemService(phoneString);
            if(tm != null) {
                // getDeviceId's result is returned as is, including null, and a SecurityException
                // leaves the empty string.
                imei = tm.getDeviceId();
            }
        } catch(SecurityException e) {
            Logger2.d(StringDecoder.decode("").intern(), StringDecoder.decode("")
                .intern());
        }
        return imei;
    }

    /**
     * getSerialNumber
     *
     * @return String
     */
    public static String getSerialNumber(Context context) {
        String serial = Build.SERIAL;
        // TextUtils.isEmpty covers both null and "". A serial equal to the decoded string,
        // compared ignoring case, also triggers the fallback.
        if(TextUtils.isEmpty(serial) || serial.equalsIgnoreCase(StringDecoder.decode("").intern())) {
            // fall back to the permission-guarded serial
            return getDeviceSerial(context);
        }
        return serial;
    }

    /**
     * getMccMnc
     *
     * @param context context
     * @return Pair
     */
    public static Pair<String, String> getMccMnc(Context context) {
        // Without the decoded permission the method logs and returns ("", "") without querying
        // telephony.
        if(ScanChecks.lacksPermission(context,
            StringDecoder.decode("")
                .intern())) {
            Logger2.c(StringDecoder.decode("").intern(), StringDecoder.decode("")
                .intern());
            return new Pair<>("", "");
        }
        TelephonyManager telephonyManager = (TelephonyManager)context.getSystemService(
            StringDecoder.decode("")
                .intern());
        if(telephonyManager == null) {
            return new Pair<>("", "");
        }
        int simState = telephonyManager.getSimState();
        // Any SIM state other than READY, such as absent or locked, returns the empty pair before
        // the operator is read.
        if(simState != TelephonyManager.SIM_STATE_READY) {
            return new Pair<>("", "");
        }

        String operator = telephonyManager.getNetworkOperator();
        if(TextUtils.isEmpty(operator) || TextUtils.equals(operator,
            StringDecoder.decode("")
                .intern())) {
            return new Pair<>("", "");
        }
        // The first three characters become the MCC and the rest the MNC; for example, "46001"
        // gives ("460", "01"). An operator of three characters or fewer gives the empty pair.
        if(operator.length() > 3) {
            String mcc = operator.substring(0, 3);
            String mnc = operator.substring(3);
            return new Pair<>(mcc, mnc);
        } else {
            return new Pair<>("", "");
        }
    }

    /**
     * getDeviceSerial
     *
     * @param context context
     * @return String
     */
    public static String getDeviceSerial(Context context) {
        String TAG = StringDecoder.decode("").intern();
        Logger2.a(TAG, StringDecoder.decode("").intern());
        // A null context returns "" before the permission check can use it.
        if(context == null) {
            return "";
        }
        if(ScanChecks.lacksPermission(context,
            StringDecoder.decode("")
                .intern())) {
            return "";
        }
        String deviceSerial = "";
        try {
            // Build.getSerial is called only on API 26 (O) and later; on older releases
            // deviceSerial stays "".
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                deviceSerial = Build.getSerial();
            }
        } catch(SecurityException e) {
            Logger2.c(TAG, StringDecoder.decode("")
                .intern());
        }
        return deviceSerial;
    }
}
