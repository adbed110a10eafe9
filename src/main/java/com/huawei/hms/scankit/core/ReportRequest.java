/*
 * Runs as a Task: it loads the stored events for one scene and event name, grouped in lists, and
 * gives each non-empty list its own EventBatcher. The batchers flush one after another on the
 * running thread.
 */
package com.huawei.hms.scankit.core;

import android.content.Context;

import java.util.List;
import java.util.Map;

/** Loads a scene's stored events and hands them to {@link EventBatcher} for upload. */
public class ReportRequest implements Task {
    private final String scene;
    private final String eventName;
    private final String packageName;

    public ReportRequest(String scene, String eventName, String packageName) {
        this.scene = scene;
        this.eventName = eventName;
        this.packageName = packageName;
    }

    @Override
    public void run() {
        Context context = AppContext.getContext();
        // Without an application context nothing is loaded or sent.
        if (context == null) {
            return;
        }
        Map<String, List<ScanLogEntry>> items = PreferenceLoader.loadItems(context, scene, eventName);
        for (List<ScanLogEntry> entries : items.values()) {
            // Null and empty lists are skipped, so no empty batch is flushed.
            if (entries != null && !entries.isEmpty()) {
                new EventBatcher(entries, scene, eventName, packageName).flush();
            }
        }
    }
}
