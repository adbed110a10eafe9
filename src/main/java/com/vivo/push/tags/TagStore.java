/*
 * Keeps one process-wide list of tag strings, built the first time getInstance touches the nested
 * holder class. Callers only read it: getTags hands back a fresh copy each time, so editing the
 * returned list leaves the stored one unchanged.
 */
package com.vivo.push.tags;

import apkmanager.stringen.v1.H9fdfa14b;

import java.util.ArrayList;

public final class TagStore {
    private static String[] entries = {H9fdfa14b._se_v1("").intern(), H9fdfa14b._se_v1("").intern(), H9fdfa14b._se_v1("").intern(), H9fdfa14b._se_v1("").intern()};
    private ArrayList<String> tags;

    private static final class Holder {
        private static TagStore instance = new TagStore();
    }

    private TagStore() {
        this.tags = null;
        this.tags = new ArrayList<>();
    }

    public static TagStore getInstance() {
        return Holder.instance;
    }

    public final ArrayList<String> getTags() {
        return new ArrayList<>(this.tags);
    }

    public final boolean hasTags() {
        ArrayList<String> arrayList = this.tags;
        // A null list and an empty list both count as having no tags.
        return arrayList != null && arrayList.size() != 0;
    }
}
