/*
 * Holds one immutable lookup for DimManager.get, made through the Builder. Its package-private
 * fields are read directly by DimManager.
 */
package com.getui.gtc.dim;

/** One DIM lookup; negative valid times mean "use the configured or default time", a null policy asks no system. */
public final class DimRequest {
    final String key;
    final boolean useExpiredCacheForReserve;
    final long ramCacheValidTime;
    final long storageCacheValidTime;
    final AllowSysCall allowSysCall;

    private DimRequest(Builder b) {
        key = b.key;
        useExpiredCacheForReserve = b.useExpiredCacheForReserve;
        ramCacheValidTime = b.ramCacheValidTime;
        storageCacheValidTime = b.storageCacheValidTime;
        allowSysCall = b.allowSysCall;
    }

    public static final class Builder {
        private String key;
        private boolean useExpiredCacheForReserve;
        /**
         * A value of -1 defers to the configured or default time. Any value of zero or more is
         * used as given; for example 0 never counts a RAM entry as fresh.
         */
        private long ramCacheValidTime = -1;
        private long storageCacheValidTime = -1;
        /**
         * By default a miss calls the system getter. Setting this to null stops that call.
         */
        private AllowSysCall allowSysCall = AllowSysCall.ALL_ALLOW;

        public Builder key(String key) { this.key = key; return this; }

        public Builder useExpiredCacheForReserve(boolean use) { this.useExpiredCacheForReserve = use; return this; }

        public Builder ramCacheValidTime(long millis) { this.ramCacheValidTime = millis; return this; }

        public Builder storageCacheValidTime(long millis) { this.storageCacheValidTime = millis; return this; }

        public Builder allowSysCall(AllowSysCall allow) { this.allowSysCall = allow; return this; }

        /**
         * The key is not checked here, so a null key reaches DimManager unchanged.
         */
        public DimRequest build() { return new DimRequest(this); }
    }
}
