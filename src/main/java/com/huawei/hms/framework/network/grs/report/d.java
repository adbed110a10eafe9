package com.huawei.hms.framework.network.grs.report;

import java.util.List;

/** Config of the service-address servers: their base URLs, two query paths and the query timeout. */
public class d {
    private List<String> servers;
    private String queryPath;
    private String fallbackQueryPath;
    private int queryTimeout;

    /** Sets the servers' base URLs. */
    public void a(List<String> servers) {
        this.servers = servers;
    }

    /** Sets the query path. */
    public void b(String path) {
        this.queryPath = path;
    }

    /** Sets the path used when the query path is empty. */
    public void a(String path) {
        this.fallbackQueryPath = path;
    }

    /** Sets the query timeout in seconds. */
    public void a(int seconds) {
        this.queryTimeout = seconds;
    }

    public List<String> getServers() {
        return servers;
    }

    public String getQueryPath() {
        return queryPath == null || queryPath.isEmpty() ? fallbackQueryPath : queryPath;
    }
}
