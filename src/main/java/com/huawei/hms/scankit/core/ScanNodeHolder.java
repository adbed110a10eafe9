/*
 * Holds up to four ParamSet slots under a key and picks one by string name in getByKey. Slots
 * start null; only first and second have setters, so third and fourth can only be set through
 * their public fields.
 */
package com.huawei.hms.scankit.core;

import apkmanager.stringen.v1.H9fdfa14b;

public class ScanNodeHolder {
    public ParamSet first;
    public ParamSet second;
    public ParamSet third;
    public ParamSet fourth;
    public String key;

    public ScanNodeHolder(String key) {
        this.key = key;
    }

    public ParamSet getFirst() {
        return this.first;
    }

    /**
     * Lookup order is not slot order: the first name checked returns second and the second returns
     * first. An unmatched name logs a warning and yields null, and a null name throws
     * NullPointerException from equals.
     */
    public ParamSet getByKey(String key) {
        if (key.equals(H9fdfa14b._se_v1("").intern())) {
            return getSecond();
        }
        if (key.equals(H9fdfa14b._se_v1("").intern())) {
            return getFirst();
        }
        if (key.equals(H9fdfa14b._se_v1("").intern())) {
            return getThird();
        }
        if (key.equals(H9fdfa14b._se_v1("").intern())) {
            return getFourth();
        }
        Logger2.warn(H9fdfa14b._se_v1("").intern(),
                H9fdfa14b._se_v1("").intern() + key);
        return null;
    }

    public void setFirst(ParamSet first) {
        this.first = first;
    }

    public ParamSet getSecond() {
        return this.second;
    }

    public void setSecond(ParamSet second) {
        this.second = second;
    }

    public ParamSet getFourth() {
        return this.fourth;
    }

    public ParamSet getThird() {
        return this.third;
    }
}
