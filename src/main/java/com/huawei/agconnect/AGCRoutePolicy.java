package com.huawei.agconnect;

/** The data centre that the app's services are routed to. */
public enum AGCRoutePolicy {
    UNKNOWN,
    CHINA,
    GERMANY,
    RUSSIA,
    SINGAPORE
}
