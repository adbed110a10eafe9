/*
 * Serves configuration values from a JSON document parsed once from a stream at construction. If
 * reading or parsing fails, the error is logged and an empty object is kept, so every lookup
 * returns its default. Lookups split the path on a delimiter and walk nested objects down to the
 * last segment.
 */
package com.huawei.agconnect.config.source;

import android.util.Log;

import apkmanager.stringen.v1.StringDecoder;

import java.io.IOException;
import java.io.InputStream;

import org.json.JSONException;
import org.json.JSONObject;

class JsonConfigSource implements ConfigSource {
    private final JSONObject json;

    JsonConfigSource(InputStream inputStream) {
        this.json = parseJson(inputStream);
    }

    /**
     * Returns early only on a successful parse; a null stream skips logging and also gives an
     * empty object.
     */
    private JSONObject parseJson(InputStream inputStream) {
        final String tag = StringDecoder._se_v1("").intern();
        if (inputStream != null) {
            String result = null;
            try {
                String jsonString = ConfigUtils.readStream(inputStream, StringDecoder._se_v1("").intern());
                return new JSONObject(jsonString);
            } catch (IOException e) {
                result = StringDecoder._se_v1("").intern();
            } catch (JSONException e) {
                result = StringDecoder._se_v1("").intern();
            }

            Log.e(tag, result);
        }

        return new JSONObject();
    }

    @Override
    public String getValue(String path, String defaultStr) {
        String delim = StringDecoder._se_v1("").intern();
        // A trailing delimiter means an empty final key, so the default is returned without
        // walking the tree.
        if (path.endsWith(delim)) {
            return defaultStr;
        }

        String[] elements = path.split(delim);
        try {
            JSONObject jsonObject = this.json;
            // Segment 0 is skipped, so a path with fewer than two segments never enters the loop
            // and gets the default.
            for (int i = 1; i < elements.length; i++) {
                if (i == elements.length - 1) {
                    // get plus toString returns non-string values as JSON text, e.g. a number 5
                    // becomes "5" and a nested object becomes its serialized form.
                    return jsonObject.get(elements[i]).toString();
                }

                jsonObject = jsonObject.getJSONObject(elements[i]);
            }
        } catch (JSONException e) {
            String message = StringDecoder._se_v1("").intern() + path;
            String tag = StringDecoder._se_v1("").intern();
            Log.w(tag, message);
        }

        return defaultStr;
    }

    @Override
    public String toString() {
        // Identifies the parsed content by the hash of its serialized text rather than by the text
        // itself.
        return StringDecoder._se_v1("").intern() + json.toString().hashCode() + "";
    }
}
