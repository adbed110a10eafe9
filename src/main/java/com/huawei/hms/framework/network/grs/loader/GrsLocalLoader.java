/*
 * Loads local routing configuration from JSON text in the app's assets and resolves, for one
 * service, the URL map that applies to a country context. checkAndLoad verifies one named asset
 * through checkConfig, which runs the subclass's cache, asset and fallback checks. It then scans
 * the asset root and parses every matching file via verifyCountryConfig into countryGroups,
 * serviceNames and serviceMap. The flag detailed decides whether routing details and country
 * groups are parsed at all, and initCountryMap turns the global groups into countryMap before
 * discarding them. resolveServiceMap returns null until loaded is true; int results use 0 for
 * success and -1 for failure.
 */
package com.huawei.hms.framework.network.grs.loader;

import android.content.Context;
import android.content.res.AssetManager;
import android.text.TextUtils;

import apkmanager.stringen.v1.StringDecoder;

import com.huawei.hms.framework.common.Logger;
import com.huawei.hms.framework.network.grs.GrsBaseInfo;
import com.huawei.hms.framework.network.grs.cache.GrsListener;
import com.huawei.hms.framework.network.grs.local.model.ConfigItem;
import com.huawei.hms.framework.network.grs.local.model.CountryGroup;
import com.huawei.hms.framework.network.grs.local.model.GrsLocalConfig;
import com.huawei.hms.framework.network.grs.local.model.ServiceInfo2;
import com.huawei.hms.framework.network.grs.utils.AssetReader;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Abstract loader for local GRS configuration.
 * Loads and parses local configuration, checked as cache, asset and fallback configuration.
 */
public abstract class GrsLocalLoader {
    /**
     * Service name to ServiceInfo2 index; it is created on the first service stored by
     * parseServices and read by resolveServiceMap, so it can be null before any detailed parse.
     */
    protected com.huawei.hms.framework.network.grs.local.model.GrsLocalConfig serviceMap;
    /**
     * Global country groups filled by parseCountryJson; initCountryMap copies its matches into
     * countryMap and then sets it to null.
     */
    protected List<com.huawei.hms.framework.network.grs.local.model.CountryGroup> countryGroups;
    /**
     * Country code to group id, used by resolveServiceMap for services that declare no country
     * groups of their own.
     */
    protected Map<String, String> countryMap = new ConcurrentHashMap<>(16);
    /**
     * While false, resolveServiceMap and therefore resolveValue return null; this class only reads
     * the flag.
     */
    protected boolean loaded = false;
    /**
     * When true, checkConfig also runs the cache check, verifyCountryConfig parses global country
     * groups, and parseServices reads routing, config items and country groups; when false only
     * service names are collected.
     */
    protected boolean detailed = false;
    /**
     * Names already parsed; parseServices skips a later service with the same name, so the first
     * occurrence across all files wins.
     */
    protected Set<String> serviceNames = new HashSet<>(16);


    /**
     * Feeds every root asset whose whole name matches a pattern to verifyCountryConfig. Returns 0
     * if at least one matching file parsed successfully, and -1 if none did or the listing is null
     * or empty. An IOException is logged and the state reached so far is returned.
     */
    private int scanAssets(Context paramContext) {
        String localUrlCat = StringDecoder.decode("").intern();

        int state = -1;
        try {
            AssetManager mngr = paramContext.getAssets();
            String[] files = mngr.list("");
            if (files == null || files.length <= 0) {
                return state;
            }

            // Load every asset whose name matches the pattern
            for (String name : files) {
                String regex = StringDecoder.decode("").intern();
                if (Pattern.matches(regex, name)) {
                    String fileContent = AssetReader.readAssetFile(name, paramContext);
                    if (verifyCountryConfig(fileContent) == 0) {
                        String logInfo = StringDecoder.decode("").intern();
                        Logger.i(localUrlCat, logInfo);
                        // Once set, state stays 0; later failing files do not reset it.
                        state = 0;
                    }
                }
            }
        } catch (IOException e) {
            String localUrlNotice = StringDecoder.decode("").intern();
            Logger.w(localUrlCat, localUrlNotice);
        }
        return state;
    }

    /**
     * Reads one asset and returns 0 only if checkConfig accepts its text; any nonzero check result
     * is collapsed to -1.
     */
    private int verifyFile(String fileName, Context context) {
        String readFile = AssetReader.readAssetFile(fileName, context);

        if (checkConfig(readFile) == 0) {
            String providerLog = StringDecoder.decode("").intern();
            String sucContent = StringDecoder.decode("").intern();
            Logger.i(providerLog, sucContent);
            return 0;
        }
        return -1;
    }

