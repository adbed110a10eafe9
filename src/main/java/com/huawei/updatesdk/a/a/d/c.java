/*
 * Keeps a fixed table of string-to-string replacements and applies it on request. A static
 * initializer fills one shared map with pairs whose keys and values come from StringDecoder._se_v1
 * at class load and are then interned; the class never writes to the map after that. The lookup
 * method swaps a known key for its mapped value and passes any other input through unchanged, so
 * callers can send every string through it without checking first. Calling the lookup for the
 * first time triggers class initialization, so the whole table is filled before the first read.
 */
package com.huawei.updatesdk.a.a.d;

import apkmanager.stringen.v1.StringDecoder;

import java.util.HashMap;
import java.util.Map;

/**
 * Both members are static, so the class serves only as a holder for the table and its lookup.
 */
public class c {

    /**
     * This is an unsynchronized HashMap. Concurrent reads depend on every put happening inside the
     * static initializer, because the JVM makes the effects of class initialization visible to any
     * thread that later uses the class. A put from any other method would need its own
     * synchronization.
     */
    private static final Map<String, String> a = new HashMap<>();

    static {
        // Every entry follows the same pattern: the first decoded string is the key and the second
        // is the value, and both are interned. HashMap matches keys by equals and hashCode, so
        // interning does not change which lookups hit; it only makes each stored string the
        // canonical pooled instance. If a decode call throws, class initialization fails with
        // ExceptionInInitializerError, and every later use of the class raises
        // NoClassDefFoundError.
        c.a.put(StringDecoder._se_v1("")
                .intern(), StringDecoder._se_v1("").intern());
        c.a.put(StringDecoder._se_v1("")
                .intern(), StringDecoder._se_v1("").intern());
        c.a.put(StringDecoder._se_v1("")
                .intern(), StringDecoder._se_v1("").intern());
        c.a.put(StringDecoder._se_v1("")
                .intern(), StringDecoder._se_v1("").intern());
        c.a.put(StringDecoder._se_v1("")
                .intern(), StringDecoder._se_v1("").intern());
        c.a.put(StringDecoder._se_v1("")
                .intern(), StringDecoder._se_v1("").intern());
        c.a.put(StringDecoder._se_v1("")
                .intern(), StringDecoder._se_v1("").intern());
        c.a.put(StringDecoder._se_v1("")
                .intern(), StringDecoder._se_v1("").intern());
        c.a.put(StringDecoder._se_v1("")
                .intern(), StringDecoder._se_v1("").intern());
        c.a.put(StringDecoder._se_v1("")
                .intern(), StringDecoder._se_v1("").intern());
        c.a.put(StringDecoder._se_v1("")
                .intern(), StringDecoder._se_v1("").intern());
        c.a.put(StringDecoder._se_v1("")
                .intern(), StringDecoder._se_v1("").intern());
        c.a.put(StringDecoder._se_v1("")
                .intern(), StringDecoder._se_v1("").intern());
        c.a.put(StringDecoder._se_v1("")
                .intern(), StringDecoder._se_v1("").intern());
        c.a.put(StringDecoder._se_v1("")
                .intern(), StringDecoder._se_v1("").intern());
        c.a.put(StringDecoder._se_v1("")
                .intern(), StringDecoder._se_v1("").intern());
        c.a.put(StringDecoder._se_v1("")
                .intern(), StringDecoder._se_v1("").intern());
        c.a.put(StringDecoder._se_v1("")
                .intern(), StringDecoder._se_v1("").intern());
        c.a.put(StringDecoder._se_v1("")
                .intern(), StringDecoder._se_v1("").intern());
        c.a.put(StringDecoder._se_v1("")
                .intern(), StringDecoder._se_v1("").intern());
        c.a.put(StringDecoder._se_v1("")
                .intern(), StringDecoder._se_v1("").intern());
        c.a.put(StringDecoder._se_v1("")
                .intern(), StringDecoder._se_v1("").intern());
        c.a.put(StringDecoder._se_v1("")
                .intern(), StringDecoder._se_v1("").intern());
        // intern is called on each decoded result, so a null result would throw
        // NullPointerException here instead of being stored. As a result, neither keys nor values
        // in the map are ever null.
        c.a.put(StringDecoder._se_v1("")
                .intern(), StringDecoder._se_v1("").intern());
        c.a.put(StringDecoder._se_v1("")
                .intern(), StringDecoder._se_v1("").intern());
        c.a.put(StringDecoder._se_v1("")
                .intern(), StringDecoder._se_v1("").intern());
        c.a.put(StringDecoder._se_v1("")
                .intern(), StringDecoder._se_v1("").intern());
        c.a.put(StringDecoder._se_v1("")
                .intern(), StringDecoder._se_v1("").intern());
        c.a.put(StringDecoder._se_v1("")
                .intern(), StringDecoder._se_v1("").intern());
        c.a.put(StringDecoder._se_v1("")
                .intern(), StringDecoder._se_v1("").intern());
        c.a.put(StringDecoder._se_v1("")
                .intern(), StringDecoder._se_v1("").intern());
        c.a.put(StringDecoder._se_v1("")
                .intern(), StringDecoder._se_v1("").intern());
        c.a.put(StringDecoder._se_v1("")
                .intern(), StringDecoder._se_v1("").intern());
        c.a.put(StringDecoder._se_v1("")
                .intern(), StringDecoder._se_v1("").intern());
        c.a.put(StringDecoder._se_v1("")
                .intern(), StringDecoder._se_v1("").intern());
        c.a.put(StringDecoder._se_v1("")
                .intern(), StringDecoder._se_v1("").intern());
        c.a.put(StringDecoder._se_v1("")
                .intern(), StringDecoder._se_v1("").intern());
        c.a.put(StringDecoder._se_v1("")
                .intern(), StringDecoder._se_v1("").intern());
        c.a.put(StringDecoder._se_v1("")
                .intern(), StringDecoder._se_v1("").intern());
        // HashMap.put replaces the value for a key that is already present, so when two lines
        // produce equal keys, the later line wins. Reordering these lines can therefore change
        // what the lookup returns.
        c.a.put(StringDecoder._se_v1("")
                .intern(), StringDecoder._se_v1("").intern());
        c.a.put(StringDecoder._se_v1("")
                .intern(), StringDecoder._se_v1("").intern());
        c.a.put(StringDecoder._se_v1("")
                .intern(), StringDecoder._se_v1("").intern());
        c.a.put(StringDecoder._se_v1("")
                .intern(), StringDecoder._se_v1("").intern());
        c.a.put(StringDecoder._se_v1("")
                .intern(), StringDecoder._se_v1("").intern());
        c.a.put(StringDecoder._se_v1("")
                .intern(), StringDecoder._se_v1("").intern());
        c.a.put(StringDecoder._se_v1("")
                .intern(), StringDecoder._se_v1("").intern());
        c.a.put(StringDecoder._se_v1("")
                .intern(), StringDecoder._se_v1("").intern());
        c.a.put(StringDecoder._se_v1("")
                .intern(), StringDecoder._se_v1("").intern());
        c.a.put(StringDecoder._se_v1("")
                .intern(), StringDecoder._se_v1("").intern());
        c.a.put(StringDecoder._se_v1("")
                .intern(), StringDecoder._se_v1("").intern());
        c.a.put(StringDecoder._se_v1("")
                .intern(), StringDecoder._se_v1("").intern());
        c.a.put(StringDecoder._se_v1("")
                .intern(), StringDecoder._se_v1("").intern());
        c.a.put(StringDecoder._se_v1("")
                .intern(), StringDecoder._se_v1("").intern());
        c.a.put(StringDecoder._se_v1("")
                .intern(), StringDecoder._se_v1("").intern());
        c.a.put(StringDecoder._se_v1("")
                .intern(), StringDecoder._se_v1("").intern());
        c.a.put(StringDecoder._se_v1("")
                .intern(), StringDecoder._se_v1("").intern());
        // The decoded key is held in s so that the same string can be used for two entries, one
        // here and one further down.
        String s = StringDecoder._se_v1("")
                .intern();
        // This value only lasts until the later put with the same key s replaces it. After
        // initialization, a lookup of s sees that later value.
        c.a.put(s, StringDecoder._se_v1("").intern());
        c.a.put(StringDecoder._se_v1("")
                .intern(), StringDecoder._se_v1("").intern());
        c.a.put(StringDecoder._se_v1("")
                .intern(), StringDecoder._se_v1("").intern());
        c.a.put(StringDecoder._se_v1("")
                .intern(), StringDecoder._se_v1("").intern());
        c.a.put(StringDecoder._se_v1("")
                .intern(), StringDecoder._se_v1("").intern());
        c.a.put(StringDecoder._se_v1("")
                .intern(), StringDecoder._se_v1("").intern());
        c.a.put(StringDecoder._se_v1("")
                .intern(), StringDecoder._se_v1("").intern());
        c.a.put(StringDecoder._se_v1("")
                .intern(), StringDecoder._se_v1("").intern());
        c.a.put(StringDecoder._se_v1("")
                .intern(), StringDecoder._se_v1("").intern());
        c.a.put(StringDecoder._se_v1("")
                .intern(), StringDecoder._se_v1("").intern());
        c.a.put(StringDecoder._se_v1("")
                .intern(), StringDecoder._se_v1("").intern());
        c.a.put(StringDecoder._se_v1("")
                .intern(), StringDecoder._se_v1("").intern());
        c.a.put(StringDecoder._se_v1("")
                .intern(), StringDecoder._se_v1("").intern());
        c.a.put(StringDecoder._se_v1("")
                .intern(), StringDecoder._se_v1("").intern());
        c.a.put(StringDecoder._se_v1("")
                .intern(), StringDecoder._se_v1("").intern());
        c.a.put(StringDecoder._se_v1("")
                .intern(), StringDecoder._se_v1("").intern());
        c.a.put(StringDecoder._se_v1("")
                .intern(), StringDecoder._se_v1("").intern());
        c.a.put(StringDecoder._se_v1("")
                .intern(), StringDecoder._se_v1("").intern());
        c.a.put(StringDecoder._se_v1("")
                .intern(), StringDecoder._se_v1("").intern());
        c.a.put(StringDecoder._se_v1("")
                .intern(), StringDecoder._se_v1("").intern());
        c.a.put(StringDecoder._se_v1("")
                .intern(), StringDecoder._se_v1("").intern());
        c.a.put(StringDecoder._se_v1("")
                .intern(), StringDecoder._se_v1("").intern());
        c.a.put(StringDecoder._se_v1("")
                .intern(), StringDecoder._se_v1("").intern());
        c.a.put(StringDecoder._se_v1("")
                .intern(), StringDecoder._se_v1("").intern());
        c.a.put(StringDecoder._se_v1("")
                .intern(), StringDecoder._se_v1("").intern());
        c.a.put(StringDecoder._se_v1("")
                .intern(), StringDecoder._se_v1("").intern());
        // This is the second put for key s. It overwrites the earlier value, so this is the value
        // a(s) returns, and the map holds a single entry for s.
        c.a.put(s, StringDecoder._se_v1("").intern());
        c.a.put(StringDecoder._se_v1("")
                .intern(), StringDecoder._se_v1("").intern());
        c.a.put(StringDecoder._se_v1("")
                .intern(), StringDecoder._se_v1("").intern());
        c.a.put(StringDecoder._se_v1("")
                .intern(), StringDecoder._se_v1("").intern());
        c.a.put(StringDecoder._se_v1("")
                .intern(), StringDecoder._se_v1("").intern());
        c.a.put(StringDecoder._se_v1("")
                .intern(), StringDecoder._se_v1("").intern());
        c.a.put(StringDecoder._se_v1("")
                .intern(), StringDecoder._se_v1("").intern());
        // This is the last entry, and the map is complete once the initializer returns. The map's
        // size is at most the number of puts, because repeated keys collapse into one entry.
        c.a.put(StringDecoder._se_v1("")
                .intern(), StringDecoder._se_v1("").intern());
    }

    // Returns the mapped value for the given key, or the key itself when it has no mapping.
    public static String a(String s) {

        // Because no stored value is null, containsKey followed by get gives the same result as
        // getOrDefault(s, s). A key that maps to itself cannot be told apart from an unmapped key.
        // No key is null, so a null argument falls through and null is returned. For example, if
        // one of the lines above put key k with value v, then a(k) returns v; a string equal to
        // none of the keys is returned as the same reference.
        if (c.a.containsKey(s))
            return c.a.get(s);
        else
            return s;
    }

}
