/*
 * Looks up configuration values stored as Android string resources whose names are derived from
 * the path. The path is hashed with a message digest, hex-encoded and prefixed to form the
 * resource name. That name is resolved in the given package, and any failure along the way yields
 * the default.
 */
package com.huawei.agconnect.config.source;

import android.content.Context;
import android.content.res.Resources;
import android.text.TextUtils;

import apkmanager.stringen.v1.StringDecoder;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

class ResourceConfigSource implements ConfigSource {
    private final Context context;
    private final String packageName;

    ResourceConfigSource(Context context, String pkgName) {
        this.context = context;
        this.packageName = pkgName;
    }

    /**
     * An encoding or algorithm failure yields an empty name, which getValue treats as a miss.
     */
    private static String hashedResourceName(String name) {
        try {
            String prefix = StringDecoder._se_v1("").intern();
            byte[] nameBytes = digest2(name.getBytes(StringDecoder._se_v1("").intern()));
            return prefix + HexUtils.encodeHex(nameBytes);
        } catch (UnsupportedEncodingException | NoSuchAlgorithmException e) {
            return "";
        }
    }

    private static byte[] digest2(byte[] nameBytes) throws NoSuchAlgorithmException {
        MessageDigest messageDigest = MessageDigest.getInstance(StringDecoder._se_v1("").intern());
        return messageDigest.digest(nameBytes);
    }

    @Override
    public String getValue(String path, String defaultStr) {
        String hashedPath = hashedResourceName(path);
        if (TextUtils.isEmpty(hashedPath)) {
            return defaultStr;
        }

        Resources res = context.getResources();
        // getIdentifier returns 0 when no resource of that name and type exists in packageName.
        int identifier = res.getIdentifier(hashedPath, StringDecoder._se_v1("").intern(), packageName);
        if (identifier == 0) {
            return defaultStr;
        }

        try {
            return context.getResources().getString(identifier);
        } catch (Resources.NotFoundException e) {
            return defaultStr;
        }
    }

}
