package com.getui.gtc.dim.deviceid;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.DhcpInfo;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Looper;
import android.os.Parcel;
import android.os.RemoteException;
import android.provider.Settings;
import android.telephony.CellIdentityLte;
import android.telephony.CellIdentityWcdma;
import android.telephony.CellInfo;
import android.telephony.CellInfoLte;
import android.telephony.CellInfoWcdma;
import android.telephony.CellLocation;
import android.telephony.NeighboringCellInfo;
import android.telephony.SubscriptionInfo;
import android.telephony.SubscriptionManager;
import android.telephony.TelephonyManager;
import android.telephony.cdma.CdmaCellLocation;
import android.telephony.gsm.GsmCellLocation;
import android.text.TextUtils;

import apkmanager.stringen.v1.StringDecoder;

import com.getui.gtc.base.GtcProvider;
import com.getui.gtc.base.util.CommonUtil;
import com.getui.gtc.dim.util.LogHelper;
import com.getui.gtc.dim.util.SystemUtil;

import java.io.BufferedReader;
import java.io.File;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.lang.reflect.Method;
import java.net.Inet4Address;
import java.net.Inet6Address;
import java.net.InetAddress;
import java.net.InterfaceAddress;
import java.net.NetworkInterface;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;
import java.util.regex.Pattern;

public final class DeviceInfo {

    // 收到对应广播时唤醒 getWifiScanResults 中等待扫描结果的线程
    public static BroadcastReceiver scanResultReceiver = new BroadcastReceiver() {
        @Override
        public final void onReceive(Context context, Intent intent) {
            if ("".equals(intent.getAction())) {
                try {
                    scanLock.tryLock(5000L, TimeUnit.MILLISECONDS);
                    scanCondition.signal();
                } catch (Throwable e) {
                    LogHelper.logWarning(e);
                } finally {
                    try {
                        scanLock.unlock();
                    } catch (Throwable e) {
                    }
                }
            }
        }
    };

    private static Lock scanLock = new ReentrantLock();

    private static Condition scanCondition = scanLock.newCondition();

    /**
     * 可写入的品牌映射，查询时优先于 {@link #brandAliases}
     */
    public static final Map<String, String> customBrandAliases = new HashMap<>();

    /**
     * 品牌到权限名的内置映射，{@link #brandPackages} 未命中时使用
     */
    private static final Map<String, String> defaultBrandPackages = new HashMap<String, String>() {
        {
            put(StringDecoder.decode("").intern(), StringDecoder.decode("").intern());
            put(StringDecoder.decode("").intern(), StringDecoder.decode("").intern());
        }
    };

    /**
     * 可写入的品牌到权限名映射，查询时优先于 {@link #defaultBrandPackages}
     */
    public static final Map<String, String> brandPackages = new HashMap<>();

    /**
     * 品牌或制造商名（小写）的内置映射，值交给 SystemUtil.execCommand
     */
    private static final Map<String, String> brandAliases = new HashMap<String, String>() {
        {
            put(StringDecoder.decode("").intern(), StringDecoder.decode("").intern());
            String key = StringDecoder.decode("").intern();
            String sharedValue = StringDecoder.decode("").intern();
            put(key, sharedValue);
            put(StringDecoder.decode("").intern(), sharedValue);
            put(StringDecoder.decode("").intern(), sharedValue);
            put(StringDecoder.decode("").intern(), sharedValue);
            put(StringDecoder.decode("").intern(), StringDecoder.decode("").intern());
            put(StringDecoder.decode("").intern(), StringDecoder.decode("").intern());
            put(StringDecoder.decode("").intern(), StringDecoder.decode("").intern());
            put(StringDecoder.decode("").intern(), sharedValue);
            put(StringDecoder.decode("").intern(), StringDecoder.decode("").intern());
            put(StringDecoder.decode("").intern(), StringDecoder.decode("").intern());
            put(StringDecoder.decode("").intern(), StringDecoder.decode("").intern());
            put(StringDecoder.decode("").intern(), StringDecoder.decode("").intern());
            put(StringDecoder.decode("").intern(), StringDecoder.decode("").intern());
            put(StringDecoder.decode("").intern(), StringDecoder.decode("").intern());
        }
    };

