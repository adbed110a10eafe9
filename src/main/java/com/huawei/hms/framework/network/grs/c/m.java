package com.huawei.hms.framework.network.grs.c;

import apkmanager.stringen.v1.StringDecoder;

import com.huawei.hms.framework.common.ExecutorsUtils;
import com.huawei.hms.framework.common.Logger;
import com.huawei.hms.framework.common.NetworkUtil;
import com.huawei.hms.framework.network.grs.a.a;
import com.huawei.hms.framework.network.grs.b_2;
import com.huawei.hms.framework.network.grs.report.b;
import com.huawei.hms.framework.network.grs.utils.d;

import java.util.Map;
import java.util.concurrent.CancellationException;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Future;

public class m
{
    ExecutorService a = ExecutorsUtils.newCachedThreadPool(StringDecoder._se_v1("").intern());
    a d_3;
    private final Object c = new Object();
    private Map<String, b> b = new ConcurrentHashMap(16);

    final void a(f response, b_2 callback) {
        if (callback != null) {
            String str = StringDecoder._se_v1("").intern();
            if (response == null) {
                Logger.v(str, StringDecoder._se_v1("").intern());
                callback.a();
            } else {
                Logger.v(str, StringDecoder._se_v1("").intern());
                callback.a(response);
            }
        }
    }

    public f a(com.huawei.hms.framework.network.grs.c.b.c reportCollector, String serviceName,
            com.huawei.hms.framework.network.grs.a.c queryOptions) {
        Future future;
        String str = StringDecoder._se_v1("").intern();
        Logger.d(StringDecoder._se_v1("").intern(), new StringBuilder(str).append(serviceName).toString());
        str = reportCollector.b().getGrsParasTag(false, true, reportCollector.a());
        Logger.v(StringDecoder._se_v1("").intern(), new StringBuilder(StringDecoder._se_v1("").intern()).append(str).toString());
        Object obj = this.c;
        synchronized (obj) {
            if (!NetworkUtil.isNetworkAvailable(reportCollector.a())) {
                return null;
            }
            d.a cached = d.a(str);
            b runningTask = (b) this.b.get(str);
            if (runningTask != null && runningTask.b()) {
                // reuse the request already running for the same parameters
                future = runningTask.a();
            } else if (cached != null && cached.a()) {
                return null;
            } else {
                Logger.d(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
                future = this.a.submit(new k(this, reportCollector, serviceName, queryOptions));
                this.b.put(str, new b(future));
            }
        }
        try {
            return (f) future.get();
        } catch (CancellationException e) {
            Logger.w(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern(), e);
            return null;
        } catch (ExecutionException e2) {
            Logger.w(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern(), e2);
            return null;
        } catch (InterruptedException e3) {
            Logger.w(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern(), e3);
            return null;
        }
    }

    public void a(com.huawei.hms.framework.network.grs.c.b.c reportCollector, b_2 resultCallback, String serviceName,
            com.huawei.hms.framework.network.grs.a.c queryOptions) {
        this.a.execute(new l(this, reportCollector, serviceName, queryOptions, resultCallback));
    }

    public void a(String str) {
        synchronized (this.c) {
            this.b.remove(str);
        }
    }

    public void a(a listener) {
        this.d_3 = listener;
    }
}
