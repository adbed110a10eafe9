package com.huawei.hms.framework.network.grs.local.model;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/** One service of the local config: how its country is chosen, its address sets and country groups. */
public class ServiceInfo2 {
    private String name;
    private String routeBy;
    private final Map<String, ConfigItem> configItems = new ConcurrentHashMap<>(16);
    private List<CountryGroup> countryGroups;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getRouteBy() {
        return routeBy;
    }

    public void setRouteBy(String routeBy) {
        this.routeBy = routeBy;
    }

    public void addConfigItem(String itemName, ConfigItem item) {
        if (itemName != null && item != null) {
            configItems.put(itemName, item);
        }
    }

    /** The address set of a group id; null for a null or unknown id. */
    public ConfigItem getConfigItem(String itemName) {
        return itemName == null ? null : configItems.get(itemName);
    }

    public List<CountryGroup> getCountryGroups() {
        return countryGroups;
    }

    public void setCountryGroups(List<CountryGroup> countryGroups) {
        this.countryGroups = countryGroups;
    }
}
