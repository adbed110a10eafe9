/*
 * Buffers log entries in memory and appends them in batches to files in a log directory,
 * optionally echoing each one to Logcat. Each level method holds the entries lock while it arms a
 * timed flush if the buffer is empty, adds a stamped LogEntry, and then requests a flush once the
 * batch size is reached. A flush copies and clears the buffer under that same lock, cancels the
 * timed flush and writes the copy through LogFileWriter, either on the worker thread or on the
 * caller's thread.
 */
package com.meizu.cloud.pushsdk.log;

import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import apkmanager.stringen.v1.StringDecoder;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

class BufferedLogger implements Logger2 {

    /**
     * scheduleFlush multiplies this by 1000, so 60 gives a 60000 ms delay.
     */
    private long flushIntervalSeconds = 60;
    /**
     * A flush is requested on the add that makes the buffer size equal this value exactly.
     */
    private int maxBatchSize = 10;

    /**
     * Controls only the Logcat echo; entries are buffered either way.
     */
    private boolean debugEnabled = false;

    private final SimpleDateFormat dateFormat = new SimpleDateFormat(StringDecoder.decode("").intern());
    /**
     * Its monitor is the lock held by every level method and by the flush runnable.
     */
    private final List<LogEntry> entries = Collections.synchronizedList(new ArrayList<LogEntry>());
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    private String logDir = Environment.getExternalStorageDirectory().getAbsolutePath() + StringDecoder.decode("").intern();
    private final LogFileWriter fileWriter = new LogFileWriter();
    private final String processId = String.valueOf(android.os.Process.myPid());

    /**
     * One worker thread and an unbounded queue, so async flushes run one at a time in submission
     * order; allowCoreThreadTimeOut lets that thread exit after 30 idle seconds.
     */
    private ThreadPoolExecutor executor = new ThreadPoolExecutor(1, 1, 30, TimeUnit.SECONDS,
            new LinkedBlockingQueue<Runnable>(),
            new com.meizu.cloud.pushsdk.executor.ThreadFactoryBuilder().setName(StringDecoder.decode("").intern()).build());

    public BufferedLogger() {
        this.executor.allowCoreThreadTimeOut(true);
    }

    class LogEntry {

        final String formatted;
        final String tag;
        final String message;

        public LogEntry(String level, String tag, String message) {
            // Time, process id, thread id and level are captured here, so each entry records when
            // and where it was logged, not when it was flushed.
            this.formatted = dateFormat.format(new Date()) + StringDecoder.decode("").intern() +
                    processId + StringDecoder.decode("").intern() +
                    Thread.currentThread().getId() + StringDecoder.decode("").intern() +
                    level + "";
            this.tag = tag;
            this.message = message;
        }
    }

    /**
     * A failed add is reported to Logcat and the entry is dropped rather than thrown to the
     * caller.
     */
    private void addEntry(LogEntry entry) {
        try {
            entries.add(entry);
        } catch (Exception x) {
            String errMessage = StringDecoder.decode("").intern() + x.getMessage();
            Log.e(StringDecoder.decode("").intern(), errMessage);
        }
    }

    @Override
    public void setLogDir(String logDir) {
        this.logDir = logDir;
    }

    // The first entry of a batch arms a delayed flush.
    private void scheduleFlush() {
        if (entries.size() == 0) {
            mainHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    flush(true);
                }
            }, flushIntervalSeconds * 1000);
        }
    }

    private void flushIfFull() {
        if (entries.size() == maxBatchSize) {
            flush(true);
        }
    }

    @Override
    public void debug(String tag, String message) {
        if (debugEnabled) {
            Log.d(tag, message);
        }
        // Keeping the empty check, the add and the size check under one lock stops them
        // interleaving with other callers or with the flush copy.
        synchronized (entries) {
            scheduleFlush();
            addEntry(new LogEntry(StringDecoder.decode("").intern(), tag, message));
            flushIfFull();
        }
    }

    @Override
    public void errorWithThrowable(String tag, String message, Throwable exception) {
        if (debugEnabled) {
            Log.e(tag, message, exception);
        }
        synchronized (entries) {
            scheduleFlush();
            addEntry(new LogEntry(StringDecoder.decode("").intern(), tag, message + StringDecoder.decode("").intern() + Log.getStackTraceString(exception)));
            flushIfFull();
        }
    }

    @Override
    public void flush(boolean async) {
        Runnable flushRunnable = new Runnable() {
            @Override
            public void run() {
                List<LogEntry> entriesClone;
                synchronized (entries) {
                    // Cancels the pending timed flush because this run writes everything; the next
                    // entry into the empty buffer arms a new one.
                    mainHandler.removeCallbacksAndMessages(null);
                    // Copy then clear under the lock, so new entries can be added while the file
                    // I/O below runs without holding it.
                    entriesClone = new ArrayList<>(entries);
                    entries.clear();
                }

                try {
                    // The file is opened on each flush, so a new log directory applies from the
                    // next flush; if open throws, this copy is discarded.
                    fileWriter.open(logDir);

                    for (LogEntry entry : entriesClone) {
                        fileWriter.writeEntry(entry.formatted, entry.tag, entry.message);
                    }
                } catch (Exception e) {
                    // write failures are ignored
                } finally {
                    try {
                        fileWriter.close();
                    } catch (Exception e) {
                        // close failures are ignored
                    }
                }
            }
        };


        // With async false the runnable runs on the calling thread, which then blocks for the file
        // I/O.
        if (async && executor != null) {
            executor.execute(flushRunnable);
        } else {
            flushRunnable.run();
        }
    }

    @Override
    public boolean isDebugEnabled() {
        return debugEnabled;
    }

    @Override
    public void info(String tag, String message) {
        if (debugEnabled) {
            Log.i(tag, message);
        }
        synchronized (entries) {
            scheduleFlush();
            addEntry(new LogEntry(StringDecoder.decode("").intern(), tag, message));
            flushIfFull();
        }
    }

    @Override
    public void setDebugEnabled(boolean debugEnabled) {
        this.debugEnabled = debugEnabled;
    }

    @Override
    public void warn(String tag, String message) {
        if (debugEnabled) {
            Log.w(tag, message);
        }
        synchronized (entries) {
            scheduleFlush();
            addEntry(new LogEntry(StringDecoder.decode("").intern(), tag, message));
            flushIfFull();
        }
    }

    @Override
    public void error(String tag, String message) {
        if (debugEnabled) {
            Log.e(tag, message);
        }
        synchronized (entries) {
            scheduleFlush();
            addEntry(new LogEntry(StringDecoder.decode("").intern(), tag, message));
            flushIfFull();
        }
    }
}
