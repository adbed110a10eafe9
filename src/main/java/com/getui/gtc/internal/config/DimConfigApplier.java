/*
 * Pushes server-delivered configuration into DimManager through one lazily created singleton.
 * Creating the instance starts a ConfigRequest fetch: its return value is applied at once, and a
 * successful response body is applied again later, while failures are ignored. applyConfig reads
 * three list-valued entries whose items are either a bare number or an alias plus number;
 * expandKeys turns an alias into one or more dim names, and every name receives the value. Two
 * further entries are copied through unchanged. Each entry is handled in its own try block, so a
 * bad entry never stops the others.
 */
package com.getui.gtc.internal.config;

import apkmanager.stringen.v1.StringDecoder;

import com.getui.gtc.dim.DimManager;
import com.getui.gtc.util.log.AppLogger;
import com.getui.gtc.request.ConfigRequest;
import com.getui.gtc.request.ResponseListener;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public final class DimConfigApplier {

    /**
     * Holder idiom: the JVM initializes InstanceHolder, and so builds the single DimConfigApplier
     * and starts its fetch, only on the first getInstance call, and class initialization is
     * thread-safe by the language rules.
     */
    public static final class InstanceHolder {
        private static final DimConfigApplier instance = new DimConfigApplier();

        public static DimConfigApplier getInstance() {
            return instance;
        }
    }

    /**
     * Private so the holder's field is the only instance; the fetch therefore runs once per class
     * loader.
     */
    private DimConfigApplier() {
        // Applies the currently available config, then again whenever a new one arrives
        applyConfig(ConfigRequest.fetchFromServer(new ResponseListener() {
            @Override
            public final void onSuccess(Map<String, String> headers, Map<String, String> data) {
                // Headers are ignored and only the body map is applied; a null or empty body
                // returns early in applyConfig, so earlier settings stay in place.
                DimConfigApplier.applyConfig(data);
            }

            @Override
            public final void onFailure(Exception reason) {
            }
        }));
    }

    /**
     * Returns the dim names an alias stands for, or an empty list for an unknown alias, which
     * makes the caller's loop set nothing; id must be non-null because hashCode is called on it.
     * Aliases 4, 5 and 8 give two names, 9, 10 and 14 give three, and every other known alias
     * gives one.
     */
    private static List<String> expandKeys(String id) {
        List<String> names = new ArrayList<>();
        // Resolve the id to its index in the known key table
        int c = -1;
        // Same scheme Java uses for a switch on strings: the hash only narrows the choice and
        // equals confirms it, so a different string with a colliding hash leaves c at -1.
        switch (id.hashCode()) {
            case -2067590209:
                if (id.equals(StringDecoder._se_v1("").intern())) {
                    c = 0;
                }
                break;
            case -1969347631:
                if (id.equals(StringDecoder._se_v1("").intern())) {
                    c = 1;
                }
                break;
            case -1340280539:
                if (id.equals(StringDecoder._se_v1("").intern())) {
                    c = 2;
                }
                break;
            case -57967328:
                if (id.equals(StringDecoder._se_v1("").intern())) {
                    c = 3;
                }
                break;
            case 3367:
                if (id.equals(StringDecoder._se_v1("").intern())) {
                    c = 4;
                }
                break;
            case 107855:
                if (id.equals(StringDecoder._se_v1("").intern())) {
                    c = 5;
                }
                break;
            case 113104:
                if (id.equals(StringDecoder._se_v1("").intern())) {
                    c = 6;
                }
                break;
            case 114381:
                if (id.equals(StringDecoder._se_v1("").intern())) {
                    c = 7;
                }
                break;
            case 3049826:
                if (id.equals(StringDecoder._se_v1("").intern())) {
                    c = 8;
                }
                break;
            case 3236040:
                if (id.equals(StringDecoder._se_v1("").intern())) {
                    c = 9;
                }
                break;
            case 3236474:
                if (id.equals(StringDecoder._se_v1("").intern())) {
                    c = 10;
                }
                break;
            case 3403373:
                if (id.equals(StringDecoder._se_v1("").intern())) {
                    c = 11;
                }
                break;
            case 34872228:
                if (id.equals(StringDecoder._se_v1("").intern())) {
                    c = 12;
                }
                break;
            case 93997959:
                if (id.equals(StringDecoder._se_v1("").intern())) {
                    c = 13;
                }
                break;
            case 100017508:
                if (id.equals(StringDecoder._se_v1("").intern())) {
                    c = 14;
                }
                break;
            case 104069929:
                if (id.equals(StringDecoder._se_v1("").intern())) {
                    c = 15;
                }
                break;
            case 312410100:
                if (id.equals(StringDecoder._se_v1("").intern())) {
                    c = 16;
                }
                break;
            case 343836312:
                if (id.equals(StringDecoder._se_v1("").intern())) {
                    c = 17;
                }
                break;
            case 440309782:
                if (id.equals(StringDecoder._se_v1("").intern())) {
                    c = 18;
                }
                break;
            case 554360568:
                if (id.equals(StringDecoder._se_v1("").intern())) {
                    c = 19;
                }
                break;
            case 722989291:
                if (id.equals(StringDecoder._se_v1("").intern())) {
                    c = 20;
                }
                break;
            case 786283638:
                if (id.equals(StringDecoder._se_v1("").intern())) {
                    c = 21;
                }
                break;
            case 1400869784:
                if (id.equals(StringDecoder._se_v1("").intern())) {
                    c = 22;
                }
                break;
            case 1843485230:
                if (id.equals(StringDecoder._se_v1("").intern())) {
                    c = 23;
                }
                break;
            case 2143468284:
                if (id.equals(StringDecoder._se_v1("").intern())) {
                    c = 24;
                }
                break;
            // No matching hash leaves c at -1, which the next switch sends to its default.
            default:
                break;
        }
        // Map the index to the dim names it stands for
        String name;
        // Cases with add calls put their extra names first; the name chosen here is appended last,
        // so list order is extras then primary name.
        switch (c) {
            case 0:
                name = StringDecoder._se_v1("").intern();
                break;
            case 1:
                name = StringDecoder._se_v1("").intern();
                break;
            case 2:
                name = StringDecoder._se_v1("").intern();
                break;
            case 3:
                name = StringDecoder._se_v1("").intern();
                break;
            case 4:
                names.add(StringDecoder._se_v1("").intern());
                name = StringDecoder._se_v1("").intern();
                break;
            case 5:
                names.add(StringDecoder._se_v1("").intern());
                name = StringDecoder._se_v1("").intern();
                break;
            case 6:
                name = StringDecoder._se_v1("").intern();
                break;
            case 7:
                name = StringDecoder._se_v1("").intern();
                break;
            case 8:
                names.add(StringDecoder._se_v1("").intern());
                name = StringDecoder._se_v1("").intern();
                break;
            case 9:
                names.add(StringDecoder._se_v1("").intern());
                names.add(StringDecoder._se_v1("").intern());
                name = StringDecoder._se_v1("").intern();
                break;
            case 10:
                names.add(StringDecoder._se_v1("").intern());
                names.add(StringDecoder._se_v1("").intern());
                name = StringDecoder._se_v1("").intern();
                break;
            case 11:
                name = StringDecoder._se_v1("").intern();
                break;
            case 12:
                name = StringDecoder._se_v1("").intern();
                break;
            case 13:
                name = StringDecoder._se_v1("").intern();
                break;
            case 14:
                names.add(StringDecoder._se_v1("").intern());
                names.add(StringDecoder._se_v1("").intern());
                name = StringDecoder._se_v1("").intern();
                break;
            case 15:
                name = StringDecoder._se_v1("").intern();
                break;
            case 16:
                name = StringDecoder._se_v1("").intern();
                break;
            case 17:
                name = StringDecoder._se_v1("").intern();
                break;
            case 18:
                name = StringDecoder._se_v1("").intern();
                break;
            case 19:
                name = StringDecoder._se_v1("").intern();
                break;
            case 20:
                name = StringDecoder._se_v1("").intern();
                break;
            case 21:
                name = StringDecoder._se_v1("").intern();
                break;
            case 22:
                name = StringDecoder._se_v1("").intern();
                break;
            case 23:
                name = StringDecoder._se_v1("").intern();
                break;
            case 24:
                name = StringDecoder._se_v1("").intern();
                break;
            // Reached only for c = -1; names is still empty at this point, so an unknown alias
            // yields an empty list.
            default:
                return names;
        }
        // Every known alias passes through here, so each non-empty result ends with its primary
        // name.
        names.add(name);
        return names;
    }

    /**
     * Static so the listener callback can call it without the instance; the keys and separators
     * below are decoded again on each call.
     */
    static void applyConfig(Map<String, String> data) {
        String key = StringDecoder._se_v1("").intern();
        String configId = StringDecoder._se_v1("").intern();
        String enabled = StringDecoder._se_v1("").intern();
        String delay = StringDecoder._se_v1("").intern();
        String params = StringDecoder._se_v1("").intern();
        String policy = StringDecoder._se_v1("").intern();
        String strategy = StringDecoder._se_v1("").intern();
        String dimValues = StringDecoder._se_v1("").intern();
        String value = StringDecoder._se_v1("").intern();
        // Null or empty input returns before any DimManager call.
        if (data == null || data.size() <= 0) {
            return;
        }
        // A failure in any item aborts the rest of this list, but items already set stay set and
        // the later sections still run.
        try {
            if (data.containsKey(strategy)) {
                // String.split takes a regular expression, so the decoded separator is treated as
                // one; contains on the next line checks it literally.
                for (String item : data.get(strategy).split(dimValues)) {
                    boolean contains = item.contains(value);
                    // One fixed first argument is used for every set call in this section.
                    String id = StringDecoder._se_v1("").intern();
                    if (contains) {
                        String[] strArr = item.split(value);
                        List<String> names = expandKeys(strArr[0]);
                        // strArr[1] must exist and be a long, otherwise
                        // ArrayIndexOutOfBoundsException or NumberFormatException ends the
                        // section; parts after index 1 are ignored.
                        long parseLong = Long.parseLong(strArr[1]);
                        for (String name : names) {
                            DimManager instance = DimManager.getInstance();
                            // The number is multiplied by 1000 and stored as a decimal string: 30
                            // under an alias with two names sets "30000" for both. Long
                            // multiplication wraps past Long.MAX_VALUE / 1000.
                            instance.set(id, name, String.valueOf(parseLong * 1000L));
                        }
                    } else {
                        // With no alias the whole item must parse as a long, and the section
                        // constant is used as both first and second argument.
                        long parseLong2 = Long.parseLong(item);
                        DimManager instance2 = DimManager.getInstance();
                        instance2.set(id, id, String.valueOf(parseLong2 * 1000L));
                    }
                }
            }
        } catch (Throwable th) {
            // Logged and swallowed so one malformed entry cannot stop the remaining sections.
            AppLogger.logWarn(th);
        }
        try {
            // Same shape as the section above, using its own key and its own first-argument
            // constant, and the same 1000 multiplier.
            if (data.containsKey(policy)) {
                for (String item2 : data.get(policy).split(dimValues)) {
                    boolean contains2 = item2.contains(value);
                    // Decoded per item but constant within this loop, matching the role of id in
                    // the first section.
                    String id2 = StringDecoder._se_v1("").intern();
                    if (contains2) {
                        String[] strArr2 = item2.split(value);
                        List<String> names2 = expandKeys(strArr2[0]);
                        long parseLong3 = Long.parseLong(strArr2[1]);
                        for (String name2 : names2) {
                            DimManager instance3 = DimManager.getInstance();
                            instance3.set(id2, name2, String.valueOf(parseLong3 * 1000L));
                        }
                    } else {
                        long parseLong4 = Long.parseLong(item2);
                        DimManager instance4 = DimManager.getInstance();
                        instance4.set(id2, id2, String.valueOf(parseLong4 * 1000L));
                    }
                }
            }
        } catch (Throwable th2) {
            // Swallowed like the first section so params, delay and enabled are still applied.
            AppLogger.logWarn(th2);
        }
        try {
            // Unlike the two sections above, values are stored without scaling.
            if (data.containsKey(params)) {
                for (String item3 : data.get(params).split(dimValues)) {
                    boolean contains3 = item3.contains(value);
                    String id3 = StringDecoder._se_v1("").intern();
                    if (contains3) {
                        String[] strArr3 = item3.split(value);
                        List<String> names3 = expandKeys(strArr3[0]);
                        // Parsed as int, so a value outside the int range throws and ends this
                        // section; "5" is stored as "5".
                        int parseInt = Integer.parseInt(strArr3[1]);
                        for (String name3 : names3) {
                            DimManager instance5 = DimManager.getInstance();
                            instance5.set(id3, name3, String.valueOf(parseInt));
                        }
                    } else {
                        // A bare item must be a whole int; a leading plus or minus sign is
                        // accepted by Integer.parseInt.
                        int parseInt2 = Integer.parseInt(item3);
                        DimManager instance6 = DimManager.getInstance();
                        instance6.set(id3, id3, String.valueOf(parseInt2));
                    }
                }
            }
        } catch (Throwable th3) {
            // Logged so a bad params list does not block the scalar entries that follow.
            AppLogger.logWarn(th3);
        }
        try {
            if (data.containsKey(delay)) {
                // Copied as-is with no parsing, so any string value is accepted here.
                String str = data.get(delay);
                DimManager instance7 = DimManager.getInstance();
                // The same decoded constant serves as both first and second argument.
                instance7.set(configId, configId, str);
            }
        } catch (Throwable th4) {
            // Any exception from DimManager is logged and the enabled entry is still tried.
            AppLogger.logWarn(th4);
        }
        try {
            if (data.containsKey(enabled)) {
                // Also stored verbatim, without parsing or checking.
                String str2 = data.get(enabled);
                DimManager instance8 = DimManager.getInstance();
                instance8.set(key, key, str2);
            }
        } catch (Throwable th5) {
            // Last section, so a failure here only skips this one value.
            AppLogger.logWarn(th5);
        }
    }
}
