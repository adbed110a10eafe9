/*
 * Loads one configuration object from a bundled asset file and keeps it in a static field, so
 * later calls return the same instance without reading the asset again. The asset text is parsed
 * as JSON and one nested object is selected. Its array, two string fields and one integer field
 * are then copied into a new d instance.
 */
package com.huawei.hms.framework.network.grs.c.a;

import android.content.Context;
import android.text.TextUtils;

import apkmanager.stringen.v1.StringDecoder;

import com.huawei.hms.framework.common.Logger;
import com.huawei.hms.framework.network.grs.report.d;
import com.huawei.hms.framework.network.grs.utils.AssetReader;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class a
{
    /**
     * This is the cached result shared by every caller. It stays null while the asset reads as
     * empty, so each such call tries the read again.
     */
    private static d b = null;
    private static final String a = "";

    public static synchronized d a(Context context) {
        synchronized (a.class) {
            if (b != null) {
                d cached = b;
                return cached;
            }
            String readAssetFile = AssetReader.readAssetFile(StringDecoder._se_v1("").intern(), context);
            if (TextUtils.isEmpty(readAssetFile)) {
                return null;
            }
            try {
                JSONObject jSONObject = new JSONObject(readAssetFile);
                jSONObject = jSONObject.getJSONObject(StringDecoder._se_v1("").intern());
                String str2 = StringDecoder._se_v1("").intern();
                JSONArray jSONArray = jSONObject.getJSONArray(str2);
                List<String> arrayList = null;
                // An empty array leaves arrayList null rather than an empty list, and that null is
                // what d receives.
                if (jSONArray != null && (jSONArray.length() > 0)) {
                    arrayList = new ArrayList<>();
                    int i = 0;
                    while (i < jSONArray.length()) {
                        arrayList.add(jSONArray.get(i).toString());
                        i++;
                    }
                }
                // b is assigned before the remaining fields are read. If a later getString or
                // getInt throws, the catch below still leaves this partly filled instance cached
                // and returns it.
                b = new d();
                b.a(arrayList);
                str2 = StringDecoder._se_v1("").intern();
                b.b(jSONObject.getString(str2));
                str2 = StringDecoder._se_v1("").intern();
                b.a(jSONObject.getString(str2));
                str2 = StringDecoder._se_v1("").intern();
                b.a(jSONObject.getInt(str2));
            } catch (JSONException e) {
                Logger.w(a, StringDecoder._se_v1("").intern(), e);
            }
            return b;
        }
    }
}
