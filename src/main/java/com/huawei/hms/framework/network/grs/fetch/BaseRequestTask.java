package com.huawei.hms.framework.network.grs.fetch;

import android.content.Context;

import com.huawei.hms.framework.network.grs.GrsBaseInfo;
import com.huawei.hms.framework.network.grs.cache.QueryOptions;

/** What one request to a service-address server needs. */
public abstract class BaseRequestTask {
    /** Request status of a first try. */
    public static final int STATUS_FIRST = 0;
    /** Request status of a try on a further server. */
    public static final int STATUS_RETRY = 1;

    private final String url;
    private final int retryTimes;
    private final ResultCallback resultCallback;
    private final Context context;
    private final String serviceName;
    private final GrsBaseInfo baseInfo;
    private final QueryOptions queryOptions;

    protected BaseRequestTask(String url, int retryTimes, ResultCallback resultCallback, Context context,
        String serviceName, GrsBaseInfo baseInfo, QueryOptions queryOptions) {
        this.url = url;
        this.retryTimes = retryTimes;
        this.resultCallback = resultCallback;
        this.context = context;
        this.serviceName = serviceName;
        this.baseInfo = baseInfo;
        this.queryOptions = queryOptions;
    }

    public String getUrl() {
        return url;
    }

    public Context getContext() {
        return context;
    }

    public String getServiceName() {
        return serviceName;
    }

    public GrsBaseInfo getBaseInfo() {
        return baseInfo;
    }

    /** {@link #STATUS_FIRST} for the first server, {@link #STATUS_RETRY} for the next ones. */
    public int getRequestStatus() {
        return retryTimes == 0 ? STATUS_FIRST : STATUS_RETRY;
    }

    public ResultCallback getResultCallback() {
        return resultCallback;
    }

    public QueryOptions getQueryOptions() {
        return queryOptions;
    }
}
