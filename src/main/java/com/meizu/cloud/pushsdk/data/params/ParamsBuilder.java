/*
 * Accumulates one query string across chained add calls. toString returns the pairs added so far
 * at any point.
 */
package com.meizu.cloud.pushsdk.data.params;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/** Builds a URL-encoded parameter string, name=value pairs joined by '&'. */
public class ParamsBuilder {
    private final StringBuilder text = new StringBuilder();

    public ParamsBuilder add(String name, String value) {
        // The separator goes only between pairs, so "a=1&b=2" never starts or ends with '&'.
        if (text.length() > 0) {
            text.append('&');
        }
        text.append(encode(name)).append('=').append(encode(value));
        return this;
    }

    private static String encode(String value) {
        try {
            // A null becomes an empty value. URLEncoder uses form encoding, so add("q", "a b")
            // appends "q=a+b".
            return URLEncoder.encode(value == null ? "" : value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    @Override
    public String toString() {
        return text.toString();
    }
}
