/*
 * Keeps per-key performance counters in plain text cache files and turns them back into JSON
 * strings. mergeRecords locks a side file and loads the existing lines into a map with loadMap. It
 * then adds each incoming record's count and time to the pair stored under its buildKey key, and
 * rewrites the whole file with saveMap. readRecords takes the same side-file lock and rebuilds a
 * PerfRecord from each line with parseRecord and parseCounts, returning their JSON forms. Both
 * public methods log and swallow failures instead of throwing them.
 */
package com.xiaomi.pending;

import android.text.TextUtils;

import apkmanager.stringen.v1.StringDecoder;

import com.xiaomi.channel.commonutils.logger.Logger;
import com.xiaomi.message.PerfRecord;
import com.xiaomi.message.StatsRecord;
import com.xiaomi.push.IoUtils;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.channels.FileLock;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public final class CacheFileUtil {
    /**
     * Joins category, package, version code and type with a separator; parseRecord reads four
     * fields back in this same order, so the two must stay in step.
     */
    public static String buildKey(PerfRecord perfRecord) {
        int e = perfRecord.category;
        String separator = StringDecoder._se_v1("").intern();
        return e + separator + perfRecord.appPackage + separator + perfRecord.appVersionCode + separator + perfRecord.type;
    }

    /**
     * Returns one JSON string per usable line. A blank or missing path gives an empty list without
     * creating any lock file. Lines with fewer than two fields, an empty field, or counts that
     * fail to parse are skipped. An exception stops reading, and the lines gathered so far are
     * still returned.
     */
    public static List<String> readRecords(String path) {
        List<String> list = new ArrayList<>();
        if (TextUtils.isEmpty(path) || !new File(path).exists()) {
            return list;
        }
        FileLock lock = null;
        File lockFile = null;
        RandomAccessFile randomAccessFile = null;
        BufferedReader reader = null;
        try {
            // a side file is locked so readers and writers of the cache file exclude each other
            lockFile = new File(path + StringDecoder._se_v1("").intern());
            IoUtils.createFile(lockFile);
            randomAccessFile = new RandomAccessFile(lockFile, StringDecoder._se_v1("").intern());
            // FileChannel.lock blocks until the lock is free, so a merge that already holds it
            // finishes before this read starts.
            lock = randomAccessFile.getChannel().lock();
            reader = new BufferedReader(new FileReader(path));
            while (true) {
                String line = reader.readLine();
                if (line == null) {
                    break;
                }
                String[] split = line.split(StringDecoder._se_v1("").intern());
                if (split.length >= 2 && !TextUtils.isEmpty(split[0]) && !TextUtils.isEmpty(split[1])) {
                    PerfRecord perfRecord = parseRecord(split[0]);
                    long[] counts;
                    if (perfRecord != null && (counts = parseCounts(split[1])) != null) {
                        // value holds the count and time the running sum, the same pair
                        // mergeRecords writes for each key.
                        perfRecord.value = counts[0];
                        perfRecord.time = counts[1];
                    } else {
                        perfRecord = null;
                    }
                    if (perfRecord != null) {
                        list.add(perfRecord.toJsonString());
                    }
                }
            }
        } catch (Exception e) {
            Logger.log(e);
        } finally {
            if (lock != null && lock.isValid()) {
                try {
                    lock.release();
                } catch (IOException e) {
                    Logger.log(e);
                }
            }
            IoUtils.closeQuietly(randomAccessFile);
            IoUtils.closeQuietly(reader);
            if (lockFile != null) {
                // The side file is removed once reading ends, whether or not it succeeded.
                lockFile.delete();
            }
        }
        return list;
    }

    /**
     * Adds each record's count and sum to the pair already stored under its key, then rewrites the
     * file. An empty array or blank path does nothing. Records must be PerfRecord instances: a
     * failed cast is caught by the Throwable handler and skips the save entirely.
     */
    public static void mergeRecords(String path, StatsRecord[] records) {
        if (records.length > 0 && !TextUtils.isEmpty(path)) {
            FileLock lock = null;
            RandomAccessFile randomAccessFile = null;
            try {
                File lockFile = new File(path + StringDecoder._se_v1("").intern());
                IoUtils.createFile(lockFile);
                randomAccessFile = new RandomAccessFile(lockFile, StringDecoder._se_v1("").intern());
                lock = randomAccessFile.getChannel().lock();
                HashMap<String, String> map = loadMap(path);
                for (StatsRecord record : records) {
                    if (record == null) {
                        continue;
                    }
                    String key = buildKey((PerfRecord) record);
                    long count = ((PerfRecord) record).value;
                    long sum = ((PerfRecord) record).time;
                    // A zero or negative count or a negative sum is ignored, so such a record
                    // neither creates nor changes a line.
                    if (TextUtils.isEmpty(key) || count <= 0L || sum < 0L) {
                        continue;
                    }
                    String stored = map.get(key);
                    boolean empty = TextUtils.isEmpty(stored);
                    String separator = StringDecoder._se_v1("").intern();
                    StringBuilder builder;
                    if (empty) {
                        builder = new StringBuilder().append(count).append(separator).append(sum);
                    } else {
                        // add the counts already stored for this key
                        long[] counts = parseCounts(stored);
                        StringBuilder prefix;
                        // Example: stored counts 3 and 100 plus an incoming count of 2 and sum of
                        // 40 are written as 5 and 140. A stored pair with a non-positive count or
                        // a negative sum is replaced by the incoming pair instead.
                        if (counts != null && counts[0] > 0L && counts[1] >= 0L) {
                            long total = count + counts[0];
                            sum += counts[1];
                            prefix = new StringBuilder().append(total).append(separator);
                        } else {
                            prefix = new StringBuilder().append(count).append(separator);
                        }
                        builder = prefix.append(sum);
                    }
                    map.put(key, builder.toString());
                }
                // The whole map is written back while the lock is still held, including keys
                // loaded from the file that no record touched.
                saveMap(path, map);
            } catch (Throwable e) {
                // Only a fixed message is logged here, not the exception itself.
                Logger.log(StringDecoder._se_v1("").intern());
            } finally {
                if (lock != null && lock.isValid()) {
                    try {
                        lock.release();
                    } catch (IOException e) {
                        Logger.log(e);
                    }
                }
                IoUtils.closeQuietly(randomAccessFile);
            }
        }
    }

    /**
     * Deletes the file and writes one line per entry, key then separator then value, in HashMap
     * iteration order. A null or empty map leaves the existing file untouched.
     */
    private static void saveMap(String path, HashMap<String, String> map) {
        if (!TextUtils.isEmpty(path) && map != null && map.size() != 0) {
            File file = new File(path);
            if (file.exists()) {
                file.delete();
            }
            BufferedWriter writer = null;
            try {
                writer = new BufferedWriter(new FileWriter(file));
                for (String key : map.keySet()) {
                    String value = map.get(key);
                    writer.write(key + StringDecoder._se_v1("").intern() + value);
                    writer.newLine();
                }
            } catch (Exception e) {
                Logger.log(e);
            } finally {
                IoUtils.closeQuietly(writer);
            }
        }
    }

    /**
     * Returns the first two fields as count and sum. Fewer than two fields yields {0, 0} rather
     * than null, and a non-numeric field is logged and yields null. mergeRecords treats {0, 0} as
     * invalid, but readRecords accepts it as a record with value 0.
     */
    private static long[] parseCounts(String content) {
        long[] counts = new long[2];
        try {
            String[] split = content.split(StringDecoder._se_v1("").intern());
            if (split.length >= 2) {
                counts[0] = Long.parseLong(split[0].trim());
                counts[1] = Long.parseLong(split[1].trim());
            }
            return counts;
        } catch (Exception e) {
            Logger.log(e);
            return null;
        }
    }

    /**
     * Reads key and value pairs. Lines with fewer than two fields or an empty key or value are
     * dropped, and a repeated key keeps its last value. A missing file gives an empty map, and a
     * read error gives whatever was read before it.
     */
    private static HashMap<String, String> loadMap(String path) {
        HashMap<String, String> map = new HashMap<>();
        if (!TextUtils.isEmpty(path) && new File(path).exists()) {
            BufferedReader reader = null;
            try {
                reader = new BufferedReader(new FileReader(path));
                while (true) {
                    String line = reader.readLine();
                    if (line == null) {
                        break;
                    }
                    String[] split = line.split(StringDecoder._se_v1("").intern());
                    if (split.length >= 2 && !TextUtils.isEmpty(split[0]) && !TextUtils.isEmpty(split[1])) {
                        map.put(split[0], split[1]);
                    }
                }
            } catch (Exception e) {
                Logger.log(e);
            } finally {
                IoUtils.closeQuietly(reader);
            }
        }
        return map;
    }

    /**
     * Needs at least four non-empty fields, and category, version code and type must be integers.
     * If a number fails to parse, the exception is logged and the record created so far is still
     * returned, with its remaining fields unset.
     */
    private static PerfRecord parseRecord(String content) {
        PerfRecord perfRecord = null;
        try {
            String[] split = TextUtils.isEmpty(content) ? null : content.split(StringDecoder._se_v1("").intern());
            if (split != null && split.length >= 4 && !TextUtils.isEmpty(split[0]) && !TextUtils.isEmpty(split[1]) && !TextUtils.isEmpty(split[2]) && !TextUtils.isEmpty(split[3])) {
                perfRecord = new PerfRecord();
                perfRecord.category = Integer.parseInt(split[0]);
                perfRecord.appPackage = split[1];
                perfRecord.appVersionCode = Integer.parseInt(split[2]);
                perfRecord.type = Integer.parseInt(split[3]);
            }
        } catch (Exception e) {
            Logger.log(StringDecoder._se_v1("").intern());
        }
        return perfRecord;
    }
}
