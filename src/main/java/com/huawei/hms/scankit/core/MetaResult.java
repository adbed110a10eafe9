/*
 * Holds the app and device fields of an upload body and serializes them into one flat JSON object.
 * Every field starts as an empty string, and each setter replaces one field. toJson reads the
 * current values at call time, so the setters must run before it.
 */
package com.huawei.hms.scankit.core;

import org.json.JSONException;
import org.json.JSONObject;

/** The upload body's app and device part. */
public class MetaResult implements JsonSerializable {
    /**
     * The empty-string defaults mean an unset field is still written into the JSON as "" and is
     * never left out.
     */
    public String clientId = "";
    public String packageName = "";
    public String remain = "";
    public String signature = "";
    public String primaryValue = "";
    public String secondaryValue = "";
    public String displayVersion = "";
    public String extraValue = "";

    @Override
    public JSONObject toJson() throws JSONException {
        JSONObject json = new JSONObject();
        json.put("clientId", clientId);
        json.put("packageName", packageName);
        json.put("remain", remain);
        json.put("signature", signature);
        // Some JSON keys differ from the field names: primaryValue is written as "mcc",
        // secondaryValue as "mnc" and extraValue as "extra".
        json.put("mcc", primaryValue);
        json.put("mnc", secondaryValue);
        json.put("displayVersion", displayVersion);
        json.put("extra", extraValue);
        return json;
    }

    public void setClientId(String v) { this.clientId = v; }

    public void setPackageName(String v) { this.packageName = v; }

    public void setRemain(String v) { this.remain = v; }

    public void setSignature(String v) { this.signature = v; }

    public void setPrimaryValue(String v) { this.primaryValue = v; }

    public void setSecondaryValue(String v) { this.secondaryValue = v; }

    public void setDisplayVersion(String v) { this.displayVersion = v; }

    public void setExtraValue(String v) { this.extraValue = v; }
}
