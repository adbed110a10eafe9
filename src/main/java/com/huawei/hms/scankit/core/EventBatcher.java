/*
 * Uploads scan log entries through EventUploader in chunks of at most 500, each chunk with a fresh
 * id. flush splits entries by app id into four groups, each sent under its own tag, when the
 * stored tag equals a base tag; otherwise it sends them all under the stored tag and category.
 * Before upload, each chunk drops entries that ScanChecks.isTimestampStale flags for a window of
 * EventStats.getMaxCount days.
 */
package com.huawei.hms.scankit.core;

import android.text.TextUtils;

import apkmanager.stringen.v1.H9fdfa14b;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class EventBatcher {

    private static final int BATCH_LIMIT = 500;

    public List<ScanLogEntry> events;

    public String category;

    public String tag;

    public String appId;

    /**
     * The second argument is stored as category and the third as tag.
     */
    public EventBatcher(List<ScanLogEntry> events, String tag, String storageTag, String appId) {
        this.events = events;
        this.category = tag;
        this.tag = storageTag;
        this.appId = appId;
    }

    private void sendInBatches(List<ScanLogEntry> batch, String tag, String category) {
        if (batch.isEmpty()) {
            return;
        }

        // E.g. 1200 entries give 3 ranges: 0–500, 500–1000 and 1000–1200. Exactly 500 gives a
        // second range of 500–500, which is empty and reaches the warning branch.
        int batches = batch.size() / BATCH_LIMIT + 1;
        for (int i = 0; i < batches; i++) {
            int from = BATCH_LIMIT * i;
            int to = Math.min(batch.size(), BATCH_LIMIT * (i + 1));
            List<ScanLogEntry> subList = batch.subList(from, to);
            String uuid = UUID.randomUUID().toString().replace(H9fdfa14b._se_v1("").intern(), "");

            long now = System.currentTimeMillis();
            // Days converted to ms, e.g. 7 × 86,400,000 = 604,800,000.
            long msAgo = EventStats.getMaxCount(category, tag) * 86400000L;

            List<ScanLogEntry> filteredBatch = new ArrayList<>();

            for (ScanLogEntry event : subList) {
                if (!ScanChecks.isTimestampStale(event.getPackageName(), now, msAgo)) {
                    filteredBatch.add(event);
                }
            }

            if (filteredBatch.size() > 0) {
                new EventUploader(category, tag, appId, filteredBatch, uuid).upload();
            } else {
                Logger2.warn(H9fdfa14b._se_v1("").intern(), H9fdfa14b._se_v1("").intern());
            }
        }
    }

    public void flush() {
        String tag = this.tag;

        String _baseTag = H9fdfa14b._se_v1("").intern();
        if (_baseTag.equals(tag)) {
            List<ScanLogEntry> apiEvents = new ArrayList<>();
            List<ScanLogEntry> kitEvents = new ArrayList<>();
            List<ScanLogEntry> hmsCoreEvents = new ArrayList<>();
            List<ScanLogEntry> clientEvents = new ArrayList<>();

            String hmsCoreTag = H9fdfa14b._se_v1("").intern();
            String kitTag = H9fdfa14b._se_v1("").intern();
            String apiTag = H9fdfa14b._se_v1("").intern();
            String clientTag = H9fdfa14b._se_v1("").intern();

            // entries matching none of the known tags are dropped
            for (ScanLogEntry event : events) {
                String packageName = event.getAppId();
                // An empty app id is grouped with client events.
                if (TextUtils.isEmpty(packageName) ||
                        clientTag.equals(packageName)) {
                    clientEvents.add(event);
                } else if (apiTag.equals(packageName)) {
                    apiEvents.add(event);
                } else if (kitTag.equals(packageName)) {
                    kitEvents.add(event);
                } else if (hmsCoreTag.equals(packageName)) {
                    hmsCoreEvents.add(event);
                }
            }

            sendInBatches(clientEvents, clientTag, _baseTag);
            sendInBatches(apiEvents, apiTag, _baseTag);
            sendInBatches(kitEvents, kitTag, _baseTag);
            sendInBatches(hmsCoreEvents, hmsCoreTag, _baseTag);
        } else {
            sendInBatches(events, this.tag, this.category);
        }
    }
}
