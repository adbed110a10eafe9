/*
 * uriFor puts an APK's absolute path into a content URI under this app's package name plus
 * ".apkfiles", and openFile reads that path back with getPath; query, insert, delete and update do
 * nothing, so opening a file is the only working operation.
 */
package com.huawei.updatesdk.support.pm;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;

/** Lets the platform installer read a downloaded APK (files under the app's cache folder only, read only). */
public class ApkFileProvider extends ContentProvider {
    static final String APK_TYPE = "application/vnd.android.package-archive";

    static Uri uriFor(Context context, File apk) {
        return new Uri.Builder().scheme("content").authority(context.getPackageName() + ".apkfiles")
                .path(apk.getAbsolutePath()).build();
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        try {
            // Canonicalising first resolves ".." and symbolic links, so a path such as
            // cache/../files/x is checked by where it really points.
            File file = new File(uri.getPath()).getCanonicalFile();
            // The trailing separator stops a sibling folder such as "cache2" from matching the
            // "cache" prefix.
            String root = getContext().getCacheDir().getCanonicalPath() + File.separator;
            // Any mode other than exactly "r", such as "rw", is refused.
            if (!file.getPath().startsWith(root) || !"r".equals(mode)) {
                throw new FileNotFoundException(uri.toString());
            }
            return ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY);
        } catch (IOException e) {
            // Canonicalisation errors also surface as FileNotFoundException, the only checked
            // exception openFile may throw.
            throw new FileNotFoundException(e.getMessage());
        }
    }

    @Override
    public String getType(Uri uri) {
        return APK_TYPE;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
