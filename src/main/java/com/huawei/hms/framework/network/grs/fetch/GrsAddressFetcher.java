/*
 * Looks up a stored address and expiry string through the listener, passes the address through
 * AddressResolver, and returns it as is while it is non-empty and ExpiryChecker does not report
 * the expiry as passed. Otherwise it builds a ReportCollector for the service and, when query
 * options exist, merges the collector's JSON into their stored content. It then either waits for a
 * GrsResponse and resolves its data, or hands the same arguments to a call that returns nothing
 * used here and keeps the current address.
 */
package com.huawei.hms.framework.network.grs.fetch;

import android.content.Context;
import android.text.TextUtils;

import apkmanager.stringen.v1.StringDecoder;

import com.huawei.hms.framework.common.Logger;
import com.huawei.hms.framework.network.grs.AddressResolver;
import com.huawei.hms.framework.network.grs.GrsBaseInfo;
import com.huawei.hms.framework.network.grs.cache.GrsListener;
import com.huawei.hms.framework.network.grs.cache.QueryOptions;
import com.huawei.hms.framework.network.grs.report.ReportCollector;
import com.huawei.hms.framework.network.grs.utils.ExpiryChecker;

import org.json.JSONException;

/**
 * 地址提供类
 */
public class GrsAddressFetcher {
    private Context context; // 上下文

    private GrsListener cache; // 服务提供

    private GrsBaseInfo baseInfo; // GrsBaseInfo 保存信息

    public GrsAddressFetcher(Context context, GrsListener cache, GrsBaseInfo info) {
        this.context = context;
        baseInfo = info;
        this.cache = cache;
    }

    /**
     * flag selects the branch taken when a refresh is needed: true waits for a response and may
     * replace the address, false returns the current address, which may be empty.
     */
    public String getAddress(boolean flag) {
        String address = cache.a().a(StringDecoder._se_v1("").intern(), ""); // 获取地址

        String serviceName = StringDecoder._se_v1("").intern();

        String reportNetCheckResult = StringDecoder._se_v1("").intern();

        address = AddressResolver.resolveAddress(address, serviceName, reportNetCheckResult);
        String message = StringDecoder._se_v1("").intern() + address;
        String tag = StringDecoder._se_v1("").intern();
        Logger.i(tag, message); // 获取到了服务Url

        String expireTimeStr = cache.a().a(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern()); // 返回到期时间

        // Stays 0 when the stored string is empty, fails the pattern match or overflows a long;
        // that 0 still goes to ExpiryChecker below.
        long expireTime = 0;
        if (!TextUtils.isEmpty(expireTimeStr) && expireTimeStr.matches(StringDecoder._se_v1("").intern())) {
            try {
                expireTime = Long.parseLong(expireTimeStr);
            } catch (NumberFormatException numberFormatException) {
                // 到期时间解析错误
                Logger.w(tag, StringDecoder._se_v1("").intern(), numberFormatException);
            }
        }

        if (TextUtils.isEmpty(address) || ExpiryChecker.isExpired(expireTime)) { // 服务url为空 || 缓存过期
            ReportCollector collector = new ReportCollector(baseInfo, context);
            // Registered before buildJson is called below, and the same collector is passed on to
            // the query call.
            collector.addItem(serviceName);

            QueryOptions queryOptions = cache.c();
            if (queryOptions != null) {
                String CONTENT = StringDecoder._se_v1("").intern();
                // This local shadows the field only inside this block, so cache.b() further down
                // still uses the field.
                String cache = queryOptions.a(CONTENT, "");
                String json = null;
                try {
                    json = com.huawei.hms.framework.network.grs.c.n.a(cache, collector.buildJson());
                } catch (JSONException exception) {
                    Logger.w(tag, StringDecoder._se_v1("").intern(), exception); // JSON格式转换异常
                }
                // On a JSONException json stays null, so the stored content is left unchanged
                // rather than cleared.
                if (!TextUtils.isEmpty(json)) {
                    queryOptions.b(CONTENT, json);
                }
            }

            if (flag) { // 是否同步
                // A null response leaves address as it was, possibly empty or past its expiry, and
                // that is what gets returned.
                GrsResponse response = cache.b().a(collector, serviceName, queryOptions); // 同步查询
                if (response != null) {
                    address = AddressResolver.resolveAddress(response.getResponseData(), serviceName, reportNetCheckResult);
                }
                Logger.i(tag, StringDecoder._se_v1("").intern() + address);
            } else {
                Logger.i(tag, StringDecoder._se_v1("").intern());
                // queryOptions may be null here if cache.c() returned none; it is passed on
                // unchanged.
                cache.b().a(collector, null, serviceName, queryOptions);
            }
        }
        return address;
    }
}
