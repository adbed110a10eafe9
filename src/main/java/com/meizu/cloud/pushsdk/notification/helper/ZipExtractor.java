/*
 * Unpacks a zip archive into a target directory, deletes the archive, and may lift files out of a
 * folder inside the archive. The constructor fixes both paths, and extract() runs
 * extractEntries(), which sends each file entry through copyStream() and adds up the bytes
 * written. If entries sit under a first folder whose joined path differs from the absolute target
 * path, that folder is copied into the target and then removed. Exceptions in the extraction are
 * logged, not thrown, so callers see failure only as a smaller or zero byte count.
 */
package com.meizu.cloud.pushsdk.notification.helper;

import android.os.SystemClock;

import apkmanager.stringen.v1.StringDecoder;

import com.meizu.cloud.pushinternal.DebugLogger;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipException;
import java.util.zip.ZipFile;

public class ZipExtractor {

    private final File zipFile ;
    private final File targetDir ;
    /**
     * Cached once so the copy-up check compares the first entry's folder path with a fixed
     * absolute target path.
     */
    private final String targetAbsolutePath;

    public ZipExtractor(String zipFilePath, String targetPath) {
        zipFile = new File(zipFilePath);
        targetDir = new File(targetPath);
        targetAbsolutePath = targetDir.getAbsolutePath();
        DebugLogger.i(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern() + zipFile.toString());
        DebugLogger.i(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern() + targetDir.toString());
    }

    /**
     * Copy bytes from an <code>InputStream</code> to an
     * <code>OutputStream</code> through 8 KB buffered streams,
     * closing both streams afterwards.
     *
     * @param input            the <code>InputStream</code> to read from
     * @param output           the <code>OutputStream</code> to write to
     * @return the number of bytes copied
     */
    private int copyStream(InputStream input, OutputStream output) {
        String inputCloseErrorPrefix = StringDecoder._se_v1("").intern();
        String outputCloseErrorPrefix = StringDecoder._se_v1("").intern();
        String tag = StringDecoder._se_v1("").intern();
        // The buffer and both wrappers use the same 8 KB size, so each read fills at most one
        // buffer and read returns -1 at end of stream.
        byte[] buffer = new byte[8 * 1024];
        BufferedInputStream in = new BufferedInputStream(input, 8 * 1024);
        BufferedOutputStream out = new BufferedOutputStream(output, 8 * 1024);
        // Counted only after each write succeeds, so an IOException mid-copy still returns the
        // bytes already written.
        int count = 0;
        try {
            int n = 0;
            while ((n = in.read(buffer, 0, 8 * 1024)) != -1) {
                out.write(buffer, 0, n);
                count += n;
            }
            out.flush();
        } catch (IOException e) {
            DebugLogger.e(tag, StringDecoder._se_v1("").intern() + e.toString());
        } finally {
            // Closing the buffered wrappers also closes the passed-in streams; separate try blocks
            // keep a failed output close from skipping the input close.
            try {
                out.close();
            } catch (IOException ex) {
                DebugLogger.e(tag, outputCloseErrorPrefix +  ex.toString());
            }
            try {
                in.close();
            } catch (IOException ex) {
                DebugLogger.e(tag, inputCloseErrorPrefix + ex.toString());
            }
        }
        return count;
    }

    /**
     * The delete result is only logged; a file that cannot be deleted is left in place without an
     * error.
     */
    private void deleteSourceFile() {
        if (this.zipFile != null && this.zipFile.exists()) {
            boolean deleteResult = this.zipFile.delete();
            String suffix = StringDecoder._se_v1("").intern();
            String tag = StringDecoder._se_v1("").intern();
            DebugLogger.i(tag, (deleteResult ?
                    StringDecoder._se_v1("").intern() :
                    StringDecoder._se_v1("").intern())
                    + this.zipFile.toString() + suffix);
        }
    }

