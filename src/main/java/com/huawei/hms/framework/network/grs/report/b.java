package com.huawei.hms.framework.network.grs.report;

import java.util.concurrent.Future;

/** A query in flight, shared by callers with the same parameters. */
public class b {
    private final Future<?> future;

    public b(Future<?> future) {
        this.future = future;
    }

    public Future<?> a() {
        return future;
    }

    /** True while the query still runs, so a caller can wait for it instead of asking again. */
    public boolean b() {
        return !future.isDone();
    }
}
