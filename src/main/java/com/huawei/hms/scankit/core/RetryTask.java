/*
 * Re-uploads a batch of events through EventUploader and counts the attempts per batch in a static
 * map shared by all instances. Once the count reaches the limit, the next run drops the count and
 * uploads nothing.
 */
package com.huawei.hms.scankit.core;

import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/** Uploads a failed batch again, at most {@link #MAX_RETRIES} times. */
public class RetryTask implements Task {
    static final int MAX_RETRIES = 3;
    /**
     * Keys are compared by identity, so only the same list object shares a count; an equal but
     * distinct list starts again at 0.
     */
    private static final Map<List<ScanLogEntry>, Integer> ATTEMPTS =
            Collections.synchronizedMap(new IdentityHashMap<List<ScanLogEntry>, Integer>());
    private final List<ScanLogEntry> events;
    private final String category;
    private final String appId;
    private final String tag;

    public RetryTask(List<ScanLogEntry> events, String category, String appId, String tag) {
        this.events = events;
        this.category = category;
        this.appId = appId;
        this.tag = tag;
    }

    @Override
    public void run() {
        Integer done = ATTEMPTS.get(events);
        int attempts = done == null ? 0 : done;
        // Runs 1 to 3 upload and store counts of 1 to 3; the fourth run finds 3, removes the entry
        // and returns.
        if (attempts >= MAX_RETRIES) {
            ATTEMPTS.remove(events);
            Logger2.warn("RetryTask", "batch dropped after retries");
            return;
        }
        ATTEMPTS.put(events, attempts + 1);
        // Each attempt gets a fresh 32-character identifier without dashes.
        String uuid = UUID.randomUUID().toString().replace("-", "");
        new EventUploader(category, tag, appId, events, uuid).upload();
    }
}
