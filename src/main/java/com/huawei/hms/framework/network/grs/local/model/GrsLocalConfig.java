/*
 * Holds the parsed config with its services in a concurrent map keyed by name, so lookups and
 * additions may come from different threads.
 */
package com.huawei.hms.framework.network.grs.local.model;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/** The app's local address config: its name, cache time and services by name. */
public class GrsLocalConfig {
    private String name;
    private long cacheControl;
    private final Map<String, ServiceInfo2> services = new ConcurrentHashMap<>(16);

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setCacheControl(long cacheControl) {
        this.cacheControl = cacheControl;
    }

    public void addService(String serviceName, ServiceInfo2 service) {
        // ConcurrentHashMap rejects null keys and values, hence this check; adding a name again
        // replaces the earlier service.
        if (serviceName != null && service != null) {
            services.put(serviceName, service);
        }
    }

    public ServiceInfo2 getService(String serviceName) {
        // The null check matters here too, because get with a null key would throw
        // NullPointerException.
        return serviceName == null ? null : services.get(serviceName);
    }
}
