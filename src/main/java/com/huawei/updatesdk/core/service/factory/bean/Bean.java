/*
 * Maps store responses between JSON and Java objects by reflection. fromJson walks the fields
 * ReflectUtils.getAllFields returns and sets each one whose name is a JSON key, recursing into
 * nested objects and lists; toJson does the reverse for every non-static field. A subclass maps
 * its JSON just by declaring fields named like the keys, as with rtnCode_.
 */
package com.huawei.updatesdk.core.service.factory.bean;

import com.huawei.updatesdk.text.ReflectUtils;

import org.json.JSONArray;
import org.json.JSONObject;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;

/**
 * A store answer. The fields that ReflectUtils.getAllFields keeps are read from and written to JSON under their
 * names; responseCode 0 means the request went through.
 */
public class Bean {
    public enum ResultCode {
        CONNECT_ERROR, PARAM_ERROR, ACCESS_ERROR, INDEX_ERROR, INTERRUPTED, IO_ERROR, NO_NETWORK, INVALID_RESPONSE
    }

    private int responseCode;
    private ResultCode errorCause;
    private String errorMessage;
    private int httpStatus;
    /** The store's own result; 0 is success. */
    protected int rtnCode_;

    public void setResponseCode(int responseCode) {
        this.responseCode = responseCode;
    }

    public int getResponseCode() {
        return responseCode;
    }

    public void setErrorCause(ResultCode errorCause) {
        this.errorCause = errorCause;
    }

    public void setErrorMessage(String errorMessage) {
        this.errorMessage = errorMessage;
    }

    public void setHttpStatus(int httpStatus) {
        this.httpStatus = httpStatus;
    }

    public int getHttpStatus() {
        return httpStatus;
    }

    /**
     * Both codes must be 0: responseCode 0 with rtnCode_ 5 is a failure.
     */
    public boolean isResponseSucc() {
        return responseCode == 0 && rtnCode_ == 0;
    }

    public void fromJson(JSONObject json) throws Exception {
        fill(this, json);
    }

    public JSONObject toJson() throws Exception {
        return write(this);
    }

    private static void fill(Object target, JSONObject json) throws Exception {
        for (Field field : ReflectUtils.getAllFields(target.getClass())) {
            // Static fields and keys absent from the JSON are skipped, so those fields keep their
            // current values.
            if (!Modifier.isStatic(field.getModifiers()) && json.has(field.getName())) {
                field.setAccessible(true);
                field.set(target, read(field.getType(), ReflectUtils.getElementType(field), json.get(field.getName())));
            }
        }
    }

    private static Object read(Class<?> type, Class<?> element, Object value) throws Exception {
        // Numbers are truncated: 3.9 becomes 3, and the long 5000000000 wraps to 705032704; a
        // non-number, JSON null included, throws ClassCastException.
        if (type == int.class || type == Integer.class) {
            return ((Number) value).intValue();
        } else if (type == long.class || type == Long.class) {
            return ((Number) value).longValue();
        } else if (type == boolean.class || type == Boolean.class) {
            // Passed through as is, so a non-Boolean value, JSON null included, makes the field
            // assignment throw IllegalArgumentException.
            return value;
        } else if (type == String.class) {
            // Any JSON value becomes text: 12 becomes "12", and JSON null becomes "null".
            return String.valueOf(value);
        } else if (List.class.isAssignableFrom(type) && value instanceof JSONArray && element != null) {
            JSONArray array = (JSONArray) value;
            List<Object> list = new ArrayList<>();
            for (int i = 0; i < array.length(); i++) {
                list.add(read(element, null, array.get(i)));
            }
            return list;
        } else if (value instanceof JSONObject) {
            // Any other field type needs a no-argument constructor and is filled field by field
            // from the nested JSON.
            Object child = type.getDeclaredConstructor().newInstance();
            fill(child, (JSONObject) value);
            return child;
        }
        // Anything else, such as a double field, becomes null, and setting null on a primitive
        // field throws IllegalArgumentException.
        return null;
    }

    private static JSONObject write(Object source) throws Exception {
        JSONObject json = new JSONObject();
        for (Field field : ReflectUtils.getAllFields(source.getClass())) {
            if (!Modifier.isStatic(field.getModifiers())) {
                field.setAccessible(true);
                // JSONObject.put with a null value removes the key, so null fields are left out of
                // the output.
                json.put(field.getName(), toJsonValue(field.get(source)));
            }
        }
        return json;
    }

    private static Object toJsonValue(Object value) throws Exception {
        // Any other object, an enum included, is written as a nested JSON object of its fields.
        if (value == null || value instanceof Number || value instanceof String || value instanceof Boolean) {
            return value;
        } else if (value instanceof List) {
            JSONArray array = new JSONArray();
            for (Object item : (List<?>) value) {
                array.put(toJsonValue(item));
            }
            return array;
        }
        return write(value);
    }
}
