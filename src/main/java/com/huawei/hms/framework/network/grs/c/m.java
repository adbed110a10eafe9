/*
 * Runs service lookups on one cached thread pool, either synchronously with the caller blocking on
 * a Future or asynchronously with the result handed to a callback. Synchronous lookups are keyed
 * by a parameter tag built from the collector's base info. A map of in-flight tasks under that tag
 * lets concurrent callers with equal parameters share one Future instead of starting another
 * request. The lock object c guards both the check-then-insert step and removal, and a(String)
 * drops an entry so the next lookup for that tag submits again.
 */
package com.huawei.hms.framework.network.grs.c;

import apkmanager.stringen.v1.StringDecoder;

import com.huawei.hms.framework.common.ExecutorsUtils;
import com.huawei.hms.framework.common.Logger;
import com.huawei.hms.framework.common.NetworkUtil;
import com.huawei.hms.framework.network.grs.cache.GrsListener;
import com.huawei.hms.framework.network.grs.b_2;
import com.huawei.hms.framework.network.grs.cache.QueryOptions;
import com.huawei.hms.framework.network.grs.fetch.GrsResponse;
import com.huawei.hms.framework.network.grs.report.ReportCollector;
import com.huawei.hms.framework.network.grs.report.b;
import com.huawei.hms.framework.network.grs.utils.ResponseCache;

import java.util.Map;
import java.util.concurrent.CancellationException;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Future;

public class m
{
    ExecutorService a = ExecutorsUtils.newCachedThreadPool(StringDecoder._se_v1("").intern());
    GrsListener d_3;
    private final Object c = new Object();
    /**
     * Entries are added and removed only while holding c, so one thread's check for a running task
     * cannot interleave with another thread's insert.
     */
    private Map<String, b> b = new ConcurrentHashMap(16);

    /**
     * A null response calls the no-argument a() on the callback, and a non-null one is passed to
     * a(response). A null callback makes the call do nothing.
     */
    final void a(GrsResponse response, b_2 callback) {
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

    public GrsResponse a(ReportCollector reportCollector, String serviceName,
            QueryOptions queryOptions) {
        Future future;
        String str = StringDecoder._se_v1("").intern();
        Logger.d(StringDecoder._se_v1("").intern(), new StringBuilder(str).append(serviceName).toString());
        // This tag is the key for both the response cache and the in-flight map, so two calls with
        // equal parameters meet on the same entries.
        str = reportCollector.getBaseInfo().getGrsParasTag(false, true, reportCollector.getContext());
        Logger.v(StringDecoder._se_v1("").intern(), new StringBuilder(StringDecoder._se_v1("").intern()).append(str).toString());
        Object obj = this.c;
        synchronized (obj) {
            // Without a network the call returns null at once, before the cache or running tasks
            // are consulted.
            if (!NetworkUtil.isNetworkAvailable(reportCollector.getContext())) {
                return null;
            }
            ResponseCache.CacheEntry cached = ResponseCache.getEntry(str);
            b runningTask = (b) this.b.get(str);
            if (runningTask != null && runningTask.b()) {
                // reuse the request already running for the same parameters
                future = runningTask.a();
            } else if (cached != null && cached.isValid()) {
                // A valid cached entry for this tag means no request is submitted and null is
                // returned.
                return null;
            } else {
                Logger.d(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
                // This branch is reached only when no task for the tag reports b() as true and no
                // valid cache entry exists. The new Future is recorded under the tag so later
                // callers reuse it.
                future = this.a.submit(new k(this, reportCollector, serviceName, queryOptions));
                this.b.put(str, new b(future));
            }
        }
        // The wait happens outside the lock, so lookups for other tags proceed while this thread
        // blocks. Cancellation, a failure inside the task and interruption are each logged and
        // turned into null.
        try {
            return (GrsResponse) future.get();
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

    public void a(ReportCollector reportCollector, b_2 resultCallback, String serviceName,
            QueryOptions queryOptions) {
        // The asynchronous path queues an l task on the same pool and returns at once, so the
        // result reaches resultCallback rather than the caller.
        this.a.execute(new l(this, reportCollector, serviceName, queryOptions, resultCallback));
    }

    /**
     * Removal takes the same lock as the check-and-insert step, so the next synchronous lookup for
     * this tag submits a fresh task.
     */
    public void a(String str) {
        synchronized (this.c) {
            this.b.remove(str);
        }
    }

    public void a(GrsListener listener) {
        this.d_3 = listener;
    }
}
