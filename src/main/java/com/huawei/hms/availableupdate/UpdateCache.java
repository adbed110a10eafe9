/*
 * Holds one update record (package name, version code, checksum and an attempts counter) and
 * stores it in a SharedPreferences file chosen by a suffix. initialize resets attempts to zero in
 * memory only. saveAttempts and save write all four values, load reads them back with empty-string
 * and zero defaults, and matches compares a candidate against the record.
 */
package com.huawei.hms.availableupdate;

import android.content.Context;
import android.content.SharedPreferences;

import apkmanager.stringen.v1.StringDecoder;

public class UpdateCache {
    public String packageName;
    public int versionCode;
    public String checksum;
    public int attempts;

    public int getVersionCode() {
        return this.versionCode;
    }

    public int getAttempts() {
        return this.attempts;
    }

    public void initialize(String packageName, int versionCode, String checksum) {
        this.packageName = packageName;
        this.versionCode = versionCode;
        this.checksum = checksum;
        this.attempts = 0;
    }

    public void saveAttempts(Context context, int attempts, String suffix) {
        this.attempts = attempts;
        save(context, suffix);
    }

    // The preferences file name is a fixed prefix followed by the given suffix.
    public void load(Context context, String suffix) {
        // Mode 0 is Context.MODE_PRIVATE, and the same name must be used in save for the values to
        // be found here.
        SharedPreferences sharedPreferences = context.getSharedPreferences(StringDecoder._se_v1("").intern() + suffix, 0);
        this.packageName = sharedPreferences.getString(StringDecoder._se_v1("").intern(), "");
        this.versionCode = sharedPreferences.getInt(StringDecoder._se_v1("").intern(), 0);
        this.checksum = sharedPreferences.getString(StringDecoder._se_v1("").intern(), "");
        this.attempts = sharedPreferences.getInt(StringDecoder._se_v1("").intern(), 0);
    }

    public final void save(Context context, String suffix) {
        SharedPreferences.Editor edit = context.getSharedPreferences(StringDecoder._se_v1("").intern() + suffix, 0).edit();
        edit.putString(StringDecoder._se_v1("").intern(), this.packageName);
        edit.putInt(StringDecoder._se_v1("").intern(), this.versionCode);
        edit.putString(StringDecoder._se_v1("").intern(), this.checksum);
        edit.putInt(StringDecoder._se_v1("").intern(), this.attempts);
        // commit writes synchronously, so a load that runs right after it sees the new values.
        edit.commit();
    }

    public boolean matches(String name, int code, String hash) {
        String storedName;
        // Every field must match: a null name, a null hash or a null stored checksum gives false.
        // The attempts counter must also not exceed the version code, e.g. attempts 3 with version
        // code 2 gives false.
        return name != null && (storedName = this.packageName) != null && storedName.equals(name) && this.versionCode == code && this.checksum != null && hash != null && this.checksum.equals(hash) && this.attempts <= this.versionCode;
    }
}