    public static String readCommandOutput() {
        String marker = StringDecoder.decode("").intern();

        BufferedReader reader = null;
        Process process = null;

        try {
            StringBuilder result = new StringBuilder();

            String command = StringDecoder.decode("").intern();
            process = Runtime.getRuntime().exec(command);

            reader = new BufferedReader(new InputStreamReader(process.getInputStream()));

            String line;
            while ((line = reader.readLine()) != null) {
                if (Pattern.matches(StringDecoder.decode("").intern(), line)) {
                    line = line.substring(line.indexOf(marker) + 2);
                    result.append((result.length() == 0) ? "" : StringDecoder.decode("").intern()).append(line.substring(0, line.indexOf(marker)));
                    result.append(StringDecoder.decode("").intern());

                    line = reader.readLine();
                    if (line != null) {
                        result.append(line.substring(line.indexOf(StringDecoder.decode("").intern()) + 11,
                                line.indexOf(StringDecoder.decode("").intern())));
                    }
                }
            }

            return result.toString();
        } catch (Throwable e) {
            LogHelper.logWarning(e);
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (Throwable e) {
                }
            }
            if (process != null) {
                try {
                    process.destroy();
                } catch (Throwable e) {
                }
            }
        }
        return "";
    }

    public static String getSlotImei(int slot, Context context) {
        String imei = "";

        try {
            if (Build.VERSION.SDK_INT >= 29) {
                throw new RuntimeException(StringDecoder.decode("").intern());
            }

            boolean deprecated = StringDecoder.decode("").intern().equalsIgnoreCase(getBrand())
                    && Build.VERSION.SDK_INT < 26;
            if (deprecated) {
                throw new RuntimeException(StringDecoder.decode("").intern());
            }

            SystemUtil.requirePermission(context, StringDecoder.decode("").intern(), true);
            String usage = StringDecoder.decode("").intern();
            Object result = SystemUtil.invokeTelephonyMethod(slot, usage, context);
            if (result != null) {
                imei = (String) result;
            }
        } catch (Throwable e) {
            LogHelper.logWarning(e);
        }
        return imei;
    }

    public static String getImei(Context context) {
        String imei = "";

        try {
            if (Build.VERSION.SDK_INT >= 29) {
                throw new RuntimeException(StringDecoder.decode("").intern());
            }

            SystemUtil.requirePermission(context, StringDecoder.decode("").intern(), true);

            TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(StringDecoder.decode("").intern());
            if (!TextUtils.isEmpty(telephonyManager.getDeviceId())) {
                imei = telephonyManager.getDeviceId();
            }
        } catch (Throwable e) {
            LogHelper.logWarning(e);
        }
        return imei;
    }

    public static String getBrand() {
        String brand = "";

        try {
            brand = Build.BRAND;
        } catch (Throwable e) {
            LogHelper.logWarning(e);
        }
        return brand;
    }

    public static String getSlotImsi(int slot, Context context) {
        String imsi = "";

        try {
            if (Build.VERSION.SDK_INT >= 29) {
                throw new RuntimeException(StringDecoder.decode("").intern());
            }

            SystemUtil.requirePermission(context, StringDecoder.decode("").intern(), true);

            String usage = StringDecoder.decode("").intern();
            Object result = SystemUtil.invokeTelephonyMethod(slot, usage, context);
            if (result != null) {
                imsi = (String) result;
            }
        } catch (Throwable e) {
            LogHelper.logWarning(e);
        }
        return imsi;
    }

    public static String getImsi(Context context) {
        String imsi = "";

        try {
            if (Build.VERSION.SDK_INT >= 29) {
                throw new RuntimeException(StringDecoder.decode("").intern());
            }

            SystemUtil.requirePermission(context, StringDecoder.decode("").intern(), true);

            TelephonyManager tm = (TelephonyManager) context.getSystemService(StringDecoder.decode("").intern());
            String subscriberId = tm.getSubscriberId();
            if (!TextUtils.isEmpty(subscriberId)) {
                imsi = subscriberId;
            }
        } catch (Throwable e) {
            LogHelper.logWarning(e);
        }
        return imsi;
    }

    public static int getSubscriptionIdForSlot(int slot, Context context) {
        Cursor cursor = null;
        int subscriptionId = -1;

        try {
            SystemUtil.requirePermission(context, StringDecoder.decode("").intern(), true);

            try {
                if (Build.VERSION.SDK_INT >= 22) {
                    SubscriptionManager subscriptionManager = SubscriptionManager.from(context);
                    SubscriptionInfo subscriptionInfo = subscriptionManager.getActiveSubscriptionInfoForSimSlotIndex(slot);

                    subscriptionId = subscriptionInfo.getSubscriptionId();
                }
                if (subscriptionId != -1) {
                    return subscriptionId;
                }
                throw new RuntimeException(StringDecoder.decode("").intern());
            } catch (Throwable e) {
                // 取不到时改为查询内容提供者
                String param = StringDecoder.decode("").intern();
                String url = StringDecoder.decode("").intern();

                String column = StringDecoder.decode("").intern();
                String[] columns = new String[]{param, column};
                String selection = StringDecoder.decode("").intern();
                String[] args = new String[]{String.valueOf(slot)};

                ContentResolver resolver = context.getContentResolver();
                cursor = resolver.query(Uri.parse(url), columns, selection, args, null);
                if (cursor != null && cursor.moveToFirst()) {
                    int columnId = cursor.getColumnIndex(param);
                    subscriptionId = cursor.getInt(columnId);
                }
                return subscriptionId;
            }
        } catch (Throwable e) {
            LogHelper.logWarning(e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return subscriptionId;
    }

    public static String getModel() {
        String model = "";

        try {
            model = Build.MODEL;
        } catch (Throwable e) {
            LogHelper.logWarning(e);
        }
        return model;
    }

    public static String getSimSerialNumber2(Context context) {
        String iccid = "";

        try {
            SystemUtil.requirePermission(context, StringDecoder.decode("").intern(), true);

            TelephonyManager tm = (TelephonyManager) context.getSystemService(StringDecoder.decode("").intern());
            String sin = tm.getSimSerialNumber();

            if (TextUtils.isEmpty(sin)) {
                sin = "";
            }

            if (TextUtils.isEmpty(sin) || sin.length() >= 20) {
                iccid = sin;
            }
        } catch (Throwable e) {
            LogHelper.logWarning(e);
        }
        return iccid;
    }

    public static String getMappedBrand() {
        try {
            String brandId = getBrand();
            if (!TextUtils.isEmpty(brandId)) {
                String vendorBrand = brandId.toLowerCase();
                if (customBrandAliases.containsKey(vendorBrand)) {
                    return SystemUtil.execCommand(customBrandAliases.get(vendorBrand), "");
                }
                if (brandAliases.containsKey(vendorBrand)) {
                    return SystemUtil.execCommand(brandAliases.get(vendorBrand), "");
                }
            }

            String manufacturerBrand = getManufacturer();
            if (!TextUtils.isEmpty(manufacturerBrand)) {
                String vendorManufacturer = manufacturerBrand.toLowerCase();
                if (customBrandAliases.containsKey(vendorManufacturer)) {
                    return SystemUtil.execCommand(customBrandAliases.get(vendorManufacturer), "");
                }
                if (brandAliases.containsKey(vendorManufacturer)) {
                    return SystemUtil.execCommand(brandAliases.get(vendorManufacturer), "");
                }
            }
        } catch (Throwable e) {
            LogHelper.logWarning(e);
        }
        return "";
    }

    public static String getSlotIccid(int slot, Context context) {
        String iccid = "";

        try {
            SystemUtil.requirePermission(context, StringDecoder.decode("").intern(), true);

            String usage = StringDecoder.decode("").intern();
            Object result = SystemUtil.invokeTelephonyMethod(slot, usage, context);
            if (result != null) {
                iccid = (String) result;
            }

            if (!TextUtils.isEmpty(iccid) && iccid.length() < 20) {
                iccid = "";
            }
        } catch (Throwable e) {
            LogHelper.logWarning(e);
        }
        return iccid;
    }

    public static String getSecureSettingValue(Context context) {
        String value = "";

        try {
            String locator = StringDecoder.decode("").intern();
            value = Settings.Secure.getString(context.getContentResolver(), locator);
        } catch (Throwable e) {
            LogHelper.logWarning(e);
        }
        return value;
    }

    public static String getManufacturer() {
        String manufacturer = "";

        try {
            manufacturer = Build.MANUFACTURER;
        } catch (Throwable e) {
            LogHelper.logWarning(e);
        }
        return manufacturer;
    }

    private static final class RemoteIdBinder implements IInterface {
        private IBinder remoteBinder;

        public RemoteIdBinder(IBinder binder) {
            remoteBinder = binder;
        }

        public final String transactId() throws RemoteException {
            Parcel data = Parcel.obtain();
            Parcel reply = Parcel.obtain();
            try {
                String descriptor = StringDecoder.decode("").intern();
                data.writeInterfaceToken(descriptor);
                remoteBinder.transact(0x01, data, reply, 0);
                reply.readException();
                return reply.readString();
            } catch (Exception e) {
                LogHelper.logWarning(e);
            } finally {
                reply.recycle();
                data.recycle();
            }
            return null;
        }

        @Override
        public final IBinder asBinder() {
            return remoteBinder;
        }
    }

    private static final class RemoteIdConnection implements ServiceConnection {
        boolean bound = false;

        final LinkedBlockingQueue<IBinder> binderQueue = new LinkedBlockingQueue<>(1);

        @Override
        public final void onServiceConnected(ComponentName className, IBinder service) {
            try {
                this.binderQueue.put(service);
            } catch (Throwable e) {
                LogHelper.logWarning(e);
            }
        }

        @Override
        public final void onServiceDisconnected(ComponentName className) {
        }
    }

    public static String getRemoteServiceId(Context context) {
        try {
            if (CommonUtil.isMainThread()) {
                String message = StringDecoder.decode("").intern();
                throw new RuntimeException(message);
            }

            // 目标包不存在时只记录，不影响后续绑定
            try {
                String packageName = StringDecoder.decode("").intern();
                int flag = 0;
                context.getPackageManager().getPackageInfo(packageName, flag);
            } catch (Throwable e) {
                LogHelper.logWarning(e);
            }

            String action = StringDecoder.decode("").intern();
            Intent intent = new Intent(action);
            String packageName = StringDecoder.decode("").intern();
            intent.setPackage(packageName);

            RemoteIdConnection connection = new RemoteIdConnection();
            boolean isHit = context.bindService(intent, connection, Context.BIND_AUTO_CREATE);
            if (!isHit) {
                String message = StringDecoder.decode("").intern();
                throw new IOException(message);
            }
            try {
                if (connection.bound) {
                    throw new IllegalStateException();
                }
                connection.bound = true;

                IBinder binder = connection.binderQueue.poll(3000, TimeUnit.MILLISECONDS);

                return new RemoteIdBinder(binder).transactId();
            } catch (Exception e) {
                throw e;
            } finally {
                context.unbindService(connection);
            }
        } catch (Throwable e) {
            LogHelper.logWarning(e);
        }
        return "";
    }

    public static String getOsVersion() {
        String osVersion = "";

        try {
            osVersion = Build.VERSION.RELEASE;
        } catch (Throwable e) {
            LogHelper.logWarning(e);
        }
        return osVersion;
    }

    public static String getReflectiveSystemId(Context context) {
        String mark = null;

        try {
            if (Build.VERSION.SDK_INT < 26) {
                Class<?> className = Class.forName(StringDecoder.decode("").intern());
                Method method = className.getMethod(StringDecoder.decode("").intern(), String.class);
                mark = (String) method.invoke(className, StringDecoder.decode("").intern());
            } else {
                SystemUtil.requirePermission(context, StringDecoder.decode("").intern(), true);

                Class<?> className = Class.forName(StringDecoder.decode("").intern());
                Method method = className.getMethod(StringDecoder.decode("").intern());

                mark = (String) method.invoke(className);
            }
        } catch (Throwable e) {
            LogHelper.logWarning(e);
        }
        return mark;
    }

    public static String readSdcardFile() {
        try {
            String dir = GtcProvider.getSdcardPath();
            String path = dir + StringDecoder.decode("").intern();
            String name = StringDecoder.decode("").intern();

            File file = new File(path, name);

            byte[] buffer = SystemUtil.readFileBytes(file);
            String encode = StringDecoder.decode("").intern();
            return new String(buffer, encode);
        } catch (Throwable e) {
            LogHelper.logWarning(e);
        }
        return "";
    }

    public static String getWrappedId(Context context) {
        try {
            boolean notMainThread = Looper.myLooper() != Looper.getMainLooper();
            if (!notMainThread) {
                String message = StringDecoder.decode("").intern();
                throw new RuntimeException(message);
            }

            DeviceIdHelper.getInstance();
            boolean available = DeviceIdHelper.source != null && context != null;
            if (available) {
                DeviceIdHelper.appContext = context.getApplicationContext();
                DeviceIdHelper.enabled = DeviceIdHelper.isAvailable();
                if (DeviceIdHelper.enabled) {
                    DeviceIdHelper.ready = DeviceIdHelper.source.bind(DeviceIdHelper.appContext);
                }
            }
            if (DeviceIdHelper.ready) {
                return DeviceIdHelper.fetchId();
            }
            return null;
        } catch (Throwable e) {
            LogHelper.logWarning(e);
        }
        return "";
    }

    public static String getMacAddress2(Context context) {
        String mac = "";

        try {
            if (Build.VERSION.SDK_INT >= 23) {
                Enumeration<NetworkInterface> networkInterfaceEnum = NetworkInterface.getNetworkInterfaces();
                while (networkInterfaceEnum.hasMoreElements()) {
                    NetworkInterface networkInterface = networkInterfaceEnum.nextElement();
                    String target = StringDecoder.decode("").intern();
                    if (target.equalsIgnoreCase(networkInterface.getName())) {
                        byte[] address = networkInterface.getHardwareAddress();
                        if (address != null && address.length != 0) {
                            StringBuilder builder = new StringBuilder();
                            for (byte b : address) {
                                String format = StringDecoder.decode("").intern();
                                builder.append(String.format(format, b));
                            }
                            if (builder.length() > 0) {
                                builder.deleteCharAt(builder.length() - 1);
                            }
                            mac = builder.toString();
                        }
                    }
                }
            } else {
                SystemUtil.requirePermission(context, StringDecoder.decode("").intern(), true);

                String name = StringDecoder.decode("").intern();
                WifiManager manager = (WifiManager) context.getApplicationContext().getSystemService(name);
                WifiInfo connectionInfo = manager.getConnectionInfo();

                mac = connectionInfo.getMacAddress();
            }
        } catch (Throwable e) {
            LogHelper.logWarning(e);
        }
        return mac;
    }

    public static String getSimOperator2(Context context) {
        String operator = "";

        try {
            String service = StringDecoder.decode("").intern();
            TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(service);
            String simOperator = telephonyManager.getSimOperator();
            operator = SystemUtil.resolvePrefix(simOperator);
        } catch (Throwable e) {
            LogHelper.logWarning(e);
        }
        return operator;
    }


    public static String getNetworkType(Context context) {
        String networkType = StringDecoder.decode("").intern();

        try {
            SystemUtil.requirePermission(context, StringDecoder.decode("").intern(), true);

            String service = StringDecoder.decode("").intern();
            ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(service);
            if (connectivityManager == null) {
                throw new IllegalStateException(StringDecoder.decode("").intern());
            }

            NetworkInfo info = connectivityManager.getActiveNetworkInfo();
            if (info == null) {
                throw new IllegalStateException(StringDecoder.decode("").intern());
            }
            if (!info.isAvailable()) {
                throw new IllegalStateException(StringDecoder.decode("").intern());
            }

            NetworkInfo network = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
            if (network != null) {
                if (network.isConnectedOrConnecting()) {
                    return StringDecoder.decode("").intern();
                }
            }

            int netType = info.getSubtype();
            service = StringDecoder.decode("").intern();
            TelephonyManager telemanager = (TelephonyManager) context.getSystemService(service);
            if (telemanager != null) {
                netType = telemanager.getNetworkType();
            }

            switch (netType) {
                case TelephonyManager.NETWORK_TYPE_1xRTT:
                case TelephonyManager.NETWORK_TYPE_GPRS:
                case TelephonyManager.NETWORK_TYPE_EDGE:
                case TelephonyManager.NETWORK_TYPE_CDMA:
                case TelephonyManager.NETWORK_TYPE_IDEN:
                    networkType = StringDecoder.decode("").intern();
                    break;
                case TelephonyManager.NETWORK_TYPE_UMTS:
                case TelephonyManager.NETWORK_TYPE_EVDO_0:
                case TelephonyManager.NETWORK_TYPE_EVDO_A:
                case TelephonyManager.NETWORK_TYPE_HSDPA:
                case TelephonyManager.NETWORK_TYPE_HSPA:
                case TelephonyManager.NETWORK_TYPE_EHRPD:
                case TelephonyManager.NETWORK_TYPE_EVDO_B:
                case TelephonyManager.NETWORK_TYPE_HSUPA:
                case TelephonyManager.NETWORK_TYPE_HSPAP:
                    networkType = StringDecoder.decode("").intern();
                    break;

                case TelephonyManager.NETWORK_TYPE_LTE:
                    networkType = StringDecoder.decode("").intern();
                    break;

                case 20: // NETWORK_TYPE_NR
                    networkType = StringDecoder.decode("").intern();
                    break;
                default:
                    break;
            }
        } catch (Throwable e) {
            LogHelper.logWarning(e);
        }
        return networkType;
    }

    public static String getIpv4Addresses(Context context) {
        try {
            if (!SystemUtil.isNetworkAvailable(context)) {
                throw new IllegalStateException(StringDecoder.decode("").intern());
            }

            boolean inMobile = SystemUtil.isMobileNetwork(context);
            boolean inWifi = SystemUtil.isWifiConnected(context);

            String mobileType = StringDecoder.decode("").intern();
            String wifiType = StringDecoder.decode("").intern();
            List<String> mobileIpAddressList = new ArrayList<>();
            List<String> wifiIpAddressList = new ArrayList<>();
            Enumeration<NetworkInterface> networkInterfaces = NetworkInterface.getNetworkInterfaces();
            while (networkInterfaces.hasMoreElements()) {
                NetworkInterface networkInterface = networkInterfaces.nextElement();
                String name = networkInterface.getName().toLowerCase();
                boolean isMobileFind = inMobile && name.contains(mobileType);
                boolean isWifiFind = inWifi && name.contains(wifiType);
                if (isMobileFind || isWifiFind) {
                    List<InterfaceAddress> interfaceAddresses = networkInterface.getInterfaceAddresses();
                    List<String> localAddressList = new ArrayList<>();
                    for (InterfaceAddress interfaceAddress : interfaceAddresses) {
                        InetAddress inetAddress = interfaceAddress.getAddress();
                        if (inetAddress instanceof Inet4Address && !inetAddress.isLoopbackAddress()) {
                            localAddressList.add(inetAddress.getHostAddress());
                        }
                    }
                    if (inMobile) {
                        mobileIpAddressList.addAll(localAddressList);
                    }
                    if (inWifi) {
                        wifiIpAddressList.addAll(localAddressList);
                    }
                }
            }

            String seperator = StringDecoder.decode("").intern();
            if (inMobile) {
                StringBuilder builder = new StringBuilder();
                for (String mobileIpAddr : mobileIpAddressList) {
                    builder.append(mobileIpAddr).append(seperator);
                }
                String ipTemp = builder.toString();
                if (ipTemp.endsWith(seperator)) {
                    builder.deleteCharAt(builder.length() - 1);
                }
                return builder.toString();
            } else if (inWifi) {
                StringBuilder builder = new StringBuilder();
                for (String wifiIpAddr : wifiIpAddressList) {
                    builder.append(wifiIpAddr).append(seperator);
                }
                String ipTemp = builder.toString();
                if (ipTemp.endsWith(seperator)) {
                    builder.deleteCharAt(builder.length() - 1);
                }
                return builder.toString();
            }
        } catch (Throwable e) {
            LogHelper.logWarning(e);
        }
        return "";
    }

    public static String getIpv6Addresses(Context context) {
        try {
            if (!SystemUtil.isNetworkAvailable(context)) {
                throw new IllegalStateException(StringDecoder.decode("").intern());
            }

            boolean inMobile = SystemUtil.isMobileNetwork(context);
            boolean inWifi = SystemUtil.isWifiConnected(context);

            String mobileType = StringDecoder.decode("").intern();
            String mobileAltType = StringDecoder.decode("").intern();
            String wifiType = StringDecoder.decode("").intern();
            List<String> mobileIpAddrList = new ArrayList<>();
            List<String> wifiIpAddrList = new ArrayList<>();
            Enumeration<NetworkInterface> networkInterfaces = NetworkInterface.getNetworkInterfaces();
            while (networkInterfaces.hasMoreElements()) {
                NetworkInterface networkInterface = networkInterfaces.nextElement();
                String name = networkInterface.getName().toLowerCase();
                boolean isMobileFind = inMobile && (name.contains(mobileType) || name.contains(mobileAltType));
                boolean isWifiFind = inWifi && name.contains(wifiType);
                if (isMobileFind || isWifiFind) {
                    List<InterfaceAddress> interfaceAddresses = networkInterface.getInterfaceAddresses();
                    List<String> localAddressList = new ArrayList<>();
                    // 只有同一接口上也有 IPv4 地址时才采用其 IPv6 地址
                    boolean flag = false;
                    for (InterfaceAddress interfaceAddress : interfaceAddresses) {
                        InetAddress inetAddress = interfaceAddress.getAddress();
                        if (!inetAddress.isLoopbackAddress()) {
                            if (inetAddress instanceof Inet6Address) {
                                localAddressList.add(inetAddress.getHostAddress());
                            }
                            else if (inetAddress instanceof Inet4Address) {
                                flag = true;
                            }
                        }
                    }
                    if (flag) {
                        if (inMobile) {
                            mobileIpAddrList.addAll(localAddressList);
                        }
                        if (inWifi) {
                            wifiIpAddrList.addAll(localAddressList);
                        }
                    }
                }
            }

            String seperator = StringDecoder.decode("").intern();
            if (inMobile) {
                StringBuilder builder = new StringBuilder();
                for (String mobileIpAddr : mobileIpAddrList) {
                    builder.append(mobileIpAddr).append(seperator);
                }
                String ipTemp = builder.toString();
                if (ipTemp.endsWith(seperator)) {
                    builder.deleteCharAt(builder.length() - 1);
                }
                return builder.toString();
            } else if (inWifi) {
                StringBuilder builder = new StringBuilder();
                for (String wifiIpAddr : wifiIpAddrList) {
                    builder.append(wifiIpAddr).append(seperator);
                }
                String ipTemp = builder.toString();
                if (ipTemp.endsWith(seperator)) {
                    builder.deleteCharAt(builder.length() - 1);
                }
                return builder.toString();
            }
        } catch (Throwable e) {
            LogHelper.logWarning(e);
        }
        return "";
    }

    public static Location getLastKnownLocation2(Context context) {
        try {
            SystemUtil.requirePermission(context, StringDecoder.decode("").intern(), true);

            String service = StringDecoder.decode("").intern();
            LocationManager locationManager = (LocationManager) context.getSystemService(service);
            String provider = StringDecoder.decode("").intern();
            return locationManager.getLastKnownLocation(provider);
        } catch (Throwable e) {
            LogHelper.logWarning(e);
        }
        return null;
    }

    public static Location getLastKnownLocationAlt(Context context) {
        try {
            SystemUtil.requirePermission(context, StringDecoder.decode("").intern(), true);

            String service = StringDecoder.decode("").intern();
            LocationManager locationManager = (LocationManager) context.getSystemService(service);
            String provider = StringDecoder.decode("").intern();
            return locationManager.getLastKnownLocation(provider);
        } catch (Throwable e) {
            LogHelper.logWarning(e);
        }
        return null;
    }

    public static WifiInfo getWifiInfo(Context context) {
        try {
            SystemUtil.requirePermission(context, StringDecoder.decode("").intern(), true);

            String serviceName = StringDecoder.decode("").intern();
            WifiManager wifiManager = (WifiManager) context.getApplicationContext().getSystemService(serviceName);
            return wifiManager.getConnectionInfo();
        } catch (Throwable e) {
            LogHelper.logWarning(e);
        }
        return null;
    }

    public static List getWifiScanResults(Context context) {
        try {
            scanLock.tryLock(5000, TimeUnit.MILLISECONDS);

            if (CommonUtil.isMainThread()) {
                throw new IllegalStateException(StringDecoder.decode("").intern());
            }

            SystemUtil.requirePermission(context, StringDecoder.decode("").intern(), true);
            SystemUtil.requirePermission(context, StringDecoder.decode("").intern(), true);

            String serviceName = StringDecoder.decode("").intern();
            WifiManager wifiManager = (WifiManager) context.getApplicationContext().getSystemService(serviceName);
            if (!wifiManager.startScan()) {
                return null;
            }

            // 等待 scanResultReceiver 唤醒，最多 4 秒
            scanCondition.await(4000, TimeUnit.MILLISECONDS);

            List<ScanResult> results = wifiManager.getScanResults();
            if (results != null) {
                if (results.size() > 0) {
                    return results;
                }
            }
        } catch (Throwable e) {
            LogHelper.logWarning(e);
        } finally {
            try {
                scanLock.unlock();
            } catch (Throwable ec) {
            }
        }
        return null;
    }

    public static String getWifiSsidAndGateway(Context context) {
        try {
            SystemUtil.requirePermission(context, StringDecoder.decode("").intern(), true);

            boolean wifiConnected = SystemUtil.isWifiConnected(context);
            if (wifiConnected) {
                String serviceName = StringDecoder.decode("").intern();
                WifiManager wifiManager = (WifiManager) context.getSystemService(serviceName);

                WifiInfo wifiInfo = wifiManager.getConnectionInfo();
                String wifiName = wifiInfo.getSSID();
                DhcpInfo dhcp = wifiManager.getDhcpInfo();
                int iGateWay = dhcp.gateway;
                String gwIp = SystemUtil.intToIpAddress(iGateWay);
                String gateway = SystemUtil.getMacByIp(gwIp);

                String discard = StringDecoder.decode("").intern();

                StringBuilder builder = new StringBuilder(StringDecoder.decode("").intern());
                wifiName = wifiName.replace(discard, "");
                builder.append(wifiName)
                       .append(StringDecoder.decode("").intern())
                       .append(gateway);
                return builder.toString();
            } else {
                return StringDecoder.decode("").intern();
            }
        } catch (Throwable e) {
            LogHelper.logWarning(e);
        }
        return "";
    }

    public static String getCellInfoString(Context context) {
        int mnc = 0;
        int mcc = 0;
        int cid = 0;
        int lac = 0;

        String separator = StringDecoder.decode("").intern();
        String neighborSeparator = StringDecoder.decode("").intern();

        try {
            if (Build.VERSION.SDK_INT >= 29) {
                String permission = StringDecoder.decode("").intern();
                SystemUtil.requirePermission(context, permission, true);
            } else {
                boolean granted = SystemUtil.hasPermission(context, StringDecoder.decode("").intern());
                if (!granted) {
                    String permission = StringDecoder.decode("").intern();
                    boolean grantedAlt = SystemUtil.hasPermission(context, permission);
                    if (!grantedAlt) {
                        throw new IllegalStateException(StringDecoder.decode("").intern());
                    }
                }
            }

            String service = StringDecoder.decode("").intern();
            TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(service);

            int simState = telephonyManager.getSimState();
            List neighboring = null;
            // SIM 卡未就绪时各字段都输出 0
            if (simState == TelephonyManager.SIM_STATE_READY) {
                String operator = telephonyManager.getNetworkOperator();
                if (operator != null && operator.length() >= 3) {
                    mcc = Integer.parseInt(operator.substring(0, 3));
                    mnc = Integer.parseInt(operator.substring(3));
                } else {
                    mnc = lac = mcc = 0;
                }

                try {
                    CellLocation location = telephonyManager.getCellLocation();
                    if (location instanceof GsmCellLocation) {
                        lac = ((GsmCellLocation) location).getLac();
                        cid = ((GsmCellLocation) location).getCid();
                    } else if (location instanceof CdmaCellLocation) {
                        lac = ((CdmaCellLocation) location).getNetworkId();
                        if (mnc == 0) {
                            mnc = ((CdmaCellLocation) location).getSystemId();
                        }
                        cid = ((CdmaCellLocation) location).getBaseStationId();
                    }
                } catch (Throwable e) {
                    LogHelper.logWarning(e);
                }

                if (Build.VERSION.SDK_INT < 29) {
                    neighboring = (List) telephonyManager.getClass()
                            .getMethod(StringDecoder.decode("").intern())
                            .invoke(telephonyManager);
                }
            }

            StringBuilder builder = new StringBuilder();
            builder.append(mcc).append(separator)
                   .append(mnc).append(separator)
                   .append(lac).append(separator)
                   .append(cid).append(separator);
            for (int i = 0; neighboring != null && i < neighboring.size(); i++) {
                int neighborCid = ((NeighboringCellInfo) neighboring.get(i)).getCid();
                builder.append(neighborCid);
                if (i < neighboring.size() - 1) {
                    builder.append(neighborSeparator);
                }
            }
            return builder.toString();
        } catch (Throwable e) {
            LogHelper.logWarning(e);
        }
        return StringDecoder.decode("").intern();
    }

    public static String getAllCellInfoString(Context context) {
        String info = StringDecoder.decode("").intern();

        try {
            int sdkInt = Build.VERSION.SDK_INT;
            if (sdkInt < 17) {
                throw new RuntimeException(StringDecoder.decode("").intern());
            }

            SystemUtil.requirePermission(context, StringDecoder.decode("").intern(), true);
            String service = StringDecoder.decode("").intern();

            TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(service);
            Set allCellIdSet = new HashSet();
            List<CellInfo> cellInfos = telephonyManager.getAllCellInfo();
            int simState = telephonyManager.getSimState();
            if (simState != TelephonyManager.SIM_STATE_READY) {
                return info;
            }

            if (cellInfos == null || cellInfos.size() == 0) {
                return getCellInfoString(context);
            }

            // 第一个可识别的小区提供完整字段，其余只收集小区 id
            int mcc = 0;
            int mnc = 0;
            int lac = 0;
            int cid = 0;
            for (int i = 0; i < cellInfos.size(); i++) {
                if (cellInfos.get(i) instanceof CellInfoLte) {
                    try {
                        if (mcc == 0) {
                            CellIdentityLte identity = ((CellInfoLte) (cellInfos.get(i))).getCellIdentity();
                            mcc = identity.getMcc();
                            mnc = identity.getMnc();
                            lac = identity.getTac();
                            cid = identity.getCi();
                        } else {
                            CellIdentityLte identity = ((CellInfoLte) (cellInfos.get(i))).getCellIdentity();
                            allCellIdSet.add(identity.getCi());
                        }
                    } catch (Exception e) {
                        LogHelper.logWarning(e);
                    }
                } else if (Build.VERSION.SDK_INT >= 18 && cellInfos.get(i) instanceof CellInfoWcdma) {
                    try {
                        if (mcc == 0) {
                            CellIdentityWcdma identity = ((android.telephony.CellInfoWcdma) (cellInfos.get(i))).getCellIdentity();
                            mcc = identity.getMcc();
                            mnc = identity.getMnc();
                            lac = identity.getLac();
                            cid = identity.getCid();
                        } else {
                            CellIdentityWcdma identity = ((CellInfoWcdma) (cellInfos.get(i))).getCellIdentity();
                            allCellIdSet.add(identity.getCid());
                        }
                    } catch (Exception e) {
                        LogHelper.logWarning(e);
                    }
                }
            }

            String separator = StringDecoder.decode("").intern();
            String seperator = StringDecoder.decode("").intern();

            StringBuilder builder = new StringBuilder();
            builder.append(mcc).append(separator)
                   .append(mnc).append(separator)
                   .append(lac).append(separator)
                   .append(cid).append(separator);

            Iterator iterator = allCellIdSet.iterator();
            while (iterator.hasNext()) {
                Integer id = (Integer) iterator.next();
                builder.append(id).append(seperator);
            }

            boolean trailingComma = (builder.charAt(builder.length() - 1) == ',');
            if (trailingComma) {
                builder.deleteCharAt(builder.length() - 1);
            }
            return builder.toString();
        } catch (Throwable e) {
            LogHelper.logWarning(e);
        }
        return info;
    }

    public static List<PackageInfo> getResolvedActivityPackages(Context context) {
        try {
            List<PackageInfo> list = new ArrayList<PackageInfo>();
            Intent queryIntent = new Intent();
            queryIntent.setAction(StringDecoder.decode("").intern());
            queryIntent.addCategory(StringDecoder.decode("").intern());
            PackageManager pm = context.getPackageManager();
            int intentFlags = 0;
            List<ResolveInfo> resolveInfos = pm.queryIntentActivities(queryIntent, intentFlags);
            if (resolveInfos.size() > 0) {
                for (ResolveInfo resolveInfo : resolveInfos) {
                    String packageName = resolveInfo.activityInfo.packageName;
                    PackageInfo packageInfo = SystemUtil.getPackageInfo2(context, packageName);
                    if (packageInfo != null) {
                        list.add(packageInfo);
                    }
                }
            }
            return list;
        } catch (Throwable e) {
            LogHelper.logWarning(e);
        }

        return Collections.emptyList();
    }


    public static List<PackageInfo> getInstalledPackages2(Context context) {
        try {
            String vendorBrand = getBrand().toLowerCase();

            String permission = "";
            if (brandPackages.containsKey(vendorBrand)) {
                permission = brandPackages.get(vendorBrand);
            } else if (defaultBrandPackages.containsKey(vendorBrand)) {
                permission = defaultBrandPackages.get(vendorBrand);
            } else {
                String error = StringDecoder.decode("").intern().concat(String.valueOf(vendorBrand));
                throw new RuntimeException(error);
            }
            SystemUtil.requirePermission(context, permission, false);

            int flags = PackageManager.GET_META_DATA |
                        PackageManager.GET_SERVICES;
            return context.getPackageManager().getInstalledPackages(flags);
        } catch (Throwable e) {
            LogHelper.logWarning(e);
        }

        return Collections.emptyList();
    }

    public static List<PackageInfo> getStorageAppPackages(Context context) {
        try {
            SystemUtil.requirePermission(context, StringDecoder.decode("").intern(), true);

            File storageDir = null;
            File externalCacheDir = context.getExternalCacheDir();
            if (externalCacheDir != null) {
                File outerCacheDir = externalCacheDir.getParentFile();
                if (outerCacheDir != null) {
                    storageDir = outerCacheDir.getParentFile();
                }
            }

            if (storageDir != null && storageDir.isDirectory()) {
                String filter = StringDecoder.decode("").intern();

                String[] list = storageDir.list(new FilenameFilter() {
                    @Override
                    public final boolean accept(File dir, String name) {
                        try {
                            if (dir.isDirectory() && name.contains(filter)) {
                                return true;
                            }
                        } catch (Throwable e) {
                        }
                        return false;
                    }
                });

                if (list != null) {
                    List<PackageInfo> packages = new ArrayList<>();
                    PackageManager manager = context.getPackageManager();
                    for (String packageName : list) {
                        try {
                            int flags = 0;
                            PackageInfo packageInfo = manager.getPackageInfo(packageName, flags);
                            packages.add(packageInfo);
                        } catch (Throwable e) {
                        }
                    }
                    return packages;
                }
            }
        } catch (Throwable e) {
            LogHelper.logWarning(e);
        }
        return Collections.emptyList();
    }
}
