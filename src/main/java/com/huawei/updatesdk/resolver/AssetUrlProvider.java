/*
 * Supplies a service URL read from a JSON file in the app's assets, which UrlProvider uses when no
 * GRS URL can be obtained. The file is parsed again on each call until a non-empty URL is found.
 * That URL is then kept in cachedUrl and returned on later calls. The country comes from
 * OtaConfig's home country, and isCacheable returns true, which UrlProvider passes to SiteChecker
 * when deciding whether to refresh.
 */
package com.huawei.updatesdk.resolver;

import android.content.Context;
import android.content.res.AssetManager;
import android.text.TextUtils;

import apkmanager.stringen.v1.StringDecoder;
import com.huawei.updatesdk.a.a.a;

import com.huawei.updatesdk.service.otaupdate.OtaConfig;

import java.io.IOException;
import java.io.InputStream;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class AssetUrlProvider extends UrlProvider {
    /**
     * An empty value means not yet found, and getFallbackUrl retries the asset parse on every call
     * while it stays empty.
     */
    private String cachedUrl = "";

    private String readAsset(Context context, String name) throws IOException {
        AssetManager assetManager = context.getAssets();
        InputStream is = assetManager.open(name);

        // available() is taken as the full file size and one read fills the buffer; the count from
        // read replaces len, but buf keeps its allocated length.
        int len = is.available();
        byte[] buf = new byte[len];
        len = is.read(buf);
        a.b(StringDecoder.decode("").intern(), StringDecoder.decode("").intern() + len);
        is.close();
        return new String(buf, StringDecoder.decode("").intern());
    }

    @Override
    String getServiceName() {
        return StringDecoder.decode("").intern();
    }

    @Override
    String getFallbackUrl(Context context) {
        try {
            if(!TextUtils.isEmpty(cachedUrl)){
                return cachedUrl;
            }
            String assets = readAsset(context,StringDecoder.decode("").intern());
            JSONObject json = new JSONObject(assets);

            // Only the first object of the top-level array is searched, and its nested array is
            // scanned entry by entry.
            JSONArray geminiMarsAarString = json.getJSONArray(StringDecoder.decode("").intern());
            JSONArray statsList = geminiMarsAarString.getJSONObject(0).getJSONArray(StringDecoder.decode("").intern());
            for(int i = 0;i < statsList.length();i ++){
                JSONObject stats = statsList.getJSONObject(i);
                String key = stats.getString(StringDecoder.decode("").intern());
                // The loop does not break on a match, so when several entries carry the key, the
                // last one wins.
                if(TextUtils.equals(StringDecoder.decode("").intern(),key)){
                    cachedUrl = stats.getJSONObject(StringDecoder.decode("").intern()).getString(StringDecoder.decode("").intern());
                }
            }
        }catch (Exception e){
            // Any failure here, such as a missing asset, a wrong JSON shape or a missing field,
            // ends the parse, and whatever cachedUrl already holds is returned, possibly empty.
            a.a(StringDecoder.decode("").intern(),StringDecoder.decode("").intern());
        }
        return cachedUrl;
    }

    @Override
    public void onUrlsLoaded(List<String> urls) {

    }

    @Override
    public String getCountry() {
        return OtaConfig.getInstance().getHomeCountry();
    }

    @Override
    public boolean isCacheable() {
        return true;
    }
}
