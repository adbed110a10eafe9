/*
 * Serves update-cache files read-only by content URI. openFile and query both resolve the URI
 * through fileOf, which maps it with the shared CacheFiles and refuses anything that is not an
 * existing regular file. onCreate gives that CacheFiles its Context, and getLocalFile builds its
 * own for callers outside the provider.
 */
package com.huawei.hms.update.provider;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.provider.OpenableColumns;

import com.huawei.hms.availableupdate.CacheFiles;

import java.io.File;
import java.io.FileNotFoundException;

/** Read-only provider of downloaded update files, so an installer can open them by content URI. */
public class UpdateProvider extends ContentProvider {
    /**
     * Gets a Context only in onCreate, and only when the platform supplies one.
     */
    private final CacheFiles cacheFiles = new CacheFiles();

    /** The file of that name in the update cache directory. */
    public static File getLocalFile(Context context, String name) {
        CacheFiles files = new CacheFiles();
        // Prefers the application Context and falls back to the given one; context itself must not
        // be null.
        files.setContext(context.getApplicationContext() == null ? context : context.getApplicationContext());
        return files.cacheFile(name);
    }

    @Override
    public boolean onCreate() {
        Context context = getContext();
        if (context != null) {
            cacheFiles.setContext(context);
        }
        return true;
    }

    private File fileOf(Uri uri) throws FileNotFoundException {
        File file = cacheFiles.toFile(uri);
        // Missing files and directories are refused as well, and the exception text is the URI.
        if (file == null || !file.isFile()) {
            throw new FileNotFoundException(String.valueOf(uri));
        }
        return file;
    }

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        // Only the exact mode "r" passes; "rw", "w" and "rwt" get a SecurityException.
        if (!"r".equals(mode)) {
            throw new SecurityException("read only");
        }
        return ParcelFileDescriptor.open(fileOf(uri), ParcelFileDescriptor.MODE_READ_ONLY);
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        File file;
        try {
            file = fileOf(uri);
        } catch (FileNotFoundException e) {
            // A missing file gives a null cursor instead of an exception; projection, selection
            // and sort order are ignored.
            return null;
        }
        MatrixCursor cursor = new MatrixCursor(new String[] {OpenableColumns.DISPLAY_NAME, OpenableColumns.SIZE});
        cursor.addRow(new Object[] {file.getName(), file.length()});
        return cursor;
    }

    @Override
    public String getType(Uri uri) {
        String path = uri.getPath();
        // Case-sensitive suffix test: /a.apk is a package archive, /a.APK is octet-stream.
        return path != null && path.endsWith(".apk") ? "application/vnd.android.package-archive"
            : "application/octet-stream";
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        throw new UnsupportedOperationException("read only");
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException("read only");
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException("read only");
    }
}
