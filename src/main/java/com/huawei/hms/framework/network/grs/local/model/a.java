package com.huawei.hms.framework.network.grs.local.model;

/** The local config as the array-format parser fills it. */
public class a extends GrsLocalConfig {
    /** Sets the config's name. */
    public void b(String name) {
        setName(name);
    }
}
