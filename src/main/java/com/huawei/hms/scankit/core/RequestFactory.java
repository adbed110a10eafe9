/*
 * Static builders create the data for register, login and token requests and a device information
 * map. Each fills a new object from AppContext values, ConfigManager signatures and caller
 * arguments. loadCachedConfig refreshes ConfigCache before reading it. No state is kept between
 * calls.
 */
package com.huawei.hms.scankit.core;

import android.os.Build;
import android.text.TextUtils;

import apkmanager.stringen.v1.StringDecoder;
import com.huawei.hms.scankit.p.la;

import java.util.HashMap;
import java.util.Map;

/**
 * 工厂类，用于生产各种请求的数据
 *
 */
public class RequestFactory {

    /**
     * 获取缓存的服务端配置
     *
     * @return 缓存的配置，摘要为空时返回 null
     */
    public static K loadCachedConfig() {
        String TAG = StringDecoder._se_v1("").intern();
        Logger2.info(TAG, StringDecoder._se_v1("").intern());
        // The refresh must come first so that the digest check and the key read both see the
        // refreshed cache.
        ConfigCache.instance.refresh();
        // An empty or null digest returns null, so callers must handle a missing configuration.
        if (TextUtils.isEmpty(ConfigCache.instance.getDigest())) {
            Logger2.warn(TAG, StringDecoder._se_v1("").intern());
            return null;
        }
        return new K(ConfigCache.instance.getKey());
    }

    /**
     * 创建注册请求数据
     *
     * @return 构造好的数据
     */
    public static la createSignedRequest(String deviceId, String sSec) {
        //构造请求数据
        la appRequest = new la();
        // The signature comes from ConfigManager using the device id and sSec; field a is the only
        // one set here.
        appRequest.a = ConfigManager.getInstance().buildRegisterSignature(deviceId, sSec);
        return appRequest;
    }

    /**
     * 创建登陆请求数据
     *
     * @return 构造好的数据
     */
    public static AuthRequest createAuthRequest(String identify, String remainNum, String insId,
        String deviceId) {
        final AuthRequest request = new AuthRequest();
        request.setIdentify(identify);
        request.setAppId(AppContext.getAppId());
        request.setRemainNum(remainNum);
        request.setDeviceId(deviceId);
        // The arguments string is a fixed prefix, then insId, then a fixed suffix; StringBuffer
        // appends a null insId as "null".
        final StringBuffer httpArgs = new StringBuffer(StringDecoder._se_v1("").intern());
        httpArgs.append(insId).append(StringDecoder._se_v1("").intern());
        request.setHttpArgs(httpArgs.toString());
        return request;
    }

    /**
     * 创建令牌请求数据
     *
     * @return 构造好的数据
     */
    public static MetaResult createTokenRequest(String sSec, String deviceId, String remain) {
        //构造请求数据
        MetaResult request = new MetaResult();
        request.setClientId(AppContext.getClientId());

        request.setPackageName(AppContext.getPackageName());
        request.setRemain(remain);
        // Unlike createSignedRequest, this uses the token signature builder on the same deviceId
        // and sSec inputs.
        request.setSignature(ConfigManager.getInstance().buildTokenSignature(deviceId, sSec));
        return request;
    }


    /**
     * 生成设备信息
     *
     * @return 设备信息
     */
    public static Map<String, String> buildDeviceInfo(String insId, String os) {
        // Each call builds a fresh HashMap from AppContext, Build.MODEL and the arguments; null
        // arguments are stored as null values, which HashMap allows.
        Map<String, String> deviceInfo = new HashMap<>();
        // 识别号
        String h = AppContext.getAppId();
        deviceInfo.put(StringDecoder._se_v1("").intern(), h);
        String m = AppContext.getAppVersion();
        deviceInfo.put(StringDecoder._se_v1("").intern(), m);
        deviceInfo.put(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
        deviceInfo.put(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
        String c = Build.MODEL;
        deviceInfo.put(StringDecoder._se_v1("").intern(), c);
        deviceInfo.put(StringDecoder._se_v1("").intern(), insId);
        Object[] valObj = new Object[] {os};

        // The os value is logged through Logger2.infoFormat and then stored as the last entry.
        Logger2.infoFormat(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern(), valObj);
        deviceInfo.put(StringDecoder._se_v1("").intern(), os);
        return deviceInfo;
    }
}