    /**
     * Builds a relationship map between countries and groups.
     *
     * @param countryGroups List of country groups
     * @param baseInfo GRS base information
     * @param countryName Country name
     * @return Country to group id map
     */
    private Map<String, String> buildCountryMap(
            List<com.huawei.hms.framework.network.grs.local.model.CountryGroup> countryGroups,
            GrsBaseInfo baseInfo, String countryName) {
        // A fresh map per call keeps service-specific groups from altering the shared countryMap;
        // it starts with one fixed default entry.
        Map<String, String> map = new ConcurrentHashMap<>(16);
        String mapCfgPathKey = StringDecoder.decode("").intern();
        String mapCfgPathValue = StringDecoder.decode("").intern();
        map.put(mapCfgPathKey, mapCfgPathValue);
        // Later groups overwrite earlier ones, so a country listed in groups G1 and G2 ends up
        // mapped to G2.
        for (com.huawei.hms.framework.network.grs.local.model.CountryGroup group : countryGroups) {
            if (group.getCountries().contains(baseInfo.getIssueCountry())) {
                map.put(baseInfo.getIssueCountry(), group.getId());
            }
            if (group.getCountries().contains(baseInfo.getRegCountry())) {
                map.put(baseInfo.getRegCountry(), group.getId());
            }
            if (group.getCountries().contains(baseInfo.getSerCountry())) {
                map.put(baseInfo.getSerCountry(), group.getId());
            }
            if (group.getCountries().contains(countryName)) {
                String msgRelFilePos = StringDecoder.decode("").intern();
                String msgRelFileExpPos = StringDecoder.decode("").intern();
                Logger.v(msgRelFilePos, msgRelFileExpPos);
                map.put(countryName, group.getId());
            }
        }
        return map;
    }

    /**
     * Runs the cache, asset and fallback checks on the given configuration.
     *
     * @return 0 success; otherwise the result of the first failing check
     */
    private int checkConfig(String config) {
        // Null or empty text fails before any subclass check runs.
        if (TextUtils.isEmpty(config)) {
            return -1;
        }
        // Check cache config
        if (detailed) {
            int check = checkCacheConfig(config);
            if (check != 0) {
                return check;
            }
        }
        // Check assets config
        int check = checkAssetConfig(config);
        if (check != 0) {
            return check;
        }
        // Check fallback config
        return checkFallbackConfig(config);
    }

    /**
     * Parses one config text: global country groups first, then the services list. A failed
     * country parse returns -1 before services are read; otherwise the result of parseServiceJson
     * is returned.
     */
    private int verifyCountryConfig(String config) {
        if (TextUtils.isEmpty(config)) {
            return -1;
        }

        // Country groups are only parsed once
        if (detailed && (countryGroups == null || countryGroups.isEmpty())) {
            if (0 != parseCountryJson(config)) {
                return -1;
            }
        }

        return parseServiceJson(config);
    }

    /**
     * Subclass hook run by checkConfig on every verified config; a nonzero result stops
     * checkConfig before the fallback check.
     */
    public abstract int checkAssetConfig(String config);

    /**
     * With reload true, a failed verification returns -1 without scanning. With reload false, the
     * scan runs anyway. The scan's result is not used, so 0 is returned whenever the verification
     * step is passed.
     */
    protected int checkAndLoad(String assetFileName, Context context, boolean reload) {
        // Verify the given asset file
        if (verifyFile(assetFileName, context) != 0) {
            if (reload) {
                return -1;
            }
        }
        // Scan assets directory for configuration files
        scanAssets(context);
        return 0;
    }

    public GrsLocalConfig getServiceMap() {
        return serviceMap;
    }

    /**
     * Looks up key in the URL map that resolveServiceMap yields for the service; bUseCache is
     * passed on as bFromCache. The result is null when there is no map or the key is absent.
     */
    public String resolveValue(Context context, GrsListener grsListener, GrsBaseInfo baseInfo, String serviceName,
                               String key, boolean bUseCache) {
        // Stays null; it only serves as the return value of the no-map branch.
        String url = null;
        // Resolve the service's address map
        Map<String, String> map = resolveServiceMap(context, grsListener, baseInfo, serviceName, bUseCache);
        if (map == null) {
            String msgTestByDo = StringDecoder.decode("").intern();
            String msgBinder = StringDecoder.decode("").intern();
            Logger.w(msgTestByDo, msgBinder, serviceName);
            return url;
        }
        // Get the value corresponding to the key
        return map.get(key);
    }

