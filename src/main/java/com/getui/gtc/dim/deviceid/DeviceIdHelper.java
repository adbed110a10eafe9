package com.getui.gtc.dim.deviceid;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.text.TextUtils;

import apkmanager.stringen.v1.StringDecoder;

import java.lang.reflect.Method;
import java.security.MessageDigest;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class DeviceIdHelper {

    private volatile static DeviceIdHelper instance;
    private IdCallback callback = null;
    static final IdSource source;
    public static ThreadPoolExecutor executor;
    static boolean enabled = false;
    static boolean ready = false;
    static Context appContext = null;


    public static DeviceIdHelper getInstance() {
        if (instance == null) {
            // 同步锁确保单例
            synchronized (DeviceIdHelper.class) {
                if (instance == null) {
                    instance = new DeviceIdHelper();
                }
            }
        }
        return instance;
    }

    public interface IdCallback {
    }

    static boolean isAvailable() {
        boolean availability = false;
        try {
            if (appContext == null || source == null) {
                return availability;
            }
            availability = source.isSupported(appContext);
        } catch (Throwable ignored) {
        }
        return availability;
    }

    static String fetchId() {
        String id = null;
        try {
            if (appContext == null || source == null || !ready) {
                return id;
            }
            id = source.fetchId(appContext);
        } catch (Throwable ignored) {
        }
        return id;
    }

    public static final class ServiceConnector implements ServiceConnection {

        private CountDownLatch latch;
        private IBinder binder;
        private String interfaceName;
        RemoteIdProxy proxy;

        ServiceConnector(String interfaceName, CountDownLatch latch) {
            this.interfaceName = interfaceName;
            this.latch = latch;
        }

        final boolean connect(Context context, Intent intent) {
            if (context == null) {
                return false;
            }
            if (proxy != null) {
                return true;
            }
            try {
                boolean connected = context.bindService(intent, this, Context.BIND_AUTO_CREATE);
                latch.await(1, TimeUnit.SECONDS);
                proxy = RemoteIdProxy.asInterface(binder, interfaceName);
                return connected;
            }catch (Throwable ignored){
            }
            return false;
        }

        @Override
        public final void onServiceConnected(ComponentName name, IBinder service) {
            try {
                binder = service;
                latch.countDown();
            } catch (Throwable ignored) {
            }
        }

        @Override
        public final void onServiceDisconnected(ComponentName name) {
            proxy = null;
            binder = null;
        }
    }

    public static final class RemoteIdProxy implements IInterface {

        private IBinder remote;
        private String descriptor;

        private RemoteIdProxy(IBinder remote, String iid) {
            this.remote = remote;
            descriptor = iid;
        }

        static RemoteIdProxy asInterface(IBinder binder, String iid) {
            if (binder == null) {
                return null;
            }
            IInterface iInterface = binder.queryLocalInterface(iid);
            if (iInterface instanceof RemoteIdProxy) {
                return (RemoteIdProxy) iInterface;
            }
            return new RemoteIdProxy(binder, iid);
        }

        final String transact(String pkg, String sig, String tag, int priority) {
            Parcel data = Parcel.obtain();
            Parcel reply = Parcel.obtain();
            try {
                data.writeInterfaceToken(descriptor);
                if (!TextUtils.isEmpty(pkg)) {
                    data.writeString(pkg);
                }
                if (!TextUtils.isEmpty(sig)) {
                    data.writeString(sig);
                }
                if (!TextUtils.isEmpty(tag)) {
                    data.writeString(tag);
                }
                remote.transact(priority, data, reply, 0);
                reply.readException();
                return reply.readString();
            } catch (Throwable ignored) {
            } finally {
                try {
                    data.recycle();
                    reply.recycle();
                } catch (Exception ignored) {
                }
            }
            return "";
        }

        @Override
        public final IBinder asBinder() {
            return remote;
        }
    }

    interface IdSource {

        boolean isSupported(Context context);

        String fetchId(Context context);

        boolean bind(Context context);
    }

    static class ServiceSource implements IdSource {

        private static final CountDownLatch initLatch = new CountDownLatch(1);
        private static boolean checked;
        private static String cachedId;
        private static boolean cachedResult;
        private ServiceConnector connector;
        private String authority;
        private String className;
        private String action;
        private String interfaceName;

        public ServiceSource(String authority, String className, String interfaceAction, String proxyInterfaceName) {
            this.authority = authority;
            this.className = className;
            this.action = interfaceAction;
            this.interfaceName = proxyInterfaceName;
        }
        protected String getTag() {
            return null;
        }

        @Override
        public boolean isSupported(Context context) {
            if (checked) {
                return cachedResult;
            }
            boolean availability = false;
            if (context != null && !TextUtils.isEmpty(authority)) {
                PackageInfo pkgInfo;
                try {
                    pkgInfo = context.getPackageManager().getPackageInfo(authority, 0);
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                        return pkgInfo != null && pkgInfo.getLongVersionCode() >= 1;
                    }
                } catch (Throwable ignored) {
                    return false;
                }
                if (pkgInfo != null && pkgInfo.versionCode > 0) {
                    availability = true;
                }
            }
            cachedResult = availability;
            checked = true;
            return cachedResult;
        }

        protected int priority() {
            return 1;
        }

        @Override
        public String fetchId(Context context) {
            if (TextUtils.isEmpty(cachedId)) {
                if (connector == null || connector.proxy == null) {
                    return cachedId;
                }
                try {
                    cachedId = connector.proxy.transact(getPackageName(context),
                            getSignature(context),
                            getTag(),
                            priority());
                    if (!TextUtils.isEmpty(cachedId) && connector != null) {
                        context.unbindService(connector);
                    }
                } catch (Throwable ignored) {
                }
            }
            return cachedId;
        }

        @Override
        public boolean bind(Context context) {
            if (context == null || TextUtils.isEmpty(authority)) {
                return false;
            }
            if (connector == null) {
                connector = new ServiceConnector(interfaceName, initLatch);
            }
            Intent intent = new Intent();
            if (TextUtils.isEmpty(className)) {
                intent.setPackage(authority);
            } else {
                intent.setComponent(new ComponentName(authority, className));
            }
            if (!TextUtils.isEmpty(action)) {
                intent.setAction(action);
            }
            return connector.connect(context, intent);
        }

        protected String getPackageName(Context context) {
            return null;
        }

        protected String getSignature(Context context) {
            return null;
        }
    }

    public static class ProviderSource implements IdSource {

        private static String cachedValue;
        protected static boolean cachedResult;
        private String authority;
        private String path;
        String[] projection;
        protected boolean checked = false;

        public ProviderSource(String authority, String path) {
            this.authority = authority;
            this.path = path;
        }

        @Override
        public boolean isSupported(Context context) {

            if (checked) {
                return cachedResult;
            }
            if (context == null) {
                return false;
            }
            try {
                PackageManager pm = context.getPackageManager();

                cachedResult = pm != null && pm.resolveContentProvider(authority, 0) != null;
            } catch (Throwable ignored) {
                cachedResult = false;
            }
            checked = true;
            return cachedResult;
        }

        @Override
        public String fetchId(Context context) {
            if (TextUtils.isEmpty(cachedValue)) {
                Cursor cursor = null;
                try {
                    cursor = context.getContentResolver().query(Uri.parse(StringDecoder._se_v1("").intern() + authority + StringDecoder._se_v1("").intern() + path), null, null, projection, null);
                    if (cursor != null) {
                        cursor.moveToFirst();
                        cachedValue = cursor.getString(cursor.getColumnIndex(StringDecoder._se_v1("").intern()));
                    }
                } catch (Throwable ignored) {
                    cachedValue = null;
                } finally {
                    if (cursor != null) {
                        cursor.close();
                    }
                }
            }
            return cachedValue;
        }

        @Override
        public final boolean bind(Context context) {
            return true;
        }
    }

    public static final class UriProviderSource extends ProviderSource {

        public UriProviderSource() {
            super(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
        }
    }

    public static final class CursorProviderSource extends ProviderSource {
        public CursorProviderSource() {
            super(StringDecoder._se_v1("").intern(), "");
        }

        @Override
        public final boolean isSupported(Context context) {
            if (!super.isSupported(context)) {
                String cid = StringDecoder._se_v1("").intern();
                Uri uri = Uri.parse(cid);
                try {
                    Cursor cursor = context.getContentResolver().query(uri, null, null, new String[]{StringDecoder._se_v1("").intern()}, null);
                    if (cursor == null) {
                        return false;
                    }
                    try {
                        cursor.moveToFirst();
                        int columnIndex = cursor.getColumnIndex(StringDecoder._se_v1("").intern());
                        if (columnIndex >= 0) {
                            String value = cursor.getString(columnIndex);
                            if (TextUtils.isEmpty(value)) {
                                return false;
                            }
                            cachedResult = StringDecoder._se_v1("").intern().equals(value);
                        } else {
                            cachedResult = false;
                        }
                    } finally {
                        cursor.close();
                    }
                } catch (Throwable ignored) {
                    cachedResult = false;
                    return false;
                }
            } else {
                cachedResult = true;
            }
            checked = true;
            return cachedResult;
        }

        @Override
        public final String fetchId(Context context) {
            projection = new String[]{StringDecoder._se_v1("").intern()};
            return super.fetchId(context);
        }
    }

    public static final class BrandServiceSource extends ServiceSource {

        public BrandServiceSource() {
            super(StringDecoder._se_v1("").intern(),
                    StringDecoder._se_v1("").intern(),
                    null,
                    StringDecoder._se_v1("").intern());
        }
    }
    public static final class MiuiServiceSource extends ServiceSource {

        public MiuiServiceSource() {
            super(StringDecoder._se_v1("").intern(),
                    StringDecoder._se_v1("").intern(),
                    null,
                    StringDecoder._se_v1("").intern());
        }
    }

    public static final class SignatureSource extends ServiceSource {

        private String cachedSignature;
        private String cachedPackage;

        public SignatureSource() {
            super(StringDecoder._se_v1("").intern(),
                    StringDecoder._se_v1("").intern(),
                    StringDecoder._se_v1("").intern(),
                    StringDecoder._se_v1("").intern());
        }

        @Override
        protected final String getTag() {
            return StringDecoder._se_v1("").intern();
        }

        @Override
        protected final String getPackageName(Context context) {
            if (TextUtils.isEmpty(cachedPackage)) {
                cachedPackage = context.getPackageName();
            }
            return cachedPackage;
        }

        @Override
        protected final String getSignature(Context context) {
            if (TextUtils.isEmpty(cachedSignature)) {
                try {
                    cachedPackage = getPackageName(context);
                    Signature[] sigs = context.getPackageManager().getPackageInfo(cachedPackage, PackageManager.GET_SIGNATURES).signatures;
                    Signature sig;
                    if (sigs != null && sigs.length > 0) {
                        sig = sigs[0];
                        byte[] bytes = sig.toByteArray();
                        byte[] digest = MessageDigest.getInstance(StringDecoder._se_v1("").intern()).digest(bytes);
                        StringBuilder builder = new StringBuilder();
                        // two lowercase hex digits per byte
                        for (byte aDigest : digest) {
                            String hexByte = Integer.toHexString(0xFF & aDigest);
                            builder.append(hexByte.length() == 1 ? 0 + hexByte : hexByte);
                        }
                        cachedSignature = builder.toString();
                    }
                } catch (Throwable ignored) {
                }
            }
            return cachedSignature;
        }
    }

    public static final class DelegatingServiceSource extends ServiceSource {

        public DelegatingServiceSource() {
            super(StringDecoder._se_v1("").intern(),
                    StringDecoder._se_v1("").intern(),
                    null,
                    StringDecoder._se_v1("").intern());
        }

        @Override
        protected final int priority() {
            return 2;
        }
    }

    public static final class GenericServiceSource extends ServiceSource {
        public GenericServiceSource() {
            super(StringDecoder._se_v1("").intern(),
                    null,
                    StringDecoder._se_v1("").intern(),
                    StringDecoder._se_v1("").intern());
        }
    }

    public static final class ReflectiveSource implements IdSource {

        private Class providerClass = null;
        private static String cachedId;

        @Override
        public final boolean isSupported(Context context) {
            boolean availability = false;
            try {
                providerClass = Class.forName(StringDecoder._se_v1("").intern());
                availability = true;
            } catch (Throwable ignored) {
            }
            return availability;
        }

        @Override
        public final String fetchId(Context context) {
            if (TextUtils.isEmpty(cachedId)) {
                try {
                    Object instance = providerClass.newInstance();
                    Method method = providerClass.getMethod(StringDecoder._se_v1("").intern(), new Class[]{Context.class});
                    Object id = method.invoke(instance, new Object[]{context});
                    cachedId = id == null ? null : String.valueOf(id);
                } catch (Throwable ignored) {
                    cachedId = null;
                }
            }
            return cachedId;
        }

        @Override
        public final boolean bind(Context context) {
            return true;
        }
    }

    public static final class VersionedServiceSource extends ServiceSource {
        public VersionedServiceSource() {
            super(StringDecoder._se_v1("").intern(),
                    StringDecoder._se_v1("").intern(),
                    StringDecoder._se_v1("").intern(),
                    StringDecoder._se_v1("").intern());
        }

        @Override
        protected final int priority() {
            return 2;
        }
    }

    static {
        // pick the id source matching the device manufacturer
        String manufacturer = Build.MANUFACTURER.toUpperCase();
        int index = -1;
        switch (manufacturer.hashCode()) {
            case -2053026509:
                if (manufacturer.equals(StringDecoder._se_v1("").intern())) {
                    index = 0;
                }
                break;
            case -1712043046:
                if (manufacturer.equals(StringDecoder._se_v1("").intern())) {
                    index = 1;
                }
                break;
            case -1706170181:
                if (manufacturer.equals(StringDecoder._se_v1("").intern())) {
                    index = 2;
                }
                break;
            case -1134767290:
                if (manufacturer.equals(StringDecoder._se_v1("").intern())) {
                    index = 3;
                }
                break;
            case 89198:
                if (manufacturer.equals(StringDecoder._se_v1("").intern())) {
                    index = 4;
                }
                break;
            case 2018896:
                if (manufacturer.equals(StringDecoder._se_v1("").intern())) {
                    index = 5;
                }
                break;
            case 2255112:
                if (manufacturer.equals(StringDecoder._se_v1("").intern())) {
                    index = 6;
                }
                break;
            case 2432928:
                if (manufacturer.equals(StringDecoder._se_v1("").intern())) {
                    index = 7;
                }
                break;
            case 2634924:
                if (manufacturer.equals(StringDecoder._se_v1("").intern())) {
                    index = 8;
                }
                break;
            case 68924490:
                if (manufacturer.equals(StringDecoder._se_v1("").intern())) {
                    index = 9;
                }
                break;
            case 73239724:
                if (manufacturer.equals(StringDecoder._se_v1("").intern())) {
                    index = 10;
                }
                break;
            case 77852109:
                if (manufacturer.equals(StringDecoder._se_v1("").intern())) {
                    index = 11;
                }
                break;
            case 1670208650:
                if (manufacturer.equals(StringDecoder._se_v1("").intern())) {
                    index = 12;
                }
                break;
            case 1972178256:
                if (manufacturer.equals(StringDecoder._se_v1("").intern())) {
                    index = 13;
                }
                break;
            case 2141820391:
                if (manufacturer.equals(StringDecoder._se_v1("").intern())) {
                    index = 14;
                }
                break;
            default:
                break;
        }
        IdSource selected;
        switch (index) {
            case 0:
            case 4:
                selected = new BrandServiceSource();
                break;
            case 1:
                selected = new MiuiServiceSource();
                break;
            case 2:
            case 3:
            case 11:
                selected = new ReflectiveSource();
                break;
            case 5:
                selected = new VersionedServiceSource();
                break;
            case 6:
            case 8:
                selected = new UriProviderSource();
                break;
            case 7:
                selected = new SignatureSource();
                break;
            case 9:
            case 13:
            case 14:
                selected = new GenericServiceSource();
                break;
            case 10:
                selected = new CursorProviderSource();
                break;
            case 12:
                selected = new DelegatingServiceSource();
                break;
            default:
                selected = null;
                break;
        }
        source = selected;
    }
}
