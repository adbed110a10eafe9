/*
 * Loads scan log entries that are stored in shared preferences as JSON array strings, and merges
 * the results from two preference files. loadItems either reads every allowed key of each file
 * (loadAll, which filters through retainAllowedKeys and then parseAll) or reads one key built from
 * sharedKey and scene (loadStringItems). It then combines the two maps with merge. parseInto is
 * the parser behind both paths: it turns one JSON array string into a list of entries and stores
 * that list in a map the caller passes in.
 */
package com.huawei.hms.scankit.core;

import android.content.Context;
import android.text.TextUtils;

import apkmanager.stringen.v1.StringDecoder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * Class for loading preference information
 *
 */
public class PreferenceLoader {


    /**
     * Loads the stored items from both preference files and merges them.
     *
     * @param context   Application Context.
     * @param sharedKey Value combined with scene into the preference key.
     * @param scene  Value combined with sharedKey into the preference key.
     * @return The merged items.
     */
    public static Map<String, List<ScanLogEntry>> loadItems(Context context, String sharedKey, String scene) {
        Map<String, List<ScanLogEntry>> defaultItems;
        Map<String, List<ScanLogEntry>> userItems;
        // When scene equals the fixed value or sharedKey is empty, all allowed keys are read from
        // both files; otherwise only the single key made from sharedKey and scene is read.
        if (StringDecoder._se_v1("").intern().equals(scene) || TextUtils.isEmpty(sharedKey)) {
            Logger2.info(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
            defaultItems = PreferenceLoader.loadAll(context, StringDecoder._se_v1("").intern());
            userItems = PreferenceLoader.loadAll(context, StringDecoder._se_v1("").intern());
        } else {
            String sharedPreKey = CacheUtil.joinWith(sharedKey, scene);
            defaultItems = PreferenceLoader.loadStringItems(context, StringDecoder._se_v1("").intern(), sharedPreKey);
            userItems = PreferenceLoader.loadStringItems(context, StringDecoder._se_v1("").intern(), sharedPreKey);
        }
        // The first file's entries come first in each merged list, followed by those of the second
        // file.
        return PreferenceLoader.merge(defaultItems, userItems);
    }

    /**
     * 读取缓存中的扫码记录数据的json字符串，解析并返回，key为返回map中的key
     * @param context Application Context.
     * @param sharedKey Configure the shared file name.
     * @param key 储存缓存数据的key字符。
     */
    public static Map<String, List<ScanLogEntry>> loadStringItems(Context context, String sharedKey, String key) {
        // A missing key yields an empty string, which parseInto treats as nothing to store, so the
        // returned map is empty.
        String itemsString = PreferenceHelper.getString(context, sharedKey, key, "");
        Map<String, List<ScanLogEntry>> result = new HashMap<>();
        parseInto(key, itemsString, result);
        return result;
    }

    /**
     * 读取缓存中的所有的扫码记录json字符串,解析并返回
     * @param context Application Context.
     * @param sharedKey Configure the shared file name.
     */
    public static Map<String, List<ScanLogEntry>> loadAll(Context context, String sharedKey) {
        // A null context gives a null map, and merge then returns the other side unchanged.
        if (context == null) {
            return null;
        }
        Map<String, ?> rawItems = PreferenceHelper.getPreferences(context, sharedKey).getAll();
        // This filters the map returned by getAll in place before parsing, so keys outside the
        // allowed set never reach parseAll.
        retainAllowedKeys(rawItems);
        return parseAll(rawItems);
    }


    /**
     * Removal goes through the iterator so the map can be changed during iteration; the passed map
     * must therefore be modifiable.
     */
    public static void retainAllowedKeys(Map<String, ?> items) {
        Iterator<? extends Map.Entry<String, ?>> iterator = items.entrySet().iterator();
        Set<String> allowedKeys = CacheUtil.expandKeys(Registry.getInstance().getAllowedKeys());
        while (iterator.hasNext()) {
            String key = iterator.next().getKey();
            if (!allowedKeys.contains(key)) {
                iterator.remove();
            }
        }
    }

    public static Map<String, List<ScanLogEntry>> parseAll(Map<String, ?> rawItems) {
        Map<String, List<ScanLogEntry>> result = new HashMap<>();
        for (Map.Entry<String, ?> menuItem : rawItems.entrySet()) {
            String key = menuItem.getKey();
            // Values of any type other than String are skipped, so their keys are absent from the
            // result.
            if (menuItem.getValue() instanceof String) {
                String menuString = (String) menuItem.getValue();
                parseInto(key, menuString, result);
            }
        }
        return result;
    }

    /**
     * An empty string, malformed JSON or an empty array leaves the map untouched. Objects that
     * fail to parse are skipped one by one, so an array of 3 whose second object fails is stored
     * as a list of 2. If every object fails, an empty list is stored under the key.
     */
    public static void parseInto(String key, String menuString, Map<String, List<ScanLogEntry>> mutableMemory) {
        String tag = StringDecoder._se_v1("").intern();
        List<ScanLogEntry> menusList = new ArrayList<>();
        JSONArray jsonArray;
        try {
            if (TextUtils.isEmpty(menuString)) {
                return;
            }
            jsonArray = new JSONArray(menuString);
        } catch (JSONException e) {
            Logger2.warn(tag, StringDecoder._se_v1("").intern());
            return;
        }
        if (jsonArray.length() == 0) {
            return;
        }
        for (int index = 0; index < jsonArray.length(); index++) {
            ScanLogEntry logEntry = new ScanLogEntry();
            try {
                logEntry.parseJson(jsonArray.getJSONObject(index));
                menusList.add(logEntry);
            } catch (JSONException e) {
                Logger2.warn(tag, StringDecoder._se_v1("").intern());
            }
        }

        mutableMemory.put(key, menusList);
    }


    /**
     * If one map is null, the other is returned, or a new empty map if both are. If either map is
     * empty, the other map object itself is returned. Otherwise each list from map1 gets map2's
     * list for the same key appended in place, so map1's lists are changed. For example, {a:[x]}
     * and {a:[y], b:[z]} give {a:[x,y], b:[z]}.
     */
    public static Map<String, List<ScanLogEntry>> merge(Map<String, List<ScanLogEntry>> map1,
                                                        Map<String, List<ScanLogEntry>> map2) {
        if (map1 == null || map2 == null) {
            return map1 != null ? map1 : map2 != null ? map2 : new HashMap<>();
        }
        if (map1.size() == 0 && map2.size() == 0) {
            return new HashMap<>();
        }

        if (map1.size() == 0) {
            return map2;
        }
        if (map2.size() == 0) {
            return map1;
        }
        Map<String, List<ScanLogEntry>> result = new HashMap<>();
        for (Map.Entry<String, List<ScanLogEntry>> menuEntry : map1.entrySet()) {
            String key = menuEntry.getKey();
            List<ScanLogEntry> menuList = menuEntry.getValue();
            if (map2.get(key) != null) {
                menuList.addAll(map2.get(key));
            }
            result.put(key, menuList);
        }
        // This adds only keys that map1 lacks, since shared keys were already combined in the
        // first loop.
        for (Map.Entry<String, List<ScanLogEntry>> menuEntry : map2.entrySet()) {
            if (!result.containsKey(menuEntry.getKey())) {
                result.put(menuEntry.getKey(), menuEntry.getValue());
            }
        }
        return result;
    }
}
