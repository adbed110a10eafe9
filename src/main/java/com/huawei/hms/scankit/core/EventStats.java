/*
 * Exposes static read and write access to per-event settings held in the Registry singleton, keyed
 * first by scene and then by event name. Every accessor resolves its ParamSet through findEntry.
 * When no entry exists, each accessor returns a fixed fallback instead of failing, so callers can
 * query unknown scenes or events. Only setLastTime writes, and it does nothing when the entry is
 * missing, so a missing entry keeps reporting a last time of 0.
 */
package com.huawei.hms.scankit.core;

import apkmanager.stringen.v1.StringDecoder;

import java.util.Map;

public abstract class EventStats {
    /**
     * Stores the time on the shared ParamSet so later getLastTime calls for the same scene and
     * event see it; with no entry the value is dropped.
     */
    public static void setLastTime(String scene, String eventName, long lastTime) {
        ParamSet entry = findEntry(scene, eventName);
        if (null != entry)
            entry.setLastTime(lastTime);

        return;
    }

    /**
     * A missing entry counts as inactive.
     */
    public static boolean isActive(String scene, String eventName) {
        ParamSet entry = findEntry(scene, eventName);
        if (null == entry)
            return false;

        return entry.isActive();
    }

    /**
     * Defaults to true when no entry exists, the opposite sense of isActive, so unknown events are
     * treated as expired.
     */
    public static boolean isExpired(String scene, String eventName) {
        ParamSet entry = findEntry(scene, eventName);
        if (null == entry)
            return true;

        return entry.isExpired();
    }

    /**
     * Unlike the string getters, this returns null rather than an empty value when no entry
     * exists, so callers must null-check.
     */
    public static Map<String, String> getExtras(String scene, String eventName) {
        ParamSet entry = findEntry(scene, eventName);
        if (null != entry)
            return entry.getExtras();
        return null;
    }

    /**
     * The string getters from here on return an empty string, never null, when no entry is found.
     */
    public static String getName(String scene, String eventName) {
        ParamSet entry = findEntry(scene, eventName);
        if (entry != null)
            return entry.getName();
        return "";
    }

    public static long getLastTime(String scene, String eventName) {
        ParamSet entry = findEntry(scene, eventName);
        if (entry != null)
            return entry.getLastTime();
        return 0;
    }

    /**
     * Looks up the scene's holder, then the event's ParamSet, and returns null if either the scene
     * or the key is not registered.
     */
    public static ParamSet findEntry(String scene, String eventName) {
        ScanNodeHolder nodeHolder = Registry.getInstance().findHolder(scene);
        if (nodeHolder != null) {
            // One specific event name is not used as a key directly. It is redirected to a first
            // decoded key, and if that gives null, to a second decoded key, so either of them may
            // supply the entry.
            if (StringDecoder.decode("").intern().equals(eventName)) {
                ParamSet result = nodeHolder.getByKey(StringDecoder.decode("").intern());
                if (result == null)
                    result = nodeHolder.getByKey(StringDecoder.decode("").intern());
                return result;
            }
            return nodeHolder.getByKey(eventName);
        }
        return null;
    }

    public static String getCode(String scene, String eventName) {
        ParamSet entry = findEntry(scene, eventName);
        if (entry != null)
            return entry.getCode();
        return "";
    }

    public static String getCategory(String scene, String eventName) {
        ParamSet entry = findEntry(scene, eventName);
        if (entry != null)
            return entry.getCategory();
        return "";
    }

    public static String getTitle(String scene, String eventName) {
        ParamSet entry = findEntry(scene, eventName);
        if (entry != null)
            return entry.getTitle();
        return "";
    }

    public static String getUrl(String scene, String eventName) {
        ParamSet entry = findEntry(scene, eventName);
        if (entry != null)
            return entry.getUrl();
        return "";
    }

    public static String getValue(String scene, String eventName) {
        ParamSet entry = findEntry(scene, eventName);
        String value = "";
        if (entry != null)
            value = entry.getValue();

        return value;
    }

    public static String getText(String scene, String eventName) {
        ParamSet entry = findEntry(scene, eventName);
        String text = "";
        if (entry != null)
            text = entry.getText();

        return text;
    }

    /**
     * Falls back to 7 when no entry exists.
     */
    public static int getMaxCount(String scene, String eventName) {
        ParamSet entry = findEntry(scene, eventName);
        int maxCount = 7;
        if (entry != null)
            maxCount = entry.getMaxCount();

        return maxCount;
    }

    /**
     * Falls back to 10 when no entry exists.
     */
    public static int getMaxRetry(String scene, String eventName) {
        ParamSet entry = findEntry(scene, eventName);
        int maxRetry = 10;
        if (entry != null)
            maxRetry = entry.getMaxRetry();

        return maxRetry;
    }

    /**
     * Unknown events are allowed by default, so reportIfDue in ReportManager2 does not block them.
     */
    public static boolean isAllowed(String scene, String eventName) {
        ParamSet entry = findEntry(scene, eventName);
        boolean allowed = true;
        if (entry != null)
            allowed = entry.isAllowed();

        return allowed;
    }
}
