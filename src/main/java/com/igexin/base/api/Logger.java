/*
 * Builder gathers a path and an on/off flag; build makes a new PageCache for each Logger, so
 * loggers never share a cache, and the Logger passes enableLog and log straight to it.
 */
package com.igexin.base.api;

import com.igexin.base.cache.PageCache;

// A file logger: lines go to a PageCache, which the flusher writes (encrypted) to the path.
public class Logger {
    private final PageCache cache;

    private Logger(PageCache cache) {
        this.cache = cache;
    }

    public void enableLog(boolean enable) {
        cache.enableLog(enable);
    }

    public void log(String message) {
        cache.log(message);
    }

    public static class Builder {
        private String path;
        /**
         * The flag defaults to false, and build passes that to the cache unless enableLog(true)
         * was called.
         */
        private boolean enabled;

        public Builder setPath(String path) {
            this.path = path;
            return this;
        }

        public Builder enableLog(boolean enabled) {
            this.enabled = enabled;
            return this;
        }

        public Logger build() {
            PageCache cache = new PageCache();
            cache.filePath = path;
            cache.enableLog(enabled);
            return new Logger(cache);
        }
    }
}
