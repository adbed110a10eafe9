/*
 * Set built from an initial capacity plus four fixed strings added at construction; f wraps it as
 * its read-only set of accepted source names.
 */
package com.huawei.hms.framework.network.grs.b;

import apkmanager.stringen.v1.StringDecoder;

import java.util.HashSet;

final class e extends HashSet<String> {
    e(int initialCapacity) {
        super(initialCapacity);
        add(StringDecoder._se_v1("").intern());
        add(StringDecoder._se_v1("").intern());
        add(StringDecoder._se_v1("").intern());
        add(StringDecoder._se_v1("").intern());
    }
}