    /**
     * Builds groups from array entries, each needing id, name and description strings plus a
     * country list under one of two keys. Null or empty input, a JSONException, or any entry
     * without countries yields an empty list. The result is never null.
     */
    public List<CountryGroup> parseCountryGroups(JSONArray jsonArray) {
        final String objArrayName = StringDecoder.decode("").intern();
        final String logTag = StringDecoder.decode("").intern();
        if (jsonArray != null && jsonArray.length() != 0) {
            try {

                List<CountryGroup> serviceCountryGroups = new ArrayList<>(16);
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject obj = jsonArray.getJSONObject(i);
                    CountryGroup item = new CountryGroup();
                    final String idKey = StringDecoder.decode("").intern();
                    item.setId(obj.getString(idKey));
                    final String nameKey = StringDecoder.decode("").intern();
                    item.setName(obj.getString(nameKey));
                    final String descriptionKey = StringDecoder.decode("").intern();
                    item.setDescription(obj.getString(descriptionKey));
                    // The first key is preferred; the second is consulted only when the first is
                    // absent.
                    boolean bGroup = obj.has(objArrayName);
                    final String jsoGroupsKey = StringDecoder.decode("").intern();
                    JSONArray groupsArray = null;
                    if (bGroup) {
                        groupsArray = obj.getJSONArray(objArrayName);
                    } else if (obj.has(jsoGroupsKey)) {
                        groupsArray = obj.getJSONArray(jsoGroupsKey);
                    } else {
                        String noGroupsKey = StringDecoder.decode("").intern();
                        Logger.w(logTag, noGroupsKey);
                    }
                    // A set, so duplicate country codes within one group collapse.
                    Set<String> countries = new HashSet<>(16);
                    if (groupsArray != null && groupsArray.length() != 0) {
                        for (int j = 0; j < groupsArray.length(); j++) {
                            countries.add((String) groupsArray.get(j));
                        }
                        item.setCountries(countries);
                    } else {
                        // Returning here discards groups already built: with three entries where
                        // the second has no countries, the first is dropped too and an empty list
                        // comes back.
                        return new ArrayList<>();
                    }
                    serviceCountryGroups.add(item);
                }
                return serviceCountryGroups;
            } catch (JSONException e) {
                final String errorMsg = StringDecoder.decode("").intern();
                Logger.w(logTag, errorMsg, e);
            }
        }
        return new ArrayList<>();
    }

    public Map<String, String> resolveServiceMap(Context context, GrsListener grsListener, GrsBaseInfo baseInfo,
                                                 String serviceName, boolean bFromCache) {
        // The steps below run in order, and each failing one returns null: loaded gate, service
        // map, service lookup, country resolution, then config item lookup.
        if (!loaded) {
            return null;
        }
        GrsLocalConfig sMap = serviceMap;
        final String notFoundKey = StringDecoder.decode("").intern();
        if (sMap == null) {
            String nullSMpMsg = StringDecoder.decode("").intern();
            Logger.w(notFoundKey, nullSMpMsg);
            return null;
        }

        ServiceInfo2 serviceInfo = sMap.getService(serviceName);
        if (serviceInfo == null) {
            String notFoundValue = StringDecoder.decode("").intern();
            Logger.w(notFoundKey, notFoundValue, serviceName);
            return null;
        }
        // Resolve the country for this service
        String tAppCountry = com.huawei.hms.framework.network.grs.b.f.a(context, grsListener, serviceInfo.getRouteBy(), baseInfo,
                bFromCache);
        // No country could be resolved for the service's routeBy, so there is nothing to map to a
        // group.
        if (tAppCountry == null) {
            String testMsg = StringDecoder.decode("").intern();
            String routeBy = serviceInfo.getRouteBy();
            Logger.w(notFoundKey, testMsg, routeBy);
            return null;
        }

        List<CountryGroup> cfgGroups = serviceInfo.getCountryGroups();
        Map<String, String> countryMap = this.countryMap;
        // Service-specific groups take priority; with no or empty groups, the shared countryMap
        // filled by initCountryMap is used instead.
        if (cfgGroups != null && cfgGroups.size() != 0) {
            countryMap = buildCountryMap(cfgGroups, baseInfo, tAppCountry);
        }
        // The country is turned into a group id, which names the config item, because
        // parseServices stores items under their names. Example: resolved country XX in group G1
        // selects the item named G1 and returns its URL map.
        String appCountryCode = countryMap.get(tAppCountry);
        ConfigItem item = serviceInfo.getConfigItem(appCountryCode);
        if (item == null) {
            return null;
        } else {
            return item.getUrls();
        }
    }

    /**
     * Adds a fixed default entry, then maps the issue, registration and service countries to group
     * ids, with later groups overwriting earlier ones. A second call after the reset below only
     * re-adds the default entry.
     */
    public void initCountryMap(GrsBaseInfo base) {
        // Set the default entry
        String countryNoException = StringDecoder.decode("").intern();
        String countryExcNo = StringDecoder.decode("").intern();
        countryMap.put(countryNoException, countryExcNo);

        // Without global groups, countryMap holds only the default entry.
        if (countryGroups == null || countryGroups.isEmpty()) {
            return;
        }

        // Map the base info's countries to their groups
        for (CountryGroup group : countryGroups) {
            if (group.getCountries().contains(base.getIssueCountry())) {
                countryMap.put(base.getIssueCountry(), group.getId());
            }

            if (group.getCountries().contains(base.getRegCountry())) {
                countryMap.put(base.getRegCountry(), group.getId());
            }

            if (group.getCountries().contains(base.getSerCountry())) {
                countryMap.put(base.getSerCountry(), group.getId());
            }
        }
        // Clearing the groups makes the next verifyCountryConfig in detailed mode parse global
        // groups again.
        countryGroups = null;
    }

    /**
     * Checks the given configuration as cache configuration.
     *
     * @param config Configuration content
     * @return 0 success
     */
    public abstract int checkCacheConfig(String config);

    /**
     * Returns the live set, not a copy made here.
     */
    public Set<String> getServiceNames() {
        return serviceNames;
    }

    /**
     * For each service object: read its name, skip duplicates, and stop after recording the name
     * unless detailed. Otherwise read routeBy, config items and country groups, then store the
     * result in serviceMap. A missing required key throws JSONException to the caller; services
     * stored earlier stay in serviceMap.
     */
    protected void parseServices(JSONArray details_array) throws JSONException {
        if (details_array == null || details_array.length() == 0) {
            return;
        }

        for (int i = 0; i < details_array.length(); i++) {
            JSONObject service_object = details_array.getJSONObject(i);
            // Get service configuration
            ServiceInfo2 serviceInfo = new ServiceInfo2();
            String serviceName = service_object.getString(StringDecoder.decode("").intern());
            serviceInfo.setName(serviceName);

            // The name is recorded before any detailed field is read, so a service whose details
            // fail to parse is still skipped in later files.
            if (!serviceNames.contains(serviceName)) {
                serviceNames.add(serviceName);
            } else {
                continue;
            }

            // In non-detailed mode serviceNames is the only output and serviceMap is not touched.
            if (!detailed) {
                continue;
            }

            // Get and set the service's routing
            final String routeByKey = StringDecoder.decode("").intern();
            String routeBy = service_object.getString(routeByKey);
            serviceInfo.setRouteBy(routeBy);

            // Get and set service configuration group information
            final String srvCfgKey = StringDecoder.decode("").intern();
            JSONArray cfgArray = service_object.getJSONArray(srvCfgKey);
            final String logTag = StringDecoder.decode("").intern();
            for (int cfg = 0; cfg < cfgArray.length(); cfg++) {
                // The cast requires each config entry to be a JSON object.
                JSONObject configObj = (JSONObject) cfgArray.get(cfg);
                ConfigItem configItem = new ConfigItem();

                String srvCfgNameKey = StringDecoder.decode("").intern();
                String cfgNameFromJson;
                // The name comes from the first key, else the second key, else a fixed default
                // name.
                if (configObj.has(srvCfgNameKey)) {
                    cfgNameFromJson = configObj.getString(srvCfgNameKey);
                } else {
                    srvCfgNameKey = StringDecoder.decode("").intern();
                    if (configObj.has(srvCfgNameKey)) {
                        cfgNameFromJson = configObj.getString(srvCfgNameKey);
                    } else {
                        String noCfgNameMsg = StringDecoder.decode("").intern();
                        Logger.v(logTag, noCfgNameMsg);
                        cfgNameFromJson = StringDecoder.decode("").intern();
                    }
                }
                configItem.setName(cfgNameFromJson);

                final String srvCfgUrlKey = StringDecoder.decode("").intern();
                JSONObject urlObject = configObj.getJSONObject(srvCfgUrlKey);
                Map<String, String> urlMap = new HashMap<>(16);
                // Every key of the URL object is copied as-is, so the URL map mirrors the JSON
                // object.
                for (Iterator<String> urlArra = urlObject.keys(); urlArra.hasNext(); ) {
                    String dynaUrlKey = urlArra.next();
                    String urlValue = urlObject.getString(dynaUrlKey);
                    urlMap.put(dynaUrlKey, urlValue);
                }
                configItem.setUrls(urlMap);

                serviceInfo.addConfigItem(configItem.getName(), configItem);
            }

            List<CountryGroup> countryGroups = null;
            final String countryGroupKey = StringDecoder.decode("").intern();
            final String countryExc = StringDecoder.decode("").intern();
            // The first key wins. With neither key, or an empty parse result, the service keeps no
            // groups and resolveServiceMap falls back to the shared countryMap.
            if (service_object.has(countryGroupKey)) {
                JSONArray groupArray = service_object.getJSONArray(countryGroupKey);
                countryGroups = parseCountryGroups(groupArray);
            } else if (service_object.has(countryExc)) {
                JSONArray groupArray = service_object.getJSONArray(countryExc);
                countryGroups = parseCountryGroups(groupArray);
            } else {
                Logger.i(logTag, StringDecoder.decode("").intern());
            }
            serviceInfo.setCountryGroups(countryGroups);
            // Created lazily, so a config set with no detailed services leaves serviceMap null.
            if (serviceMap == null) {
                serviceMap = new GrsLocalConfig();
            }
            serviceMap.addService(serviceName, serviceInfo);
        }
    }

    /**
     * Resets countryGroups first, so a failure leaves an empty list instead of groups from an
     * earlier file. Returns -1 for invalid JSON or when neither top-level key is present. A
     * present but invalid array still returns 0 with no groups, because parseCountryGroups reports
     * errors only by returning an empty list.
     */
    public int parseCountryJson(String config) {
        String countryGroupString = StringDecoder.decode("").intern();
        String grsException = StringDecoder.decode("").intern();
        countryGroups = new ArrayList<>(16);
        try {
            JSONObject jsonObject = new JSONObject(config);
            JSONArray jsochildArray = null;
            String exceptionString = StringDecoder.decode("").intern();
            if (jsonObject.has(countryGroupString)) {
                jsochildArray = jsonObject.getJSONArray(countryGroupString);
            } else if (jsonObject.has(exceptionString)) {
                jsochildArray = jsonObject.getJSONArray(exceptionString);
            } else {
                String notParseLog = StringDecoder.decode("").intern();
                Logger.e(grsException, notParseLog);
            }
            if (jsochildArray != null) {
                countryGroups.addAll(parseCountryGroups(jsochildArray));
            } else {
                return -1;
            }
        } catch (JSONException e) {
            Logger.w(grsException, StringDecoder.decode("").intern(), e);
            return -1;
        }
        return 0;
    }

    public boolean isLoaded() {
        return loaded;
    }

    /**
     * Two try blocks separate unparsable text from a missing or malformed services array; both
     * cases are logged and return -1.
     */
    public int parseServiceJson(String config) {
        String trueString = StringDecoder.decode("").intern();
        JSONObject jsonObject;
        try {
            jsonObject = new JSONObject(config);
        } catch (JSONException exc) {
            String grsString = StringDecoder.decode("").intern();
            Logger.w(trueString, grsString, exc);
            return -1;
        }

        try {
            String dataString = StringDecoder.decode("").intern();
            JSONArray dataArry = jsonObject.getJSONArray(dataString);
            // A failure partway through can leave earlier services already stored, so -1 does not
            // mean nothing was added.
            parseServices(dataArry);
        } catch (JSONException e) {
            String trueString1 = StringDecoder.decode("").intern();
            String grsString = StringDecoder.decode("").intern();
            Logger.w(trueString1, grsString, e);
            return -1;
        }
        return 0;
    }

    /**
     * Checks the given configuration as fallback configuration.
     *
     * @param config Configuration content
     * @return 0 success
     */
    public abstract int checkFallbackConfig(String config);
}
