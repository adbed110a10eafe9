package com.huawei.appgallery.serviceverifykit.verify;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.pm.Signature;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;

import apkmanager.stringen.v1.StringDecoder;

import com.huawei.appgallery.serviceverifykit.api.ServiceVerifyKit;
import com.huawei.appgallery.serviceverifykit.result.VerifyResult;
import com.huawei.appgallery.serviceverifykit.util.CertificateVerifier;
import com.huawei.appgallery.serviceverifykit.util.HexParser;
import com.huawei.appgallery.serviceverifykit.util.HexUtils;
import com.huawei.appgallery.serviceverifykit.util.log.LogUtil;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ServiceVerifier {

    private int queryFlags;

    private Map<String, String[]> allowedSignatures = new HashMap<>();

    private Map<String, Integer> versionCodes = new HashMap<>();

    private List<String> requiredPackages = new ArrayList<>();

    private List<ServiceVerifyKit.MetaDataPair> requiredMetaData = new ArrayList<>();

    private Context context;

    private String action;

    private String metaDataKey;

    private String metaDataValueKey;

    private String subject;

    private String issuer;

    private String keyName;

    private String vendorClassName;

    private int matchMode = 0;

    private int versionCode = 0;

    private int nameMatched = 0;

    private int listMatched = 0;

    private int metaDataMatches = 0;

    private String vendor;

    private Intent queryIntent;

    private ServiceVerifyKit.Builder.ComponentType componentType;

    // Adds the version offset from the meta-data; a missing or unreadable value adds 1000.
    private int resolveVersion(Bundle bundle, int version) {
        String internTemp = StringDecoder.decode("").intern();
        if (bundle.containsKey(internTemp)) {
            try {
                version += bundle.getInt(internTemp);
            } catch (Exception e) {
                LogUtil logUtil = LogUtil.instance;
                StringBuilder sb = new StringBuilder();
                String interned = StringDecoder.decode("").intern();
                StringBuilder append = sb.append(interned);
                append.append(bundle.getString(internTemp));
                append.append(StringDecoder.decode("").intern());
                logUtil.warn(StringDecoder.decode("").intern(), sb.toString());
                version += 1000;
            }
        } else {
            version += 1000;
        }
        return version;
    }

    private int matchMetaData(Bundle bundle, int mode, List<ServiceVerifyKit.MetaDataPair> list) {
        int matches = 0;
        for (ServiceVerifyKit.MetaDataPair pair : list) {
            if (mode == 1) {
                if (!bundle.containsKey(pair.getKey()) || !bundle.get(pair.getKey()).toString().equals(pair.getValue())) {
                    return 0;
                }
                matches = 1;
            } else if (mode == 2) {
                if (bundle.containsKey(pair.getKey()) && bundle.get(pair.getKey()).toString().equals(pair.getValue())) {
                    matches++;
                }
            } else {
                LogUtil.instance.warn(StringDecoder.decode("").intern(), StringDecoder
                    .decode("").intern());
            }
        }
        return matches;
    }

    private int matchTargetKey(Bundle bundle, String value) {
        if (!bundle.containsKey(keyName)) {
            return 0;
        }
        if (String.valueOf(bundle.get(keyName)).equalsIgnoreCase(value)) {
            return 1;
        }
        return -1;
    }

    private int containsPackage(String packageName, List<String> list) {
        int found = 0;
        for (String item : list) {
            if (item.equals(packageName)) {
                found = 1;
            }
        }
        return found;
    }

    private VerifyResult buildVerifyResult(PackageInfo packageInfo, String signature, String packageName, int priority) {
        Bundle bundle = packageInfo.applicationInfo.metaData;
        String tag = StringDecoder.decode("").intern();
        VerifyResult verifyResult = null;
        nameMatched = listMatched = metaDataMatches = versionCode = 0;
        if (bundle != null) {
            int keyMatch = matchTargetKey(bundle, vendor);
            if (bundle.containsKey(metaDataKey) || bundle.containsKey(metaDataValueKey)) {
                if (checkCertificateMeta(bundle, packageName, signature)) {
                    versionCode = priority;
                } else {
                    LogUtil logUtil = LogUtil.instance;
                    StringBuilder sb = new StringBuilder();
                    String interned = StringDecoder.decode("").intern();
                    StringBuilder append = sb.append(interned);
                    append.append(packageName);
                    logUtil.warn(tag, sb.toString());
                    return null;
                }
            } else if (isAllowedSignature(packageName, signature)) {
                nameMatched = 1;
                versionCode = versionCodes.getOrDefault(packageName, 0).intValue();
            } else {
                LogUtil logUtil = LogUtil.instance;
                StringBuilder sb = new StringBuilder();
                String interned = StringDecoder.decode("").intern();
                StringBuilder append = sb.append(interned);
                append.append(packageName);
                logUtil.warn(tag, sb.toString());
                return null;
            }
            if (!requiredPackages.isEmpty()) {
                listMatched = containsPackage(packageName, requiredPackages);
            }
            if (!requiredMetaData.isEmpty()) {
                metaDataMatches = matchMetaData(bundle, matchMode, requiredMetaData);
            }
            int resolvedVersion = resolveVersion(bundle, versionCode);
            verifyResult = new VerifyResult(packageName, resolvedVersion, nameMatched, keyMatch, listMatched, metaDataMatches);
            return verifyResult;
        }
        LogUtil instance = LogUtil.instance;
        StringBuilder message = new StringBuilder().append(StringDecoder.decode("").intern()).append(packageName);
        String suffix = StringDecoder.decode("").intern();
        instance.warn(tag, message.append(suffix).toString());
        return verifyResult;
    }

    private String getPackageName(ResolveInfo resolveInfo) {
        ApplicationInfo applicationInfo;
        if (componentType == ServiceVerifyKit.Builder.ComponentType.ACTIVITY
                || componentType == ServiceVerifyKit.Builder.ComponentType.BROADCAST) {
            applicationInfo = resolveInfo.activityInfo.applicationInfo;
        } else {
            applicationInfo = resolveInfo.serviceInfo.applicationInfo;
        }
        return applicationInfo.packageName;
    }

    // Calls a static String(String) method of a class resolved by reflection; returns "" on failure.
    private static String lookupVendor(String key) {
        String tag = StringDecoder.decode("").intern();
        String className = StringDecoder.decode("").intern();
        try {
            Class cls = Class.forName(className);
            String methodName = StringDecoder.decode("").intern();
            try {
                return (String) cls.getMethod(methodName, new Class[]{String.class}).invoke(null, new Object[]{key});
            } catch (Exception e) {
                LogUtil.instance.warn(tag, StringDecoder.decode("").intern());
                return "";
            }
        } catch (ClassNotFoundException e) {
            LogUtil.instance.warn(tag, StringDecoder.decode("").intern());
            return "";
        } catch (Exception e) {
            LogUtil.instance.warn(tag, StringDecoder.decode("").intern());
            return "";
        }
    }

    private List<ResolveInfo> queryComponents(PackageManager packageManager) {
        Intent intent;
        if (componentType == null) {
            intent = new Intent(action);
        } else {
            intent = queryIntent;
            if (componentType == ServiceVerifyKit.Builder.ComponentType.ACTIVITY) {
                return packageManager.queryIntentActivities(intent, queryFlags);
            }
            if (componentType == ServiceVerifyKit.Builder.ComponentType.BROADCAST) {
                return packageManager.queryBroadcastReceivers(intent, queryFlags);
            }
        }
        return packageManager.queryIntentServices(intent, queryFlags);
    }

    private List<VerifyResult> verifyPackages(List<ResolveInfo> list, PackageManager packageManager, int flags) {
        String internTemp = StringDecoder.decode("").intern();
        String interned = StringDecoder.decode("").intern();
        ArrayList<VerifyResult> arrayList = new ArrayList<>();
        for (ResolveInfo resolveInfo : list) {
            String packageName = getPackageName(resolveInfo);
            try {
                PackageInfo packageInfo = packageManager.getPackageInfo(packageName, flags);
                if (packageInfo.applicationInfo == null) {
                    LogUtil logUtil = LogUtil.instance;
                    StringBuilder sb = new StringBuilder();
                    StringBuilder append = sb.append(interned);
                    append.append(packageName);
                    append.append(StringDecoder.decode("").intern());
                    logUtil.warn(internTemp, sb.toString());
                } else {
                    Signature[] signatureArr = packageInfo.signatures;
                    if (signatureArr == null || signatureArr.length <= 0) {
                        LogUtil logUtil = LogUtil.instance;
                        StringBuilder sb = new StringBuilder();
                        StringBuilder append = sb.append(interned);
                        append.append(packageName);
                        append.append(StringDecoder.decode("").intern());
                        logUtil.warn(internTemp, sb.toString());
                    } else {
                        byte[] byteArray = signatureArr[0].toByteArray();
                        if (byteArray.length != 0) {
                            byte[] digest;
                            try {
                                digest = MessageDigest.getInstance(StringDecoder.decode("").intern()).digest(byteArray);
                            } catch (NoSuchAlgorithmException unused) {
                                LogUtil logUtil = LogUtil.instance;
                                StringBuilder sb = new StringBuilder();
                                StringBuilder append = sb.append(interned);
                                append.append(packageName);
                                append.append(StringDecoder.decode("").intern());
                                logUtil.warn(internTemp, sb.toString());
                                continue;
                            }
                            VerifyResult verifyResult = buildVerifyResult(packageInfo, HexUtils.toHexString(digest, true), packageName, resolveInfo.priority);
                            if (verifyResult != null) {
                                arrayList.add(verifyResult);
                            }
                        } else {
                            LogUtil logUtil = LogUtil.instance;
                            StringBuilder sb = new StringBuilder();
                            StringBuilder append = sb.append(interned);
                            append.append(packageName);
                            append.append(StringDecoder.decode("").intern());
                            logUtil.warn(internTemp, sb.toString());
                        }
                    }
                }
            } catch (PackageManager.NameNotFoundException unused) {
                LogUtil logUtil = LogUtil.instance;
                StringBuilder sb = new StringBuilder();
                StringBuilder append = sb.append(interned);
                append.append(packageName);
                append.append(StringDecoder.decode("").intern());
                logUtil.warn(internTemp, sb.toString());
            }
        }
        return arrayList;
    }

    private boolean checkCertificateMeta(Bundle bundle, String packageName, String signature) {
        String internTemp;
        LogUtil logUtil;
        if (!bundle.containsKey(metaDataKey) || !bundle.containsKey(metaDataValueKey)) {
            logUtil = LogUtil.instance;
            internTemp = StringDecoder.decode("").intern();
            StringBuilder sb = new StringBuilder();
            String interned = StringDecoder.decode("").intern();
            StringBuilder append = sb.append(interned);
            append.append(packageName);
            append.append(StringDecoder.decode("").intern());
            logUtil.warn(internTemp, sb.toString());
            return false;
        } else if (verifyCertificate(packageName + StringDecoder.decode("").intern() + signature, bundle.getString(metaDataKey), bundle.getString(metaDataValueKey))) {
            return true;
        } else {
            logUtil = LogUtil.instance;
            internTemp = StringDecoder.decode("").intern();
            String message = StringDecoder.decode("").intern();
            logUtil.warn(internTemp, message);
            return false;
        }
    }

    private boolean isAllowedSignature(String packageName, String signature) {
        String[] strArr;
        if (allowedSignatures.containsKey(packageName) && (strArr = allowedSignatures.get(packageName)) != null) {
            for (String allowed : strArr) {
                if (signature.equals(allowed)) {
                    return true;
                }
            }
        }
        return false;
    }

    private boolean verifyCertificate(String data, String signature, String certificates) {
        if (TextUtils.isEmpty(signature) || TextUtils.isEmpty(certificates)) {
            LogUtil.instance.warn(StringDecoder.decode("").intern(), StringDecoder
                .decode("").intern());
            return false;
        }
        List<X509Certificate> certificateChain = CertificateVerifier.extractCertificates(certificates);
        if (certificateChain.size() == 0) {
            LogUtil.instance.warn(StringDecoder.decode("").intern(), StringDecoder
                .decode("").intern());
            return false;
        } else if (!CertificateVerifier.validateCertificateChain(CertificateVerifier.loadDefaultCertificate(context),
                                                        certificateChain)) {
            LogUtil.instance.warn(StringDecoder.decode("").intern(), StringDecoder
                .decode("").intern());
            return false;
        } else {
            X509Certificate x509Certificate = certificateChain.get(0);
            if (!CertificateVerifier.verifySubjectField(x509Certificate, issuer)) {
                LogUtil.instance.warn(StringDecoder.decode("").intern(), StringDecoder
                    .decode("").intern());
                return false;
            } else if (!CertificateVerifier.verifyOtherSubjectField(x509Certificate, subject)) {
                LogUtil.instance.warn(StringDecoder.decode("").intern(), StringDecoder
                    .decode("").intern());
                return false;
            } else {
                byte[] dataBytes = null;
                try {
                    dataBytes = data.getBytes(StringDecoder.decode("").intern());
                } catch (UnsupportedEncodingException e) {
                    LogUtil.instance.warn(StringDecoder.decode("").intern(), StringDecoder
                        .decode("").intern(), e);
                }
                if (CertificateVerifier.verifySignature(x509Certificate,
                                                        dataBytes,
                                                        HexParser.parse(signature))) {
                    return true;
                }
                LogUtil.instance.warn(StringDecoder.decode("").intern(), StringDecoder
                    .decode("").intern());
                return false;
            }
        }
    }

    public List<VerifyResult> findVerifiedServices() {
        PackageManager packageManager = context.getPackageManager();
        List<ResolveInfo> queryComponents = queryComponents(packageManager);
        if (queryComponents.size() == 0) {
            return null;
        }
        if (TextUtils.isEmpty(vendorClassName)) {
            vendor = Build.MANUFACTURER;
        } else {
            vendor = lookupVendor(vendorClassName);
        }
        // 128 and 64 request the meta-data and the signatures of each package
        return verifyPackages(queryComponents, packageManager, queryFlags | 128 | 64);
    }

    public void configure(String action, String issuer, String subject, String metaDataKey, String metaDataValueKey, Map<String, String[]> allowedSignatures, Map<String, Integer> versionCodes, int queryFlags, List<String> requiredPackages, List<ServiceVerifyKit.MetaDataPair> requiredMetaData, int matchMode, String keyName, String vendorClassName, Intent queryIntent, ServiceVerifyKit.Builder.ComponentType componentType) {
        this.action = action;
        this.issuer = issuer;
        this.subject = subject;
        this.metaDataKey = metaDataKey;
        this.metaDataValueKey = metaDataValueKey;
        this.allowedSignatures = allowedSignatures;
        this.versionCodes = versionCodes;
        this.queryFlags = queryFlags;
        this.requiredPackages = requiredPackages;
        this.requiredMetaData = requiredMetaData;
        this.matchMode = matchMode;
        this.keyName = keyName;
        this.vendorClassName = vendorClassName;
        this.queryIntent = queryIntent;
        this.componentType = componentType;
    }

    public ServiceVerifier(Context context) {
        this.context = context;
    }
}
