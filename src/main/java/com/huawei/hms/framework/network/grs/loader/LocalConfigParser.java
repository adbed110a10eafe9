/*
 * Builds a local routing configuration from JSON text by overriding the GrsLocalLoader check
 * methods, each of which parses one document and reports 0 for success or -1 for failure. The
 * asset check resets serviceMap and stores the application name and cache-control value. The cache
 * check rebuilds countryGroups, and the fallback check adds services to serviceMap and
 * serviceNames. That fallback check calls parseServiceItems for each service's own country groups.
 * Most lookups try a primary key, then a fallback key, before logging and giving up.
 */
package com.huawei.hms.framework.network.grs.loader;

import android.content.Context;

import apkmanager.stringen.v1.H9fdfa14b;

import com.huawei.hms.framework.common.Logger;
import com.huawei.hms.framework.network.grs.local.model.ConfigItem;
import com.huawei.hms.framework.network.grs.local.model.CountryGroup;
import com.huawei.hms.framework.network.grs.local.model.GrsLocalConfig;
import com.huawei.hms.framework.network.grs.local.model.ServiceInfo2;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LocalConfigParser extends GrsLocalLoader {
    /**
     * The detailed flag is stored before checkAndLoad is called, so any check method reached
     * during that call already sees it; loaded becomes true only when checkAndLoad returns 0 and
     * otherwise keeps its prior value.
     */
    public LocalConfigParser(final Context context, boolean detailed) {
        this.detailed = detailed;
        if (checkAndLoad(H9fdfa14b._se_v1("").intern(), context, false) == 0) {
            loaded = true;
        }
    }

    @Override
    public int checkAssetConfig(String str) {
        // serviceMap is replaced before parsing, so a failed parse still leaves a fresh, empty
        // config in place of the previous one.
        serviceMap = new GrsLocalConfig();
        try {
            JSONObject root = new JSONObject(str);
            JSONObject application = root.getJSONObject(H9fdfa14b._se_v1("").intern());
            String name = application.getString(H9fdfa14b._se_v1("").intern());
            long cacheControl = application.getLong(H9fdfa14b._se_v1("").intern());
            JSONArray services = application.getJSONArray(H9fdfa14b._se_v1("").intern());
            serviceMap.setName(name);
            serviceMap.setCacheControl(cacheControl);
            // The services array is only tested for being empty, not parsed here; name and cache
            // control are already stored even when this returns -1.
            return (services == null || services.length() == 0) ? -1 : 0;
        } catch (JSONException e) {
            Logger.w(H9fdfa14b._se_v1("").intern(), H9fdfa14b._se_v1("").intern(), e);
            return -1;
        }
    }

    /**
     * Each key of jsonObject becomes one CountryGroup with that key as its id, and the first
     * argument is ignored. An empty list, never null, is returned for a null or empty object and
     * for a parse error. It is also returned when any group has a missing or empty country array,
     * which drops the groups already collected.
     */
    public List<CountryGroup> parseServiceItems(JSONArray jsonArray, JSONObject jsonObject) {
        String arrayKey = H9fdfa14b._se_v1("").intern();
        String tag = H9fdfa14b._se_v1("").intern();
        if (jsonObject == null || jsonObject.length() == 0) {
            return new ArrayList<>();
        }
        try {
            List<CountryGroup> groups = new ArrayList<>(16);
            Iterator<String> keys = jsonObject.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                CountryGroup countryGroup = new CountryGroup();
                countryGroup.setId(key);
                // getJSONObject and getString throw if a group is not an object or lacks a name or
                // description, and the catch below turns that into an empty list.
                JSONObject groupObject = jsonObject.getJSONObject(key);
                countryGroup.setName(groupObject.getString(H9fdfa14b._se_v1("").intern()));
                countryGroup.setDescription(groupObject.getString(H9fdfa14b._se_v1("").intern()));
                // the passed-in array is not used; each group reads its own
                JSONArray countries = null;
                // The country array is read under a primary key and then a fallback key; with
                // neither, countries stays null and the check below ends the whole parse.
                boolean hasArrayKey = groupObject.has(arrayKey);
                String fallbackArrayKey = H9fdfa14b._se_v1("").intern();
                if (hasArrayKey) {
                    countries = groupObject.getJSONArray(arrayKey);
                } else if (groupObject.has(fallbackArrayKey)) {
                    countries = groupObject.getJSONArray(fallbackArrayKey);
                } else {
                    Logger.w(tag, H9fdfa14b._se_v1("").intern());
                }
                // A set, so a country listed twice in one group is kept once.
                Set<String> countrySet = new HashSet<>(16);
                if (countries == null || countries.length() == 0) {
                    return new ArrayList<>();
                }
                for (int i = 0; i < countries.length(); i++) {
                    countrySet.add((String) countries.get(i));
                }
                countryGroup.setCountries(countrySet);
                groups.add(countryGroup);
            }
            return groups;
        } catch (JSONException e) {
            Logger.w(tag, H9fdfa14b._se_v1("").intern(), e);
            return new ArrayList<>();
        }
    }

    @Override
    public int checkCacheConfig(String str) {
        String arrayKey = H9fdfa14b._se_v1("").intern();
        String groupKey = H9fdfa14b._se_v1("").intern();
        String tag = H9fdfa14b._se_v1("").intern();
        // countryGroups is reset on every call, so groups never accumulate across calls.
        countryGroups = new ArrayList<>(16);
        try {
            JSONObject root = new JSONObject(str);
            boolean hasGroupKey = root.has(groupKey);
            String fallbackGroupKey = H9fdfa14b._se_v1("").intern();
            JSONObject groupsObject;
            if (hasGroupKey) {
                groupsObject = root.getJSONObject(groupKey);
            } else if (root.has(fallbackGroupKey)) {
                groupsObject = root.getJSONObject(fallbackGroupKey);
            } else {
                Logger.e(tag, H9fdfa14b._se_v1("").intern());
                groupsObject = null;
            }
            // A missing groups object is a failure, while a present but empty one is success with
            // no groups.
            if (groupsObject == null) {
                return -1;
            }
            if (groupsObject.length() == 0) {
                return 0;
            }
            Iterator<String> keys = groupsObject.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                CountryGroup countryGroup = new CountryGroup();
                countryGroup.setId(key);
                JSONObject groupObject = groupsObject.getJSONObject(key);
                // A group that is not an object or lacks a name or description throws here, and
                // the catch returns -1.
                countryGroup.setName(groupObject.getString(H9fdfa14b._se_v1("").intern()));
                countryGroup.setDescription(groupObject.getString(H9fdfa14b._se_v1("").intern()));
                boolean hasArrayKey = groupObject.has(arrayKey);
                String fallbackArrayKey = H9fdfa14b._se_v1("").intern();
                JSONArray countries;
                if (hasArrayKey) {
                    countries = groupObject.getJSONArray(arrayKey);
                } else if (groupObject.has(fallbackArrayKey)) {
                    countries = groupObject.getJSONArray(fallbackArrayKey);
                } else {
                    Logger.w(tag, H9fdfa14b._se_v1("").intern());
                    countries = null;
                }
                Set<String> countrySet = new HashSet<>(16);
                // A group without countries fails the whole check with -1, but the groups parsed
                // before it remain in countryGroups.
                if (countries == null || countries.length() == 0) {
                    return -1;
                }
                for (int i = 0; i < countries.length(); i++) {
                    countrySet.add((String) countries.get(i));
                }
                countryGroup.setCountries(countrySet);
                countryGroups.add(countryGroup);
            }
            return 0;
        } catch (JSONException e) {
            Logger.w(tag, H9fdfa14b._se_v1("").intern(), e);
            return -1;
        }
    }

    @Override
    public int checkFallbackConfig(String str) {
        String itemKey = H9fdfa14b._se_v1("").intern();
        String fallbackGroupKey = H9fdfa14b._se_v1("").intern();
        String groupKey = H9fdfa14b._se_v1("").intern();
        String tag = H9fdfa14b._se_v1("").intern();
        try {
            JSONObject root = new JSONObject(str);
            JSONObject services = root.getJSONObject(H9fdfa14b._se_v1("").intern());
            Iterator<String> keys = services.keys();
            while (keys.hasNext()) {
                String serviceName = keys.next();
                ServiceInfo2 serviceInfo = new ServiceInfo2();
                serviceInfo.setName(serviceName);
                // A service name already in serviceNames, from this document or an earlier call,
                // is skipped entirely. The name is recorded before its details are parsed, so if
                // that parse throws, the name stays recorded and a later call skips it.
                if (!serviceNames.contains(serviceName)) {
                    serviceNames.add(serviceName);
                    // Without the detailed flag, only names are collected and serviceMap is not
                    // touched.
                    if (detailed) {
                        JSONObject serviceObject = services.getJSONObject(serviceName);
                        serviceInfo.setRouteBy(serviceObject.getString(H9fdfa14b._se_v1("").intern()));
                        JSONArray items = serviceObject.getJSONArray(H9fdfa14b._se_v1("").intern());
                        for (int i = 0; i < items.length(); i++) {
                            JSONObject itemObject = (JSONObject) items.get(i);
                            ConfigItem configItem = new ConfigItem();
                            boolean hasItemKey = itemObject.has(itemKey);
                            String fallbackItemKey = H9fdfa14b._se_v1("").intern();
                            String itemName;
                            // The item name comes from the primary key, then the fallback key,
                            // then a default value, so every item gets some name.
                            if (hasItemKey) {
                                itemName = itemObject.getString(itemKey);
                            } else if (itemObject.has(fallbackItemKey)) {
                                itemName = itemObject.getString(fallbackItemKey);
                            } else {
                                Logger.v(tag, H9fdfa14b._se_v1("").intern());
                                itemName = H9fdfa14b._se_v1("").intern();
                            }
                            configItem.setName(itemName);
                            JSONObject addressObject = itemObject.getJSONObject(H9fdfa14b._se_v1("").intern());
                            // Every key of the address object is copied with its string value, so
                            // the item's URL map mirrors the JSON object key for key.
                            HashMap<String, String> addresses = new HashMap<>(16);
                            Iterator<String> addressKeys = addressObject.keys();
                            while (addressKeys.hasNext()) {
                                String addressKey = addressKeys.next();
                                addresses.put(addressKey, addressObject.getString(addressKey));
                            }
                            configItem.setUrls(addresses);
                            serviceInfo.addConfigItem(configItem.getName(), configItem);
                        }
                        List<CountryGroup> list = null;
                        // Country groups use the primary key first, then the fallback; with
                        // neither, the service is given a null list rather than an empty one.
                        if (serviceObject.has(groupKey)) {
                            list = parseServiceItems(null, serviceObject.getJSONObject(groupKey));
                        } else if (serviceObject.has(fallbackGroupKey)) {
                            list = parseServiceItems(null, serviceObject.getJSONObject(fallbackGroupKey));
                        } else {
                            Logger.v(tag, H9fdfa14b._se_v1("").intern());
                        }
                        serviceInfo.setCountryGroups(list);
                        // serviceMap is created here when it is still null, for example when
                        // checkAssetConfig has not run before this call.
                        if (serviceMap == null) {
                            serviceMap = new GrsLocalConfig();
                        }
                        serviceMap.addService(serviceName, serviceInfo);
                    }
                }
            }
            // Returns 0 even when every service was skipped as already known.
            return 0;
        } catch (JSONException e) {
            // A JSON error aborts the loop and returns -1, but services already added to
            // serviceMap and serviceNames before it are kept.
            Logger.w(tag, H9fdfa14b._se_v1("").intern(), e);
            return -1;
        }
    }
}
