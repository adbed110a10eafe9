/*
 * Declares the typed put and get operations of a key-value data map and maps short overloaded
 * names onto them as default methods, so an implementer only supplies the long-named methods. The
 * overloads are told apart by argument type: a(key, 5) calls putInt while a(key, 5L) calls
 * putLong.
 */
package com.vivo.push;

import java.util.ArrayList;

/** The short names under which the b/ commands call {@link PacketCodec}, which implements them. */
public interface a_2 {
    void putString(String key, String value);

    void putInt(String key, int value);

    void putLong(String key, long value);

    void putBoolean(String key, boolean value);

    void putStringList(String key, ArrayList<String> value);

    String getString(String key);

    int getInt(String key, int defaultValue);

    long getLong(String key, long defaultValue);

    /**
     * Unlike getInt and getLong, getBoolean takes no default value.
     */
    boolean getBoolean(String key);

    ArrayList<String> getStringList(String key);

    default void a(String key, String value) {
        putString(key, value);
    }

    default void a(String key, int value) {
        putInt(key, value);
    }

    default void a(String key, long value) {
        putLong(key, value);
    }

    default void a(String key, boolean value) {
        putBoolean(key, value);
    }

    default void a(String key, ArrayList<String> value) {
        putStringList(key, value);
    }

    /**
     * a with only a key reads a string, while a with two arguments writes.
     */
    default String a(String key) {
        return getString(key);
    }

    /**
     * The type of the default picks the read: b(k, 0) reads an int and b(k, 0L) reads a long.
     */
    default int b(String key, int defaultValue) {
        return getInt(key, defaultValue);
    }

    default long b(String key, long defaultValue) {
        return getLong(key, defaultValue);
    }

    default ArrayList<String> c(String key) {
        return getStringList(key);
    }

    default boolean e(String key) {
        return getBoolean(key);
    }
}
