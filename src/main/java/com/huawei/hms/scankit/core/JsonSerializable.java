package com.huawei.hms.scankit.core;

import org.json.JSONException;
import org.json.JSONObject;

/** An object written as JSON. */
public interface JsonSerializable {
    JSONObject toJson() throws JSONException;
}
