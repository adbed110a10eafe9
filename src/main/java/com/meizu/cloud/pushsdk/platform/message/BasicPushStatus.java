/*
 * Holds the code and message of a platform answer parsed from its JSON text. Subclasses override
 * parseValue() to read their own fields from the nested value object, and the constructor calls it
 * while the object is being built.
 */
package com.meizu.cloud.pushsdk.platform.message;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.Serializable;

/** A platform answer: code and message, read from the answer's JSON ({"code", "message", "value": {...}}). */
public class BasicPushStatus implements Serializable {
    private String code;
    private String message;

    public BasicPushStatus() {
    }

    public BasicPushStatus(String json) {
        try {
            JSONObject object = new JSONObject(json);
            // The null fallback leaves code and message null, not empty, when their keys are
            // absent.
            code = object.optString("code", null);
            message = object.optString("message", null);
            JSONObject value = object.optJSONObject("value");
            if (value != null) {
                parseValue(value);
            }
        } catch (JSONException e) {
            // Malformed JSON does not throw: code stays null, the parser's error text becomes the
            // message, and any fields set by parseValue() keep their defaults.
            message = e.getMessage();
        }
    }

    /** Reads the status's own fields out of the answer's "value" object. */
    protected void parseValue(JSONObject value) {
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + "{code=" + code + ", message=" + message + "}";
    }
}
