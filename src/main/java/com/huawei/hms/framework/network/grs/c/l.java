/*
 * Wraps the query in a Runnable; the fields only carry the constructor arguments through to run.
 */
package com.huawei.hms.framework.network.grs.c;

import com.huawei.hms.framework.network.grs.b_2;
import com.huawei.hms.framework.network.grs.cache.QueryOptions;
import com.huawei.hms.framework.network.grs.report.ReportCollector;

/** An asynchronous service-address query: runs the blocking query, then hands its response to the callback. */
public class l implements Runnable {
    private final m runner;
    private final ReportCollector collector;
    private final String serviceName;
    private final QueryOptions options;
    private final b_2 callback;

    public l(m runner, ReportCollector collector, String serviceName, QueryOptions options, b_2 callback) {
        this.runner = runner;
        this.collector = collector;
        this.serviceName = serviceName;
        this.options = options;
        this.callback = callback;
    }

    @Override
    public void run() {
        // The inner runner call with the collector, service and options finishes first. Its result
        // and the callback then go to the outer runner call.
        runner.a(runner.a(collector, serviceName, options), callback);
    }
}
