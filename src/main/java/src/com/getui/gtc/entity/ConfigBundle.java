/*
 * Holds a set of configuration items, each keyed by an integer item id, parsed from one JSON
 * string inside a string map, and turns them back into JSON. fromMap reads the bundle key and an
 * item array, builds one ConfigItem per array entry, then marks as flagged each item whose id
 * appears in a list held under another map entry. ConfigItem can be written to and rebuilt from an
 * Android Parcel and renders itself as a JSON object, which the bundle's toJson nests into an
 * array. Expiry is kept in milliseconds in memory but read and written as seconds in JSON.
 */
package com.getui.gtc.entity;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;
import android.util.SparseArray;

import apkmanager.stringen.v1.H9fdfa14b;

import com.getui.gtc.util.log.AppLogger;

import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public final class ConfigBundle {

    public static final class ConfigItem implements Parcelable {
        public int itemId;
        public String name;
        public String type;
        public String label;
        public String tag;
        public String value;
        public String extra;
        public boolean enabled;
        public boolean flagged; // id 出现在标记列表中时为 true
        public long expireTime; // 有效期（毫秒）

        public static final Creator<ConfigItem> CREATOR = new Creator<ConfigItem>() {
            @Override
            public ConfigItem createFromParcel(Parcel in) {
                return new ConfigItem(in);
            }

            @Override
            public ConfigItem[] newArray(int size) {
                return new ConfigItem[size];
            }
        };

        public ConfigItem() {
        }

        /**
         * Reads fields in exactly the order writeToParcel writes them, with value, extra and label
         * before expireTime and tag; changing one order without the other shifts every later
         * field.
         */
        protected ConfigItem(Parcel in) {
            itemId = in.readInt();
            name = in.readString();
            type = in.readString();
            value = in.readString();
            extra = in.readString();
            label = in.readString();
            expireTime = in.readLong();
            tag = in.readString();
            // Booleans travel as one byte each, and any nonzero byte reads back as true.
            enabled = in.readByte() != 0;
            flagged = in.readByte() != 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeInt(itemId);
            dest.writeString(name);
            dest.writeString(type);
            dest.writeString(value);
            dest.writeString(extra);
            dest.writeString(label);
            dest.writeLong(expireTime);
            dest.writeString(tag);
            dest.writeByte((byte) (enabled ? 1 : 0));
            dest.writeByte((byte) (flagged ? 1 : 0));
        }

        @Override
        public int describeContents() {
            return 0;
        }

        /**
         * flagged is not among the written fields. If a put throws, the warning is logged and the
         * object built up to that point is still returned.
         */
        public String toJson() {
            JSONObject json = new JSONObject();
            try {
                json.put(H9fdfa14b._se_v1("").intern(), itemId);
                json.put(H9fdfa14b._se_v1("").intern(), name);
                json.put(H9fdfa14b._se_v1("").intern(), type);
                json.put(H9fdfa14b._se_v1("").intern(), value);
                json.put(H9fdfa14b._se_v1("").intern(), tag);
                json.put(H9fdfa14b._se_v1("").intern(), enabled);
                // Integer division turns milliseconds into whole seconds as text, so 90500 ms is
                // written as "90".
                json.put(H9fdfa14b._se_v1("").intern(), String.valueOf(expireTime / 1000));
                json.put(H9fdfa14b._se_v1("").intern(), label);
                json.put(H9fdfa14b._se_v1("").intern(), extra);
            } catch (Exception e) {
                AppLogger.logWarn(e);
            }
            return json.toString();
        }
    }

    private String configKey;
    /**
     * fromMap stores each item under its itemId, so a later array entry with a repeated id
     * replaces the earlier one.
     */
    public SparseArray<ConfigItem> items = new SparseArray<>();

    public final ConfigItem getItem(int itemId) {
        return items.get(itemId);
    }

    /**
     * index is a position from 0 to items.size() - 1 in the array's ascending-key order, not an
     * item id.
     */
    public final ConfigItem getItemAt(int index) {
        int id = items.keyAt(index);
        return items.get(id);
    }

    /**
     * Also takes a position, not an id; use items.remove(id) to drop an item by its id.
     */
    public final void removeItem(int index) {
        items.removeAt(index);
    }

    /**
     * Returns null when the bundle entry is missing or empty, or when any field read with
     * getString, getInt or getJSONArray is absent or has the wrong type. In either failure case
     * the flag step below is skipped.
     */
    public static ConfigBundle fromMap(Map<String, String> map) {
        ConfigBundle bundle = null;
        // nameKey serves twice: once for the bundle's own key and once for each item's name.
        String expiredKey = H9fdfa14b._se_v1("").intern();
        String enabledKey = H9fdfa14b._se_v1("").intern();
        String nameKey = H9fdfa14b._se_v1("").intern();
        String bundleKey = H9fdfa14b._se_v1("").intern();
        String json = map.get(bundleKey);
        if (TextUtils.isEmpty(json)) {
            return bundle;
        }

        try {
            JSONObject rootObject = new JSONObject(json);
            ConfigBundle parsed = new ConfigBundle();
            parsed.configKey = rootObject.getString(nameKey);

            JSONArray array = rootObject.getJSONArray(H9fdfa14b._se_v1("").intern());
            // getJSONArray throws rather than returning null when the key is missing, so such
            // input fails the whole bundle. An empty array yields a bundle with no items.
            if (array != null && array.length() > 0) {
                JSONObject itemObject;
                ConfigItem item;
                int length = array.length();
                for (int i = 0; i < length; i++) {
                    itemObject = array.getJSONObject(i);
                    item = new ConfigItem();
                    item.itemId = itemObject.getInt(H9fdfa14b._se_v1("").intern());
                    item.name = itemObject.getString(nameKey);
                    item.type = itemObject.getString(H9fdfa14b._se_v1("").intern());
                    item.value = itemObject.getString(H9fdfa14b._se_v1("").intern());
                    item.tag = itemObject.getString(H9fdfa14b._se_v1("").intern());
                    // With a null fallback, extra and label stay null when their keys are absent.
                    item.extra = itemObject.optString(H9fdfa14b._se_v1("").intern(), null);
                    item.label = itemObject.optString(H9fdfa14b._se_v1("").intern(), null);
                    // When the key is absent, enabled keeps its default of false.
                    if (itemObject.has(enabledKey)) {
                        item.enabled = itemObject.getBoolean(enabledKey);
                    }

                    if (itemObject.has(expiredKey)) {
                        // value is in seconds
                        String expireValue = itemObject.getString(expiredKey);
                        long expire = 0L;
                        try {
                            // Seconds become milliseconds, e.g. "3600" gives 3600000. Text that
                            // does not parse as a long is logged and leaves expireTime at 0,
                            // without failing the item.
                            expire = Long.parseLong(expireValue) * 1000;
                        } catch (Exception e) {
                            AppLogger.logError(e);
                        }
                        item.expireTime = expire;
                    }

                    parsed.items.put(item.itemId, item);
                }
            }
            // only a fully parsed bundle is returned
            bundle = parsed;
        } catch (Throwable e) {
            AppLogger.logError(e);
        }

        // flag the items whose ids are listed
        String flag = map.get(H9fdfa14b._se_v1("").intern());
        // Runs only on a successfully parsed bundle with a non-empty list.
        if (bundle != null && !TextUtils.isEmpty(flag)) {
            // Each piece is parsed as an int id. Non-numeric pieces and ids with no matching item
            // are skipped silently, leaving the other items' flags intact.
            String[] idArray = flag.split(H9fdfa14b._se_v1("").intern());
            for (String sid : idArray) {
                try {
                    ConfigItem item = bundle.getItem(Integer.parseInt(sid));
                    if (item != null) {
                        item.flagged = true;
                    }
                } catch (Exception e) {
                    // ignored
                }
            }
        }
        return bundle;
    }

    /**
     * Writes the bundle key and an item array, keeping items in ascending id order. A failure is
     * logged, and the partial object is returned.
     */
    public final String toJson() {
        JSONObject object = new JSONObject();
        try {
            object.put(H9fdfa14b._se_v1("").intern(), configKey);
            JSONArray array = new JSONArray();
            object.put(H9fdfa14b._se_v1("").intern(), array);

            int size = items.size();
            ConfigItem item;
            for (int i = 0; i < size; i++) {
                item = items.get(items.keyAt(i));
                // Each item's JSON text is parsed back into a JSONObject so it nests as an object
                // rather than as a quoted string.
                array.put(i, new JSONObject(item.toJson()));
            }
        } catch (Exception e) {
            AppLogger.logWarn(e);
        }
        return object.toString();
    }
}
