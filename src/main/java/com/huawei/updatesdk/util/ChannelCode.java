/*
 * Resolves a numeric channel code once, when the eager singleton is built at class load. It first
 * reads an integer system property. If that is 0, it reads a string property, keeps the part after
 * the separator, and looks that part up among the names in a fixed table to get its number. The
 * code stays 0 when neither source yields a match.
 */
package com.huawei.updatesdk.util;

import android.text.TextUtils;

import apkmanager.stringen.v1.StringDecoder;
import com.huawei.updatesdk.a.a.a;
import com.huawei.updatesdk.check.state.SystemPropertyUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * 渠道号
 * 
 */
public final class ChannelCode {
    /**
     * Maps codes to names. Lookups go from name to code, so resolveCode scans the entries by
     * value.
     */
    private static final Map<Integer, String> codeNames = new HashMap<Integer, String>();

    private int code = 0;

    static {
        codeNames.put(1, StringDecoder._se_v1("").intern());
        codeNames.put(2, StringDecoder._se_v1("").intern());
        codeNames.put(3, StringDecoder._se_v1("").intern());
        codeNames.put(4, StringDecoder._se_v1("").intern());
        codeNames.put(5, StringDecoder._se_v1("").intern());
        codeNames.put(6, StringDecoder._se_v1("").intern());
        codeNames.put(7, StringDecoder._se_v1("").intern());
        codeNames.put(8, StringDecoder._se_v1("").intern());
        codeNames.put(8, StringDecoder._se_v1("").intern());
        codeNames.put(9, StringDecoder._se_v1("").intern());
        codeNames.put(10, StringDecoder._se_v1("").intern());
        codeNames.put(11, StringDecoder._se_v1("").intern());
        codeNames.put(12, StringDecoder._se_v1("").intern());
    }

    /**
     * Declared after the static block so that codeNames is filled before the constructor calls
     * resolveCode.
     */
    private static ChannelCode instance = new ChannelCode();

    private ChannelCode() {
        code = readStoredCode();

        if (code == 0) {
            code = resolveCode();
        }

        a.b(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern() + code);
    }

    private String parseCode(String value) {
        if (!TextUtils.isEmpty(value)) {
            // The split must give exactly two parts. A value with one separator yields the part
            // after it; a value with no separator or several separators yields an empty string.
            String[] array = value.split(StringDecoder._se_v1("").intern());
            if (2 == array.length) {
                return array[1];
            }
        }

        return "";
    }

    private int resolveCode() {

        String sn = parseCode(SystemPropertyUtils.getString(StringDecoder._se_v1("").intern(), ""));
        if (!TextUtils.isEmpty(sn)) {
            // Returns the key of the first entry whose name equals sn, and 0 when none does.
            for (Map.Entry<Integer, String> entry : codeNames.entrySet()) {
                if (sn.equals(entry.getValue())) {
                    return entry.getKey();
                }
            }
        }

        return 0;
    }

    private int readStoredCode() {
        return SystemPropertyUtils.getInt(StringDecoder._se_v1("").intern(), 0);
    }

    public static ChannelCode getInstance() {
        return instance;
    }

    /**
     * Fixed at construction and never recomputed.
     */
    public int getCode() {
        return code;
    }
}
