package com.huawei.hms.framework.network.grs;

import com.huawei.hms.framework.network.grs.fetch.GrsResponse;

/** Callback of an asynchronous service-address query. */
public interface b_2 {
    /** The query gave no response. */
    void a();

    /** The query's response. */
    void a(GrsResponse response);
}
