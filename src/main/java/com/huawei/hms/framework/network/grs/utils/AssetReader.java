/*
 * Reads a whole file from the app's assets into a String using a decoded charset name. Any read
 * failure, or an empty path, gives "".
 */
package com.huawei.hms.framework.network.grs.utils;

import android.content.Context;
import android.content.res.AssetManager;
import android.text.TextUtils;

import apkmanager.stringen.v1.StringDecoder;

import com.huawei.hms.framework.common.IoUtils;
import com.huawei.hms.framework.common.Logger;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * AssetReader
 */
public class AssetReader {
    private final static String tag = "";

    /**
     * Gets a String containing the content of assets from a file in the assets directory
     */
    public static String readAssetFile(String fileePath, Context context) {
        // An empty or null path returns at once, before the context is used.
        if (TextUtils.isEmpty(fileePath)) {
            return "";
        }
        InputStream inputStream = null;
        ByteArrayOutputStream arrayOutputStream = new ByteArrayOutputStream();
        try {
            AssetManager asset = context.getAssets();
            inputStream = asset.open(fileePath);
            // Copies the stream in 8192-byte chunks until read returns -1, so files of any size
            // end up whole in the byte buffer.
            final byte[] buffer = new byte[8192];
            int len;
            while ((len = inputStream.read(buffer)) != -1) {
                arrayOutputStream.write(buffer, 0, len);
            }
            arrayOutputStream.flush();
            byte[] result = arrayOutputStream.toByteArray();
            String jsonBuffer = new String(result, StringDecoder.decode("").intern());
            return jsonBuffer;
        } catch (IOException e) {
            Logger.w(tag, StringDecoder.decode("").intern(), fileePath);
            return "";
        } finally {
            // The finally block runs on both the success and failure paths. If open failed,
            // inputStream is still null here.
            IoUtils.closeSecure(arrayOutputStream);
            IoUtils.closeSecure(inputStream);
        }
    }
}
