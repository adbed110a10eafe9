package com.huawei.hms.framework.network.grs.cache;

import android.content.Context;

import com.huawei.hms.framework.network.grs.c.m;

/**
 * Handle that the address lookups share for one app: the address store, the request runner and the query options.
 */
public class GrsListener {
    private final AddressStore store;
    private final m runner;
    private final QueryOptions options = new QueryOptions();

    public GrsListener(Context context) {
        store = new AddressStore(context);
        runner = new m();
        runner.a(this);
    }

    public AddressStore a() {
        return store;
    }

    public m b() {
        return runner;
    }

    public QueryOptions c() {
        return options;
    }
}
