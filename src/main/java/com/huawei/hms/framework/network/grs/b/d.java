/*
 * Parses a JSON application configuration into inherited model fields. a(String) builds this.a
 * from the first object of a root array. b(String) fills this.b with country-group models, and
 * e(String) hands off to the inherited d(String). The constructor passes the configured app config
 * name, or a fixed default when that name is empty, to the inherited three-argument a and sets
 * this.d to true when that call returns 0. Each of the three parsers returns 0 for success and -1
 * for failure.
 */
package com.huawei.hms.framework.network.grs.b;

import android.content.Context;
import android.text.TextUtils;

import apkmanager.stringen.v1.StringDecoder;

import com.huawei.hms.framework.common.Logger;
import com.huawei.hms.framework.network.grs.GrsApp;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class d extends a {
    public d(Context context, boolean flag) {
        this.e = flag;
        String appConfigName = GrsApp.getInstance().getAppConfigName();
        String message = StringDecoder._se_v1("").intern() + appConfigName;
        Logger.i(StringDecoder._se_v1("").intern(), message);
        // An empty or null config name is replaced by a fixed default name. this.d is only set
        // when the result is exactly 0; any other result leaves it unchanged.
        if (a(TextUtils.isEmpty(appConfigName) ? StringDecoder._se_v1("").intern() : appConfigName, context, true) == 0) {
            this.d = true;
        }
    }

    @Override
    public int a(String str) {
        String optionalArrayKey = StringDecoder._se_v1("").intern();
        // The model is replaced before any parsing, so after a -1 result this.a holds a fresh
        // model that may carry at most the name read so far.
        this.a = new com.huawei.hms.framework.network.grs.local.model.a();
        JSONObject rootObject;
        try {
            rootObject = new JSONObject(str);
        } catch (JSONException ex) {
            Logger.w(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern(), ex);
            return -1;
        }
        String rootArrayKey = StringDecoder._se_v1("").intern();
        JSONObject jsonObject;
        try {
            // Only element 0 of the root array is used. A missing key, a non-array value or an
            // empty array all throw JSONException here and give -1.
            jsonObject = rootObject.getJSONArray(rootArrayKey).getJSONObject(0);
        } catch (JSONException ex) {
            Logger.w(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern(), ex);
            return -1;
        }
        String nameKey = StringDecoder._se_v1("").intern();
        try {
            String name = jsonObject.getString(nameKey);
            this.a.b(name);
        } catch (JSONException ex) {
            Logger.w(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern(), ex);
            return -1;
        }
        String requiredArrayKey = StringDecoder._se_v1("").intern();
        try {
            // getJSONArray throws when the key is missing, so success needs this array to be
            // present and non-empty. Its contents are not read here; only its length is checked.
            JSONArray jsonArray = jsonObject.getJSONArray(requiredArrayKey);
            if (jsonArray != null && jsonArray.length() != 0) {
                // The optional array goes to the inherited b(JSONArray) only when its key is
                // present; without it the result is still 0.
                if (jsonObject.has(optionalArrayKey)) {
                    b(jsonObject.getJSONArray(optionalArrayKey));
                }
                return 0;
            }
            return -1;
        } catch (JSONException ex) {
            Logger.w(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern(), ex);
            return -1;
        }
    }

    @Override
    public int b(String str) {
        String valuesKey = StringDecoder._se_v1("").intern();
        String entriesKey = StringDecoder._se_v1("").intern();
        String tag = StringDecoder._se_v1("").intern();
        // The list is rebuilt on each call. If -1 is returned part way through, the list keeps the
        // groups added before the failing entry.
        this.b = new ArrayList<>(16);
        try {
            JSONObject rootObject = new JSONObject(str);
            boolean hasEntries = rootObject.has(entriesKey);
            String fallbackEntriesKey = StringDecoder._se_v1("").intern();
            JSONArray jsonArray;
            // the fallback key is only read when the primary key is absent
            if (hasEntries) {
                jsonArray = rootObject.getJSONArray(entriesKey);
            } else if (rootObject.has(fallbackEntriesKey)) {
                jsonArray = rootObject.getJSONArray(fallbackEntriesKey);
            } else {
                Logger.e(tag, StringDecoder._se_v1("").intern());
                jsonArray = null;
            }
            if (jsonArray == null) {
                return -1;
            }
            // An empty entries array is not an error: the list stays empty and 0 is returned.
            if (jsonArray.length() != 0) {
                int i = 0;
                while (i < jsonArray.length()) {
                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                    com.huawei.hms.framework.network.grs.local.model.b countryGroup =
                            new com.huawei.hms.framework.network.grs.local.model.b();
                    // All three strings are required. A missing one throws JSONException, and the
                    // whole call returns -1.
                    countryGroup.b(jsonObject.getString(StringDecoder._se_v1("").intern()));
                    countryGroup.c(jsonObject.getString(StringDecoder._se_v1("").intern()));
                    countryGroup.a(jsonObject.getString(StringDecoder._se_v1("").intern()));
                    boolean hasValues = jsonObject.has(valuesKey);
                    String fallbackValuesKey = StringDecoder._se_v1("").intern();
                    JSONArray values;
                    if (hasValues) {
                        values = jsonObject.getJSONArray(valuesKey);
                    } else if (jsonObject.has(fallbackValuesKey)) {
                        values = jsonObject.getJSONArray(fallbackValuesKey);
                    } else {
                        Logger.w(tag, StringDecoder._se_v1("").intern());
                        values = null;
                    }
                    Set<String> hashSet = new HashSet<>(16);
                    // An entry whose values array is missing or empty stops the whole parse with
                    // -1, not just that entry.
                    if (values == null || values.length() == 0) {
                        return -1;
                    }
                    // The set drops duplicates, so values [x, y, x] give the set {x, y}.
                    for (int j = 0; j < values.length(); j++) {
                        hashSet.add((String) values.get(j));
                    }
                    countryGroup.a(hashSet);
                    this.b.add(countryGroup);
                    i++;
                }
            }
            return 0;
        } catch (JSONException ex) {
            Logger.w(tag, StringDecoder._se_v1("").intern(), ex);
            return -1;
        }
    }

    @Override
    public int e(String str) {
        // Hands off to the inherited d(String) and returns its result code unchanged.
        return d(str);
    }
}
