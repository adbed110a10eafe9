/*
 * Serializes a request record into a JSON object: the extra field declared here plus six fields
 * inherited from HeaderBuilder, each stored under a key made by the string decoder. One decoded
 * constant is also stored twice under two keys.
 */
package com.huawei.hms.scankit.core;

import apkmanager.stringen.v1.StringDecoder;

import org.json.JSONException;
import org.json.JSONObject;

public class AuthRequest extends HeaderBuilder {

    /**
     * Starts as an empty string rather than null, so its key is present in the JSON unless
     * setExtra stores null.
     */
    public String extra = ""; // extra info

    /**
     * 把各字段组装成JSONObject
     *
     * @return 返回JSONObject
     * @throws JSONException 抛出异常
     */

    @Override
    public JSONObject toJson() throws JSONException {

        JSONObject jsonObj = new JSONObject();

        String key = StringDecoder._se_v1("").intern();

        String value = StringDecoder._se_v1("").intern();

        // The same decoded value is stored under two keys. If two decoded keys were equal, the
        // later put would replace the earlier entry.
        jsonObj.put(key, value);

        jsonObj.put(StringDecoder._se_v1("").intern(), value);

        String temp1 = id;

        jsonObj.put(StringDecoder._se_v1("").intern(), temp1);

        String temp2 = name;

        jsonObj.put(StringDecoder._se_v1("").intern(), temp2);

        String temp3 = extra;

        // A null field value removes that key from the object under org.json put rules, so a null
        // passed to setExtra leaves the key out.
        jsonObj.put(StringDecoder._se_v1("").intern(), temp3);

        String temp4 = source;

        jsonObj.put(StringDecoder._se_v1("").intern(), temp4);

        String temp5 = version;

        jsonObj.put(StringDecoder._se_v1("").intern(), temp5);

        String temp6 = type;

        jsonObj.put(StringDecoder._se_v1("").intern(), temp6);

        String temp7 = result;

        jsonObj.put(StringDecoder._se_v1("").intern(), temp7);

        return jsonObj;

    }

    public void setExtra(String extra) {

        this.extra = extra;

    }

}
