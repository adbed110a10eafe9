/*
 * File helpers for hashing a file's contents, closing streams without throwing, and deleting a
 * file tree. getFileDigest streams the file through a MessageDigest and hands the result to
 * ByteArrayBuilder.toHex for uppercase hex. Errors are logged and turned into a null result or a
 * false return.
 */
package com.huawei.updatesdk.text;

import android.text.TextUtils;

import apkmanager.stringen.v1.StringDecoder;
import com.huawei.updatesdk.a.a.a;

import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public abstract class FileUtils {

    /**
     * Returns null for an empty path, an unknown algorithm, an unreadable file, or a file with
     * zero bytes.
     */
    public static String getFileDigest(String path, String digestAlgorithm) {
        String result = null;
        final String failedToClose = StringDecoder._se_v1("").intern();
        final String tag = StringDecoder._se_v1("").intern();
        if (TextUtils.isEmpty(path)) {
            return null;
        }
        FileInputStream fs = null;
        try {
            MessageDigest digester = MessageDigest.getInstance(digestAlgorithm);
            fs = new FileInputStream(path);
            byte[] buffer = new byte[1024];
            long length = 0;
            int evaluatedLength;
            // Reads in 1024-byte chunks and passes only the bytes actually read, so the last
            // partial chunk hashes correctly.
            while ((evaluatedLength = fs.read(buffer)) != -1) {
                digester.update(buffer, 0, evaluatedLength);
                length += evaluatedLength;
            }
            // Tracking the total length lets an empty file return null instead of the digest of no
            // data.
            if (length > 0) {
                result = ByteArrayBuilder.toHex(digester.digest());
            }
        } catch (NoSuchAlgorithmException e) {
            a.a(tag, StringDecoder._se_v1("").intern(), e);
        } catch (FileNotFoundException e) {
            a.a(tag, StringDecoder._se_v1("").intern(), e);
        } catch (IOException e) {
            a.a(tag, StringDecoder._se_v1("").intern(), e);
        } catch (IllegalArgumentException e) {
            a.a(tag, StringDecoder._se_v1("").intern(), e);
        } catch (IndexOutOfBoundsException e) {
            a.a(tag, StringDecoder._se_v1("").intern(), e);
        } finally {
            // The stream is closed on every path, including after a caught exception; a close
            // failure is only logged and keeps any result already computed.
            if (fs != null) {
                try {
                    fs.close();
                } catch (IOException e) {
                    a.c(tag, failedToClose);
                }
            }
        }
        return result;
    }

    /**
     * Null is ignored and an IOException from close is logged instead of thrown.
     */
    public static void closeQuietly(final Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (final IOException e) {
                a.a(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern(), e);
            }
        }
    }

    /**
     * Returns true when the target is null or absent, so a missing path counts as deleted.
     */
    public static boolean deleteRecursively(final File target) {
        boolean success = true;
        if (target != null && target.exists()) {
            if (target.isFile()) {
                return target.delete();
            }
            File[] fList = target.listFiles();
            if (fList != null && fList.length > 0) {
                // Children are deleted first and their results ignored; if any remain, the final
                // delete of the directory fails and false is returned.
                for (File file : fList) {
                    deleteRecursively(file);
                }
            }
            return target.delete();
        }
        return success;
    }
}
