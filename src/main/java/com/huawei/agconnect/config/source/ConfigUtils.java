/*
 * Static helpers for configuration sources: mapping a region code or URL to a route policy,
 * reading a whole stream into a string, stripping leading slashes from keys, and closing resources
 * without propagating errors. readStream passes its reader to copy, which allocates a 4096-char
 * buffer and hands it to copyWithBuffer. normalizeKeys applies normalizePath to every key of a
 * map.
 */
package com.huawei.agconnect.config.source;

import android.util.Log;

import apkmanager.stringen.v1.H9fdfa14b;

import com.huawei.agconnect.AGCRoutePolicy;

import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.StringWriter;
import java.io.UnsupportedEncodingException;
import java.io.Writer;
import java.util.HashMap;
import java.util.Map;

/**
 * configuration related util interface
 *
 */
public final class ConfigUtils {
    /**
     * resolve route policy according to region code and url
     * <p/>
     * first try region code, then try url
     */
    public static AGCRoutePolicy resolveRoutePolicy(String regCode, String currentUrl) {
        // The region code is checked first and wins whenever it equals one of the four constants;
        // a null or unmatched code falls through to the URL checks.
        if (regCode != null) {
            if (regCode.equals(H9fdfa14b._se_v1("").intern())) {
                return AGCRoutePolicy.CHINA;
            } else if (regCode.equals(H9fdfa14b._se_v1("").intern())) {
                return AGCRoutePolicy.GERMANY;
            } else if (regCode.equals(H9fdfa14b._se_v1("").intern())) {
                return AGCRoutePolicy.RUSSIA;
            } else if (regCode.equals(H9fdfa14b._se_v1("").intern())) {
                return AGCRoutePolicy.SINGAPORE;
            }
        }

        if (currentUrl != null) {
            // Matching uses contains, so the first fragment found anywhere in the URL decides,
            // tested in the order China, Germany, Russia, Singapore.
            if (currentUrl.contains(H9fdfa14b._se_v1("").intern())) {
                return AGCRoutePolicy.CHINA;
            } else if (currentUrl.contains(H9fdfa14b._se_v1("").intern())) {
                return AGCRoutePolicy.GERMANY;
            } else if (currentUrl.contains(H9fdfa14b._se_v1("").intern())) {
                return AGCRoutePolicy.RUSSIA;
            } else if (currentUrl.contains(H9fdfa14b._se_v1("").intern())) {
                return AGCRoutePolicy.SINGAPORE;
            }
        }
        // Reached when both inputs are null or neither matches any constant.
        return AGCRoutePolicy.UNKNOWN;
    }

    public static String readStream(InputStream stream, String enc) throws UnsupportedEncodingException, IOException {
        StringWriter writer = new StringWriter();
        // The reader is not closed here, so the caller keeps ownership of the stream.
        copy(new InputStreamReader(stream, enc), writer);
        return writer.toString();
    }

    public static String normalizePath(String s) {
        int n = 0;
        // Counts leading '/' characters; for "//a/b" n ends at 2 and the remainder is "a/b", while
        // an empty string leaves n at 0.
        if (s.length() > 0) {
            for (; n < s.length() && s.charAt(n) == '/'; n++) {
            }
        }

        // The fixed prefix replaces however many slashes were stripped, so "a", "/a" and "///a"
        // all produce the same key.
        return H9fdfa14b._se_v1("").intern() + s.substring(n);
    }

    public static Map<String, String> normalizeKeys(Map<String, String> keyValues) {
        Map<String, String> map = new HashMap<>();
        for (Map.Entry<String, String> entry : keyValues.entrySet()) {
            // Keys differing only in leading slashes collapse into one entry, and whichever the
            // iteration reaches last wins; keyValues must not be null.
            map.put(normalizePath(entry.getKey()), entry.getValue());
        }
        return map;
    }

    public static void closeQuietly(Closeable closeable) {
        if (closeable != null) {
            try {
                // An IOException from close is logged and swallowed; other exceptions still
                // propagate.
                closeable.close();
            } catch (IOException ex) {
                Log.e(H9fdfa14b._se_v1("").intern(), H9fdfa14b._se_v1("").intern());
            }
        }
    }

    public static void copy(Reader reader, Writer writer) throws IOException {
        char[] buffer = new char[4096];
        copyWithBuffer(reader, writer, buffer);
    }

    public static void copyWithBuffer(Reader reader, Writer writer, char[] buffer) throws IOException {
        int bytesRead;
        // read returns -1 at end of input; each pass writes only the bytesRead chars just filled,
        // and both reader and writer are left open.
        while (-1 != (bytesRead = reader.read(buffer))) {
            writer.write(buffer, 0, bytesRead);
        }
    }
}
