package com.huawei.hms.availableupdate;

import android.content.Context;
import android.net.Uri;

import apkmanager.stringen.v1.StringDecoder;

import com.huawei.hms.utils.Checker;

import java.io.File;
import java.io.IOException;

/**
* 下载包缓存路径获取和处理
*/
public class CacheFiles {
    public Context context;

    public String cacheDirPath;

    public static File canonicalFile(File file) {
        if (file == null) {
            return null;
        }
        try {
            return file.getCanonicalFile();
        } catch (IOException e) {
            return null;
        }
    }

    public static String canonicalPath(File file) {
        if (file == null) {
            return null;
        }
        try {
            return file.getCanonicalPath();
        } catch (IOException e) {
            return null;
        }
    }

    /**
     * Obtains the URI address of the authority corresponding to a file.
     *
     * @param file The file corresponding to the generated URI address
     * @param authority The ContentProvider's authority on which uri to be generated
     * @return The URI address corresponding to the file.
     */
    public Uri toUri(File file, String authority) {
        // 1. 将文件转成绝对路径;
        String fullPath = canonicalPath(file);
        if (fullPath == null) {
            return null;
        }

        // 2. 转换获得cache目录下的路径, 并且获得相对路径
        String relativePath = toUriPath(fullPath);
        if (relativePath == null) {
            return null;
        }

        // 3. 生成URI
        Uri.Builder r = new Uri.Builder();
        r.scheme(StringDecoder._se_v1("").intern());
        r.authority(authority);
        r.encodedPath(relativePath);
        return r.build();
    }

    /**
     * Obtains the file corresponding to a uri address.
     *
     * @param uri The URI address corresponding to the file to be generated
     * @return The file corresponding to the URI address.
     */
    public File toFile(Uri uri) {
        String e = uri.getEncodedPath();
        if (e == null) {
            return null;
        }

        String name = fromUriPath(e);
        if (name == null) {
            return null;
        }

        return canonicalFile(new File(name));
    }

    /**
     * Obtains a file for downloading.
     *
     * @param name File name required for downloading
     * @return The file corresponding to the file name
     */
    public File cacheFile(String name) {
        String cacheDir = cacheDir();
        if (cacheDir == null) {
            return null;
        }
        return canonicalFile(new File(cacheDir, name));
    }

    public final String cacheDir() {
        Context c = Checker.assertNonNull(context, StringDecoder._se_v1("").intern());
        synchronized (this) {
            if (cacheDirPath == null) {
                // Obtains the default cache directory and converts the directory to an absolute path.
                if (c.getExternalCacheDir() != null) {
                    cacheDirPath = canonicalPath(c.getExternalCacheDir());
                } else {
                    cacheDirPath = canonicalPath(c.getFilesDir());
                }
            }
            return cacheDirPath;
        }
    }

    /**
    * Sets the context used to locate the cache directory, if none is set yet.
    *
    * @param context The context to be set
    */
    public void setContext(Context context) {
        if (this.context == null) {
            Checker.checkNonNull(context, StringDecoder._se_v1("").intern());
            this.context = context;
        }
    }

    public final String toUriPath(String fullPath) {
        // 1. 获得cache dir, 用来判断文件是否在cache目录下
        String cacheDir = cacheDir();
        if (cacheDir == null) {
            return null;
        }

        // 2. 安全检查,判断文件是否在cache目录下,防止路径穿越
        if (!fullPath.startsWith(cacheDir)) {
            return null;
        }

        int sOffset = cacheDir.endsWith(StringDecoder._se_v1("").intern()) ? cacheDir.length() : cacheDir.length() + 1;
        return Uri.encode(StringDecoder._se_v1("").intern()) + "/" + fullPath.substring(sOffset);
    }

    public final String fromUriPath(String uriPath) {
        String cacheDir = cacheDir();
        if (cacheDir == null) {
            return null;
        }

        int slashIndexAfterPath = uriPath.indexOf('/', 1);
        if (slashIndexAfterPath < 0) {
            return null;
        }

        String cache = Uri.decode(uriPath.substring(1, slashIndexAfterPath));
        if (!StringDecoder._se_v1("").intern().equals(cache)) {
            return null;
        }

        String f = canonicalPath(new File(cacheDir, Uri.decode(uriPath.substring(slashIndexAfterPath + 1))));
        // 2. 安全检查,判断文件是否在cache目录下,防止路径穿越
        if (f == null) {
            return null;
        }

        if (!f.startsWith(cacheDir + File.separator)) {
            return null;
        }

        return f;
    }
}
