/*
 * Appends encoded log lines to a file in a given directory. open creates the directory and file as
 * needed and opens an appending writer, writeEntry encodes and writes one line, and close flushes
 * and releases the writer. Creating a new file triggers pruning, so at most seven matching files
 * remain.
 */
package com.meizu.cloud.pushsdk.log;

import android.util.Log;

import apkmanager.stringen.v1.StringDecoder;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileFilter;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Date;

class LogFileWriter {
    /**
     * Null while closed; in that state writeEntry and close do nothing.
     */
    private BufferedWriter writer;
    private final SimpleDateFormat dateFormat = new SimpleDateFormat(StringDecoder.decode("").intern());
    private final ByteEncoder encoder = new ByteEncoder(StringDecoder.decode("").intern());

    // Orders files newest first.
    class FileAgeComparator implements Comparator {

        public int compareModified(File file1, File file2) {
            // If file1 was modified at 2000 and file2 at 1000, diff is 1000 and the method returns
            // -1, so file1 sorts first.
            long diff = file1.lastModified() - file2.lastModified();
            if (diff > 0)
                return -1;
            else if (diff == 0)
                return 0;
            else
                return 1;
        }

        @Override
        public int compare(Object obj0, Object obj1) {
            return compareModified((File) obj0, (File) obj1);
        }
    }

    public LogFileWriter() {
    }

    public void close() throws IOException {
        if (writer != null) {
            writer.flush();
            writer.close();
            writer = null;
        }
    }

    // Keeps only the seven newest log files.
    void pruneOldFiles(File dir) {
        // Only files ending with the log suffix are counted; other files in the directory are
        // kept.
        File[] files = dir.listFiles(new FileFilter() {
            @Override
            public boolean accept(File file) {
                return file.getName().endsWith(StringDecoder.decode("").intern());
            }
        });

        if (files != null && files.length > 7) {
            Arrays.sort(files, new FileAgeComparator());
            // With nine files, indices 7 and 8 (the two oldest) are deleted; the delete results
            // are not checked.
            for (int i = 7; i < files.length; i++) {
                files[i].delete();
            }
        }
    }

    public void open(String logDir) throws IOException {
        File dir = new File(logDir);

        if (!dir.exists()) {
            if (!dir.mkdirs()) {
                throw new IOException(StringDecoder.decode("").intern() + logDir + StringDecoder.decode("").intern());
            }
        }

        String date = dateFormat.format(new Date());

        File logFile = new File(logDir, date + StringDecoder.decode("").intern());
        // If createNewFile fails, the error is logged and the FileWriter below still opens the
        // path in append mode; pruning runs only when a file was just created.
        if (!logFile.exists()) {
            if (!logFile.createNewFile()) {
                String errMessage = StringDecoder.decode("").intern() + date + StringDecoder.decode("").intern();
                Log.e(StringDecoder.decode("").intern(), errMessage);
            } else {
                pruneOldFiles(dir);
            }
        }

        writer = new BufferedWriter(new FileWriter(logFile, true));
    }

    public void writeEntry(String formattedDate, String tag, String message) throws IOException {
        if (writer != null) {
            String logEntry = formattedDate + tag + StringDecoder.decode("").intern() + message;
            // getBytes uses the platform default charset before encoding; the separator written
            // after each entry is not encoded.
            writer.write(encoder.encode(logEntry.getBytes()));
            writer.write(StringDecoder.decode("").intern());
        }
    }
}
