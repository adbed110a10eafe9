package com.igexin.push.core.c;

import android.text.TextUtils;

import apkmanager.stringen.v1.StringDecoder;

import com.igexin.push.core.message.p;
import com.igexin.push.util.CacheFile;

import java.util.List;

// Collects the records of the daily BI upload: the lines of CacheFile's record history, each
// cut into its first three fields and the rest.
public final class a {
    public static a a;

    public final void a(List<p> entries) {
        String history = CacheFile.readRecordHistory();
        if (TextUtils.isEmpty(history)) {
            return;
        }
        for (String line : history.split(StringDecoder._se_v1("").intern())) {
            String[] fields = line.split(StringDecoder._se_v1("").intern(), 4);
            p entry = new p();
            entry.a = fields[0];
            entry.b = fields.length > 1 ? fields[1] : "";
            entry.c = fields.length > 2 ? fields[2] : "";
            entry.d = fields.length > 3 ? fields[3] : "";
            entries.add(entry);
        }
    }
}
