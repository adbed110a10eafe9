package com.xiaomi.pending;

import android.content.Context;
import android.text.TextUtils;

import apkmanager.stringen.v1.StringDecoder;

import com.xiaomi.message.c;
import com.xiaomi.message.d;
import com.xiaomi.push.aq;

import java.io.File;
import java.util.HashMap;
import java.util.List;

public class StatCacheManager implements b {
    protected Context context;
    private HashMap<String, HashMap<String, d>> entries;

    public StatCacheManager(Context context) {
        this.context = context;
    }

    public void uploadLines(List<String> list) {
        aq.a(this.context, list);
    }

    @Override
    public final void a(d statsRecord) {
        if (statsRecord instanceof c) {
            if (this.entries != null) {
                c perfRecord = (c) statsRecord;
                String str = String.valueOf(perfRecord.e) + StringDecoder._se_v1("").intern() + perfRecord.f;
                String buildKey = CacheFileUtil.buildKey(perfRecord);
                HashMap<String, d> hashMap = this.entries.get(str);
                if (hashMap == null) {
                    hashMap = new HashMap<>();
                }
                c perfRecord2 = (c) hashMap.get(buildKey);
                if (perfRecord2 != null) {
                    perfRecord.b_4 += perfRecord2.b_4;
                    perfRecord.c += perfRecord2.c;
                }
                hashMap.put(buildKey, perfRecord);
                this.entries.put(str, hashMap);
            }
        }
    }

    @Override
    public final void a(HashMap<String, HashMap<String, d>> hashMap) {
        this.entries = hashMap;
    }

    @Override
    public final void b() {
        if (this.entries != null) {
            if (this.entries.size() > 0) {
                for (String str : this.entries.keySet()) {
                    HashMap<String, d> hashMap = this.entries.get(str);
                    if (hashMap != null) {
                        if (hashMap.size() > 0) {
                            d[] statsRecordArr = new d[hashMap.size()];
                            hashMap.values().toArray(statsRecordArr);
                            d statsRecord = statsRecordArr[0];
                            int i = statsRecord.e;
                            String str2 = statsRecord.f;
                            String fileName = (i <= 0 || TextUtils.isEmpty(str2)) ? "" : String.valueOf(i) + StringDecoder._se_v1("").intern() + str2;
                            File dir = this.context.getExternalFilesDir(StringDecoder._se_v1("").intern());
                            String obj = null;
                            String file;
                            if (dir == null) {
                                com.xiaomi.channel.commonutils.logger.b.d(StringDecoder._se_v1("").intern());
                                file = null;
                            } else {
                                if (!dir.exists()) {
                                    dir.mkdirs();
                                }
                                file = new File(dir, fileName).getAbsolutePath();
                            }
                            // pick the first numbered cache file that aq accepts
                            if (!TextUtils.isEmpty(file)) {
                                for (int i2 = 0; i2 < 20; i2++) {
                                    StringBuilder stringBuilder = new StringBuilder();
                                    stringBuilder.append(file);
                                    stringBuilder.append(i2);
                                    String stringBuilder2 = stringBuilder.toString();
                                    if (aq.a(this.context, stringBuilder2)) {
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
            this.entries.clear();
        }
    }

    @Override
    public final void a() {
        Context context = this.context;
        String intern = StringDecoder._se_v1("").intern();
        String intern2 = StringDecoder._se_v1("").intern();
        aq.a(context, intern, intern2);
        File[] files = aq.b(this.context, intern2);
        int i = 0;
        if (files != null && files.length > 0) {
            int length = files.length;
            while (i < length) {
                File file = files[i];
                if (file != null) {
                    List<String> readRecords = CacheFileUtil.readRecords(file.getAbsolutePath());
                    file.delete();
                    uploadLines(readRecords);
                }
                i++;
            }
        }
    }
}
