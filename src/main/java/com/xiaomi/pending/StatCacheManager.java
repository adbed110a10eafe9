/*
 * Collects PerfRecord counters in memory, flushes them into numbered cache files and later uploads
 * files for reporting. The caller first hands over the shared two-level map with a(HashMap).
 * a(StatsRecord) then sums records into it, grouped by category and package and keyed by
 * CacheFileUtil.buildKey. b() merges each group into a writable cache file through
 * CacheFileUtil.mergeRecords and empties the map. a() reads each file listed by ReportUtils as
 * JSON lines, deletes it and passes the lines to ReportUtils.upload.
 */
package com.xiaomi.pending;

import android.content.Context;
import android.text.TextUtils;

import apkmanager.stringen.v1.StringDecoder;

import com.xiaomi.channel.commonutils.logger.Logger;
import com.xiaomi.message.PerfRecord;
import com.xiaomi.message.StatsRecord;
import com.xiaomi.push.ReportUtils;

import java.io.File;
import java.util.HashMap;
import java.util.List;

public class StatCacheManager implements PerfCallback {
    protected Context context;
    /**
     * The outer key is category plus package, and the inner key is the buildKey string. It stays
     * null until a(HashMap) supplies it, and until then incoming records are dropped.
     */
    private HashMap<String, HashMap<String, StatsRecord>> entries;

    public StatCacheManager(Context context) {
        this.context = context;
    }

    public void uploadLines(List<String> list) {
        ReportUtils.upload(this.context, list);
    }

    @Override
    public final void a(StatsRecord statsRecord) {
        if (statsRecord instanceof PerfRecord) {
            if (this.entries != null) {
                PerfRecord perfRecord = (PerfRecord) statsRecord;
                String str = String.valueOf(perfRecord.category) + StringDecoder._se_v1("").intern() + perfRecord.appPackage;
                String buildKey = CacheFileUtil.buildKey(perfRecord);
                HashMap<String, StatsRecord> hashMap = this.entries.get(str);
                if (hashMap == null) {
                    hashMap = new HashMap<>();
                }
                PerfRecord perfRecord2 = (PerfRecord) hashMap.get(buildKey);
                if (perfRecord2 != null) {
                    perfRecord.value += perfRecord2.value;
                    perfRecord.time += perfRecord2.time;
                }
                hashMap.put(buildKey, perfRecord);
                // Put back because the inner map may have been created just above.
                this.entries.put(str, hashMap);
            }
        }
    }

    @Override
    public final void a(HashMap<String, HashMap<String, StatsRecord>> hashMap) {
        this.entries = hashMap;
    }

    @Override
    public final void b() {
        if (this.entries != null) {
            if (this.entries.size() > 0) {
                for (String str : this.entries.keySet()) {
                    HashMap<String, StatsRecord> hashMap = this.entries.get(str);
                    if (hashMap != null) {
                        if (hashMap.size() > 0) {
                            StatsRecord[] statsRecordArr = new StatsRecord[hashMap.size()];
                            hashMap.values().toArray(statsRecordArr);
                            // Records in one group were filed under the same category and package,
                            // so the first one is used to name the file.
                            StatsRecord statsRecord = statsRecordArr[0];
                            int i = statsRecord.category;
                            String str2 = statsRecord.appPackage;
                            // A non-positive category or empty package gives an empty name, and
                            // the path then falls back to the directory itself before a number is
                            // appended.
                            String fileName = (i <= 0 || TextUtils.isEmpty(str2)) ? "" : String.valueOf(i) + StringDecoder._se_v1("").intern() + str2;
                            File dir = this.context.getExternalFilesDir(StringDecoder._se_v1("").intern());
                            String obj = null;
                            String file;
                            if (dir == null) {
                                Logger.warn(StringDecoder._se_v1("").intern());
                                file = null;
                            } else {
                                if (!dir.exists()) {
                                    dir.mkdirs();
                                }
                                file = new File(dir, fileName).getAbsolutePath();
                            }
                            // pick the first numbered cache file that may still grow
                            if (!TextUtils.isEmpty(file)) {
                                // Tries suffixes 0 to 19 and takes the first path that
                                // ReportUtils.isFileWritable accepts; if it accepts none, this
                                // group is not written.
                                for (int i2 = 0; i2 < 20; i2++) {
                                    StringBuilder stringBuilder = new StringBuilder();
                                    stringBuilder.append(file);
                                    stringBuilder.append(i2);
                                    String stringBuilder2 = stringBuilder.toString();
                                    if (ReportUtils.isFileWritable(this.context, stringBuilder2)) {
                                        obj = stringBuilder2;
                                        break;
                                    }
                                }
                            }
                            if (!TextUtils.isEmpty(obj)) {
                                CacheFileUtil.mergeRecords(obj, statsRecordArr);
                            }
                        }
                    }
                }
            }
            // The map is cleared even when some groups found no file, so their counters are
            // discarded.
            this.entries.clear();
        }
    }

    @Override
    public final void a() {
        Context context = this.context;
        String intern = StringDecoder._se_v1("").intern();
        String intern2 = StringDecoder._se_v1("").intern();
        ReportUtils.moveFiles(context, intern, intern2);
        File[] files = ReportUtils.listFiles(this.context, intern2);
        int i = 0;
        if (files != null && files.length > 0) {
            int length = files.length;
            while (i < length) {
                File file = files[i];
                if (file != null) {
                    List<String> readRecords = CacheFileUtil.readRecords(file.getAbsolutePath());
                    // The file is deleted right after reading and before upload, so its lines then
                    // exist only in the list passed on.
                    file.delete();
                    uploadLines(readRecords);
                }
                i++;
            }
        }
    }
}
