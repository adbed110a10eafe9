/*
 * Buffers log lines in memory for CacheFlusher to write out later. Each cache registers itself
 * with the flusher when it is built. log adds messages while the cache is enabled, and the flusher
 * drains the buffer using the public filePath, cipherKey, maxBufferSize and intervalMillis, so set
 * these before the first flush.
 */
package com.igexin.base.cache;

import android.os.SystemClock;

import apkmanager.stringen.v1.H9fdfa14b;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class PageCache implements Logger2 {
    /**
     * A copy-on-write list lets log add entries from any thread while the flusher removes them
     * from the front.
     */
    final List<String> buffer = new CopyOnWriteArrayList();
    public String cipherKey;
    public String filePath;
    private final AtomicBoolean enabled = new AtomicBoolean(true);
    /**
     * Set at construction, so the first time-based flush comes intervalMillis after the cache is
     * created.
     */
    long lastFlushTime = SystemClock.elapsedRealtime();
    public int maxBufferSize = 10;
    public long intervalMillis = 30000;
    private final Pattern pattern = Pattern.compile(H9fdfa14b._se_v1("").intern());

    public PageCache() {
        CacheFlusher instance = CacheFlusher.getInstance();
        if (!instance.tasks.contains(this)) {
            instance.tasks.add(this);
        }
    }

    // Fills the date format found in the path with the current date
    final String expandDate(String filePath) {
        try {
            Matcher matcher = this.pattern.matcher(filePath);
            if (matcher.find()) {
                // The pattern's second group is the SimpleDateFormat pattern. An invalid format
                // throws, is caught, and leaves the path unchanged.
                filePath = filePath.replaceFirst(H9fdfa14b._se_v1("").intern(), new SimpleDateFormat(matcher.group(2)).format(new Date()));
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return filePath;
    }

    @Override
    public final void enableLog(boolean enable) {
        this.enabled.set(enable);
    }

    @Override
    public final boolean isEnabled() {
        return this.enabled.get();
    }

    @Override
    public final void log(String message) {
        // A disabled cache drops messages instead of queuing them, and run also skips it.
        if (isEnabled()) {
            this.buffer.add(message);
        }
    }
}
