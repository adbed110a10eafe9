/*
 * Collects calendar event fields as strings and turns them into a JSONObject. The inherited field
 * a is written alongside them. Each setter writes one field, and a() reads all of them into fixed
 * keys.
 */
package com.huawei.hms.scankit.p;

import apkmanager.stringen.v1.StringDecoder;

import org.json.JSONException;
import org.json.JSONObject;

public class la extends G {
    public String b = "";
    public String c = "";
    public String d = "";
    public String e = "";
    public String f = "";
    /**
     * Unlike the other fields, g starts as null. JSONObject.put with a null value adds no mapping,
     * so the JSON has no key for g until g(...) is called.
     */
    public String g;

    @Override
    public JSONObject a() throws JSONException {
        JSONObject json = new JSONObject();
        json.put(StringDecoder.decode("").intern(), this.a);
        json.put(StringDecoder.decode("").intern(), this.g);
        json.put(StringDecoder.decode("").intern(), this.f);
        json.put(StringDecoder.decode("").intern(), this.e);
        json.put(StringDecoder.decode("").intern(), this.b);
        json.put(StringDecoder.decode("").intern(), this.c);
        json.put(StringDecoder.decode("").intern(), this.d);
        return json;
    }

    public void b(String location) {
        this.b = location;
    }

    public void c(String organizer) {
        this.c = organizer;
    }

    public void d(String startTime) {
        // The start time is written to field e, not field d.
        this.e = startTime;
    }

    public void e(String endTime) {
        // The end time is written to field d, which a() emits after field c.
        this.d = endTime;
    }

    public void f(String description) {
        this.f = description;
    }

    public void g(String summary) {
        this.g = summary;
    }
}
