/*
 * Builds an encrypted JSON report from parts set beforehand through the a(...) setters: a header
 * from b, a body from c, the event object returned by d, extra text e and a list of log entries.
 * a() places the header in an outer object and nests everything else into a payload. That payload
 * is serialized, compressed, encrypted with the key name f and added to the outer object. After
 * logging, it returns null when the list is null or empty, when b, c or d is null, when the
 * charset is unsupported, or when encryption yields empty text.
 */
package com.huawei.hms.scankit.core;

import android.text.TextUtils;

import apkmanager.stringen.v1.StringDecoder;
import com.huawei.hms.scankit.p.la;

import java.io.UnsupportedEncodingException;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class K implements L {
    public List<ScanLogEntry> a_3;
    public AuthRequest b;
    public MetaResult c;
    public L d;
    /**
     * Defaults to empty text, which does not parse as a JSON object and so ends up stored as an
     * empty string.
     */
    public String e = "";
    public String f;

    public K(String keyName) {
        this.f = keyName;
    }

    // Builds the report, compresses and encrypts its body.
    @Override
    public JSONObject a() throws JSONException {
        String extraKey = StringDecoder._se_v1("").intern();
        List<ScanLogEntry> items = this.a_3;
        String tag = StringDecoder._se_v1("").intern();
        String message;
        if (items != null && items.size() != 0) {
            if (b != null && c != null && d != null) {
                JSONObject eventDataJson = new JSONObject();
                // The header goes into the outer object and stays outside the encrypted payload.
                JSONObject headerJson = b.toJson();
                eventDataJson.put(StringDecoder._se_v1("").intern(), headerJson);
                JSONObject footerJson = new JSONObject();
                JSONObject eventJson = d.a();
                JSONObject bodyJson = c.toJson();
                eventJson.put(StringDecoder._se_v1("").intern(), bodyJson);
                // Extra text is stored as a JSON object when it parses as one, and as the raw
                // string otherwise.
                try {
                    eventJson.put(extraKey, new JSONObject(this.e));
                } catch (JSONException ignored) {
                    eventJson.put(extraKey, this.e);
                }
                footerJson.put(StringDecoder._se_v1("").intern(), eventJson);
                JSONArray jsonArray = new JSONArray();
                for (ScanLogEntry entry : this.a_3) {
                    JSONObject appJson = entry.toJson();
                    // Entries whose toJson returns null are logged and left out of the array.
                    if (appJson != null) {
                        jsonArray.put(appJson);
                    } else {
                        Logger2.c(tag, StringDecoder._se_v1("").intern());
                    }
                }
                footerJson.put(StringDecoder._se_v1("").intern(), jsonArray);
                String payload = footerJson.toString();
                String charsetName = StringDecoder._se_v1("").intern();
                try {
                    byte[] compressData = Compressor.compress(payload.getBytes(charsetName));
                    ConfigHolder instance = ConfigHolder.getInstance();
                    String encrypted = instance.getCipher(ConfigHolder.Config.DEFAULT).encrypt(f, compressData);
                    if (TextUtils.isEmpty(encrypted)) {
                        Logger2.c(tag, StringDecoder._se_v1("").intern());
                        return null;
                    }
                    eventDataJson.put(StringDecoder._se_v1("").intern(), encrypted);
                    return eventDataJson;
                } catch (UnsupportedEncodingException ex) {
                    message = StringDecoder._se_v1("").intern();
                }
            } else {
                message = StringDecoder._se_v1("").intern();
            }
        } else {
            message = StringDecoder._se_v1("").intern();
        }
        Logger2.c(tag, message);
        return null;
    }

    public void a(AuthRequest headerBuilder) {
        this.b = headerBuilder;
    }

    public void a(MetaResult bodyBuilder) {
        this.c = bodyBuilder;
    }

    public void a(la eventData) {
        this.d = eventData;
    }

    public void a(String extra) {
        // Null is ignored, so the previous extra text is kept.
        if (extra != null) {
            this.e = extra;
        }
    }

    public void a(List<ScanLogEntry> list) {
        this.a_3 = list;
    }
}
