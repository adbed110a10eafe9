/*
 * Counts how often each int was added and returns the most frequent ones. All tied values come
 * back, in ascending order because the map is a TreeMap.
 */
package com.huawei.hms.scankit.core;

import java.util.Map;
import java.util.TreeMap;

/**
 * Votes on a value: collects values and gives those seen most often.
 */
final class IntCollector {
    private final Map<Integer, Integer> counts = new TreeMap<>();

    void add(int value) {
        counts.merge(value, 1, Integer::sum);
    }

    int[] getValues() {
        // Adding 5, 3, 5, 3, 7 gives [3, 5]; with nothing added, max and found stay 0 and the
        // result is empty.
        int max = 0;
        int found = 0;
        for (int count : counts.values()) {
            if (count > max) {
                max = count;
                found = 1;
            } else if (count == max) {
                found++;
            }
        }
        int[] values = new int[found];
        int i = 0;
        for (Map.Entry<Integer, Integer> entry : counts.entrySet()) {
            if (entry.getValue() == max) {
                values[i++] = entry.getKey();
            }
        }
        return values;
    }
}
