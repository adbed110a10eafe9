/*
 * Reflection helpers that read collection element types from field generics and gather a class's
 * fields across its superclasses. getElementType chooses which type argument to read and
 * getGenericTypeArgument resolves it to a Class, falling back to parsing its string form.
 * getAllFields returns fields with ancestors first and drops those whose names contain a marker.
 */
package com.huawei.updatesdk.text;

import apkmanager.stringen.v1.StringDecoder;
import com.huawei.updatesdk.a.a.a;

import java.lang.reflect.Field;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public abstract class ReflectUtils {

    private static final String TAG = "";

    public static Class getElementType(Field field) {
        int index = 0;
        // For a Map the value type is the second argument (index 1); for a List it is the first;
        // any other field type gives null.
        if (Map.class.isAssignableFrom(field.getType())) {
            index = 1;
        } else if (List.class.isAssignableFrom(field.getType())) {
            index = 0;
        } else {
            return null;
        }
        return getGenericTypeArgument(field, index);
    }

    private static Class getGenericTypeArgument(Field field, int index) {
        Type genericType = field.getGenericType();
        // A raw or non-generic field has no type arguments, so null is returned.
        if (genericType instanceof ParameterizedType) {
            Type[] types = ((ParameterizedType) genericType).getActualTypeArguments();
            if (types != null && index < types.length) {
                try {
                    if (types[index] instanceof Class) {
                        return (Class) types[index];
                    }
                    // A type argument that is not a plain Class, such as a nested generic, is cut
                    // from its string form between two markers; a missing start marker means index
                    // 0, a missing end marker means the string's end.
                    String typeStr = types[index].toString();
                    int first = typeStr.indexOf(StringDecoder._se_v1("").intern());
                    if (first < 0) {
                        first = 0;
                    }
                    int last = typeStr.indexOf(StringDecoder._se_v1("").intern());
                    if (last < 0) {
                        last = typeStr.length();
                    }
                    return Class.forName(typeStr.substring(first, last));
                } catch (ClassNotFoundException e) {
                    // An unresolvable class name is logged and null is returned.
                    a.c(TAG, StringDecoder._se_v1("").intern() + e.getMessage());
                }

            }
        }
        return null;
    }

    public static Field[] getAllFields(Class clazz) {
        Field[] disableList = null;
        // Recursion stops at a class with no superclass, so fields of the topmost ancestor come
        // first in the combined array and the class's own fields come last.
        if (clazz.getSuperclass() != null) {
            disableList = getAllFields(clazz.getSuperclass());
        }
        Field[] fields = clazz.getDeclaredFields();
        if (disableList != null && disableList.length > 0) {
            Field[] all = new Field[fields.length + disableList.length];
            System.arraycopy(disableList, 0, all, 0, disableList.length);
            System.arraycopy(fields, 0, all, disableList.length, fields.length);
            fields = all;
        }

        List<Field> filteredList = new ArrayList<Field>();
        for (Field f : fields) {
            String name = f.getName();
            // Fields whose names contain the marker are dropped; order is kept for the rest.
            if (name.indexOf(StringDecoder._se_v1("").intern()) < 0) {
                filteredList.add(f);
            }
        }
        // When nothing was removed the combined array itself is returned rather than a copy.
        if (filteredList.size() == fields.length) {
            return fields;
        }

        Field[] filteredFields = new Field[filteredList.size()];
        filteredList.toArray(filteredFields);
        return filteredFields;
    }
}