    /**
     * Returns the total bytes written over all file entries, or the sum up to the first failure.
     */
    private long extractEntries() {
        String separator = StringDecoder._se_v1("").intern();
        String ioErrorPrefix = StringDecoder._se_v1("").intern();
        final String tag = StringDecoder._se_v1("").intern();
        long start = SystemClock.currentThreadTimeMillis();
        ZipFile zip = null;
        long extractCount = 0;
        boolean needCopyZipEntry = false;
        // Holds the first piece of the first file entry's name, split on the separator; a name
        // without the separator gives the whole name.
        String dirInZipNeedCopy = null;
        try {
            zip = new ZipFile(zipFile);
            String name = null;
            for (Enumeration<? extends ZipEntry> entries = zip.entries(); entries.hasMoreElements();) {
                ZipEntry entry = entries.nextElement();
                // Directory entries need no output; their folders are created below through each
                // file's parent.
                if (entry.isDirectory()) {
                    continue;
                }
                name = entry.getName();
                // reject entry names containing a forbidden sequence
                if(name !=null && name.contains(StringDecoder._se_v1("").intern())) {
                    // Caught by the general handler, which ends the loop; files already written
                    // stay, and their bytes are still returned.
                    throw new Exception(StringDecoder._se_v1("").intern());
                }
                if (dirInZipNeedCopy == null && name != null) {
                    dirInZipNeedCopy = name.split(separator)[0];
                    DebugLogger.i(tag, StringDecoder._se_v1("").intern() + this.targetDir + separator + dirInZipNeedCopy);
                }
                if(name == null) {
                    continue;
                }
                File destinationFile = new File(this.targetDir, name);
                // The parent is never null because every destination is built under targetDir; the
                // mkdirs result is only logged.
                if (!destinationFile.getParentFile().exists()) {
                    boolean mkdirsResult = destinationFile.getParentFile().mkdirs();
                    DebugLogger.i(tag, (mkdirsResult ?
                            StringDecoder._se_v1("").intern() :
                            StringDecoder._se_v1("").intern())
                            + destinationFile.getParentFile().getAbsolutePath());
                }
                FileOutputStream outputStream = new FileOutputStream(destinationFile);
                // copyStream closes both the entry stream and outputStream, so this close acts on
                // a stream that is already closed.
                extractCount += copyStream(zip.getInputStream(entry), outputStream);
                outputStream.close();
            }
            String dirNeedCopy = this.targetDir + separator + dirInZipNeedCopy;

            // The left side joins targetDir as given, not its absolute form, so a relative target
            // path never matches here and a copy-up is attempted.
            if (!targetAbsolutePath.equals(dirNeedCopy)) {
                // copy all dir to target dir
                FileUtils.copyDirectory(dirNeedCopy, targetAbsolutePath);
                needCopyZipEntry = true;
            }
        } catch (ZipException e) {
            DebugLogger.e(tag,
                            StringDecoder._se_v1("").intern() + e.toString());
        } catch (IOException e) {
            DebugLogger.e(tag, ioErrorPrefix  + e.toString());
        } catch (Exception e) {
            DebugLogger.e(tag, StringDecoder._se_v1("").intern() + e.toString());
        } finally {
            if (zip != null) {
                try {
                    zip.close();
                } catch (IOException e) {
                    DebugLogger.e(tag, ioErrorPrefix + e.toString());
                }
            }
        }
        // Thread CPU time, so time the thread spends waiting on disk I/O is not counted.
        long time = SystemClock.currentThreadTimeMillis() - start;
        DebugLogger.i(tag, StringDecoder._se_v1("").intern() + zipFile + StringDecoder._se_v1("").intern()  + time);
        // The lifted folder is removed only after a copy-up has run; the archive itself is deleted
        // next whether extraction succeeded or not.
        if (needCopyZipEntry) {
            // delete dir need to copy to target dir
            FileUtils.deleteDirectory(this.targetDir + separator +dirInZipNeedCopy);
        }

        // delete source file
        deleteSourceFile();
        return extractCount;
    }

    /**
     * Extracts the archive into the target directory.
     * @return whether any bytes were extracted
     */
    public boolean extract() {
        // Empty files add zero bytes, so an archive holding only empty files also reports false.
        return extractEntries() > 0;
    }
}
