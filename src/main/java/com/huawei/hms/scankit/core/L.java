package com.huawei.hms.scankit.core;

import org.json.JSONException;
import org.json.JSONObject;

/** A part of the upload body that writes itself as JSON. */
public interface L {
    JSONObject a() throws JSONException;
}
