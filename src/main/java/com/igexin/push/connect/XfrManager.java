/*
 * Keeps a set of candidate server addresses and one socket probe per address for a channel type,
 * restoring them from a cached JSON snapshot or falling back to the configured default list. The
 * constructor reads that snapshot and a separate retry-state JSON. A snapshot that is too old,
 * malformed, or lists a host outside the defaults is discarded in favour of the defaults.
 * refreshIfExpired and checkRefreshDue use lastUpdateTime to decide whether to probe now or arm
 * HeartbeatTask, and startChannels runs each probe on a shared thread pool. putXfr records a
 * measured address and re-sorts XfrState's list, while scheduleSave, saveCache and saveStatus
 * write state back to PushConfigStore; channels is guarded by channelLock, xfrMap by cacheLock and
 * the address list by the state's own lock.
 */
package com.igexin.push.connect;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.SystemClock;
import android.text.TextUtils;

import apkmanager.stringen.v1.StringDecoder;

import com.igexin.log.DebugLog;
import com.igexin.base.core.net.AddressParser;
import com.igexin.push.config.SDKUrlConfig;
import com.igexin.push.connection.ConnectionController;
import com.igexin.push.core.CoreRegistry;
import com.igexin.push.core.PushManager2;
import com.igexin.push.core.cache.PushConfigStore;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class XfrManager {
    /**
     * Prefix for this class's log lines, ending in the fully qualified class name.
     */
    private static final String TAG = new StringBuilder(StringDecoder._se_v1("").intern())
            .append(XfrManager.class.getName()).toString();
    /**
     * Guards xfrMap in clearXfrMap and putXfr.
     */
    private final Object cacheLock;
    /**
     * One probe per host key. LinkedHashMap keeps insertion order, which refreshChannels relies on
     * when it drops the first-inserted probes and reuses the rest by position.
     */
    protected final Map<String, SocketProbe> channels;
    private final Object channelLock;
    /**
     * Orders entries by ascending latency: latencies 30 and 80 give -50, so the 30 entry sorts
     * first.
     */
    private final Comparator<Entry<String, ServerAddress>> comparator;
    private Handler handler;
    /**
     * Wall-clock millis of the last cache load, save or probe start. resetToDefaults sets it to 0,
     * so the elapsed time in the expiry checks becomes the full current epoch time.
     */
    protected long lastUpdateTime;
    protected XfrState status;
    /**
     * Addresses keyed by host, restored from the cache or recorded by putXfr; emptied whenever
     * channels are rebuilt.
     */
    protected final Map<String, ServerAddress> xfrMap;

    public abstract int getChannelType();

    public abstract ProbeListener getStrategy();

    /**
     * js is the cached address snapshot and ss the saved retry state, both JSON text. Parse
     * failures are absorbed: a bad js leads to defaults, and a bad ss or a missing field leaves
     * that XfrState value as constructed.
     */
    public XfrManager(String js, String ss) {
        this.channels = new LinkedHashMap();
        this.xfrMap = new HashMap();
        this.cacheLock = new Object();
        this.channelLock = new Object();
        this.status = new XfrState();
        this.comparator = new Comparator<Entry<String, ServerAddress>>() {
            @Override
            public final int compare(Entry<String, ServerAddress> entry, Entry<String, ServerAddress> other) {
                return (int) (entry.getValue().getLatency() - other.getValue().getLatency());
            }
        };
        // The cache and the saved retry state are read only when more than one default address is
        // configured; otherwise both arguments are ignored.
        if (SDKUrlConfig.hasMultipleXfr()) {
            String cacheCount;
            List<String> localTemp;
            JSONObject json = null;
            if (TextUtils.isEmpty(js)) {
                resetToDefaults();
            } else {
                List<String> cacheList;
                List<String> localList;
                JSONArray jSONArray = null;
                try {
                    json = new JSONObject(js);
                } catch (JSONException e) {
                }
                if (json == null || json.length() == 0) {
                    resetToDefaults();
                } else {
                    cacheCount = StringDecoder._se_v1("").intern();
                    if (json.has(cacheCount)) {
                        try {
                            this.lastUpdateTime = json.getLong(cacheCount);
                        } catch (JSONException e2) {
                        }
                    }
                    // Math.abs makes the window symmetric, so a timestamp more than cacheValidity
                    // in the future, for example after the clock was moved back, is also treated
                    // as stale.
                    if (Math.abs(System.currentTimeMillis() - this.lastUpdateTime) < XfrConfig.cacheValidity) {
                        cacheCount = StringDecoder._se_v1("").intern();
                        if (json.has(cacheCount)) {
                            try {
                                jSONArray = json.getJSONArray(cacheCount);
                            } catch (JSONException e3) {
                            }
                        }
                        if (jSONArray == null || jSONArray.length() == 0) {
                            resetToDefaults();
                        } else {
                            // parseHosts may return a shorter list than the array if an element is
                            // malformed; an empty result falls back to defaults.
                            cacheList = parseHosts(jSONArray);
                            if (cacheList.isEmpty()) {
                                resetToDefaults();
                            } else {
                                localList = SDKUrlConfig.getDefaultXfrList();
                                cacheCount = TAG;
                                localTemp = new ArrayList(localList);
                                // Example: defaults [a,b,c] and cache [a,b] leave localTemp [a,b],
                                // the sizes match and the cache is used. Cache [a,d] leaves [a], 1
                                // against 2, and the defaults win. A host listed twice in the
                                // cache also makes the sizes differ.
                                localTemp.retainAll(cacheList);
                                // the cached hosts are only used while they all are still configured defaults
                                if (localTemp.size() != cacheList.size()) {
                                    DebugLog.log(cacheCount + StringDecoder._se_v1("").intern());
                                    localTemp.clear();
                                    localList.clear();
                                    cacheList.clear();
                                    resetToDefaults();
                                } else {
                                    DebugLog.log(cacheCount + StringDecoder._se_v1("").intern());
                                    // Rebuilds probes and addresses from the full cached entries,
                                    // so stored latency and time are kept.
                                    loadXfrArray(jSONArray);
                                }
                            }
                        }
                    } else {
                        resetToDefaults();
                    }
                }
            }
            // Retry state is restored after the address list, whichever path the list took.
            if (!TextUtils.isEmpty(ss)) {
                JSONObject status = null;
                try {
                    status = new JSONObject(ss);
                } catch (JSONException e5) {
                }
                if (status != null && status.length() != 0) {
                    cacheCount = StringDecoder._se_v1("").intern();
                    if (status.has(cacheCount)) {
                        try {
                            this.status.retryCount = status.getInt(cacheCount);
                        } catch (JSONException e6) {
                        }
                    }
                    cacheCount = StringDecoder._se_v1("").intern();
                    if (status.has(cacheCount)) {
                        try {
                            this.status.retryStartTime = status.getLong(cacheCount);
                        } catch (JSONException e7) {
                        }
                    }
                    cacheCount = StringDecoder._se_v1("").intern();
                    if (status.has(cacheCount)) {
                        try {
                            this.status.lastRetryTime = status.getLong(cacheCount);
                        } catch (JSONException e8) {
                        }
                    }
                    cacheCount = StringDecoder._se_v1("").intern();
                    if (status.has(cacheCount)) {
                        try {
                            // A saved SWITCHING mode also raises the switched flag.
                            this.status.mode = XfrState.Mode.fromValue(status.getInt(cacheCount));
                            if (this.status.mode == XfrState.Mode.SWITCHING) {
                                this.status.switched.set(true);
                            }
                        } catch (JSONException e9) {
                        }
                    }
                }
            }
        } else {
            resetToDefaults();
        }
    }

    /**
     * Returns null when the host key is absent. Otherwise it copies the host and whichever of
     * port, ip, latency, time and needsRefresh are present, leaving the rest at ServerAddress
     * defaults. A field of the wrong type throws JSONException to the caller.
     */
    private static ServerAddress parseXfr(JSONObject json) throws JSONException {
        String fieldKey = StringDecoder._se_v1("").intern();
        if (!json.has(fieldKey)) {
            return null;
        }
        ServerAddress xfr = new ServerAddress();
        xfr.setHost(json.getString(fieldKey));
        fieldKey = StringDecoder._se_v1("").intern();
        if (json.has(fieldKey)) {
            xfr.port = json.getInt(fieldKey);
        }
        fieldKey = StringDecoder._se_v1("").intern();
        if (json.has(fieldKey)) {
            xfr.ip = json.getString(fieldKey);
        }
        fieldKey = StringDecoder._se_v1("").intern();
        if (json.has(fieldKey)) {
            xfr.latency = json.getLong(fieldKey);
        }
        fieldKey = StringDecoder._se_v1("").intern();
        if (json.has(fieldKey)) {
            xfr.time = json.getLong(fieldKey);
        }
        fieldKey = StringDecoder._se_v1("").intern();
        if (!json.has(fieldKey)) {
            return xfr;
        }
        xfr.needsRefresh = json.getBoolean(fieldKey);
        return xfr;
    }

    /**
     * Collects each element's host string in order. The first element that is not an object or
     * lacks the host ends the scan, so [a, b, {}] yields [a, b] instead of an empty list.
     */
    private static List<String> parseHosts(JSONArray xfrArray) {
        List<String> hosts = new ArrayList();
        try {
            int i = 0;
            while (i < xfrArray.length()) {
                hosts.add(xfrArray.getJSONObject(i).getString(StringDecoder._se_v1("").intern()));
                i++;
            }
        } catch (Exception e) {
        }
        return hosts;
    }

    /**
     * Replaces cached state with the configured defaults and publishes them to status. Probes are
     * created only when there are at least two defaults, so with a single default, channels is
     * left as it was.
     */
    private void resetToDefaults() {
        this.lastUpdateTime = 0;
        boolean primary = isPrimary();
        String key = StringDecoder._se_v1("").intern();
        // The flag value follows the channel type, and it is written only when the matching
        // context is set.
        if (primary) {
            if (PushManager2.primaryContext != null) {
                PushConfigStore.getInstance().setSecondaryValue(key, true);
            }
        } else if (PushManager2.secondaryContext != null) {
            PushConfigStore.getInstance().setSecondaryValue(key, false);
        }
        List<String> defaultXfrs = SDKUrlConfig.getDefaultXfrList();
        List<ServerAddress> defaultList = new ArrayList();
        for (String xfrStr : defaultXfrs) {
            String[] parsed = AddressParser.split(xfrStr);
            // parsed[2] is taken as the port; a non-numeric value throws NumberFormatException out
            // of this method.
            ServerAddress xfr = new ServerAddress(xfrStr, Integer.parseInt(parsed[2]));
            if (defaultXfrs.size() > 1) {
                addChannel(xfr);
            }
            defaultList.add(xfr);
        }
        this.status.setAddresses(defaultList);
        defaultXfrs.clear();
    }

    private static List<String> loadDefaultXfrs() {
        return SDKUrlConfig.getDefaultXfrList();
    }

    /**
     * The probe is marked running only for the WIFI channel type and gets the current strategy as
     * its listener. A second address with the same host replaces the earlier probe in channels.
     */
    private void addChannel(ServerAddress xfr) {
        boolean z = true;
        SocketProbe worker = new SocketProbe();
        if (getChannelType() != XfrConfig.ChannelType.WIFI) {
            z = false;
        }
        worker.running = z;
        worker.setListener(getStrategy());
        worker.address = xfr;
        synchronized (this.channelLock) {
            this.channels.put(xfr.getHost(), worker);
        }
    }

    /**
     * Applies the same checks as the constructor's cache branch, using early returns. An empty,
     * malformed or stale snapshot, an empty array, unparsable hosts, or a host outside the
     * defaults each lead to resetToDefaults. Only a snapshot that passes every check reaches
     * loadXfrArray.
     */
    private void loadFromCache(String json) {
        if (TextUtils.isEmpty(json)) {
            resetToDefaults();
            return;
        }
        JSONObject obj;
        JSONArray xfrArray = null;
        try {
            obj = new JSONObject(json);
        } catch (JSONException e) {
            obj = null;
        }
        if (obj == null || obj.length() == 0) {
            resetToDefaults();
            return;
        }
        String fieldKey = StringDecoder._se_v1("").intern();
        if (obj.has(fieldKey)) {
            try {
                this.lastUpdateTime = obj.getLong(fieldKey);
            } catch (JSONException e2) {
            }
        }
        // >= is the exact complement of the constructor's <, so a timestamp exactly cacheValidity
        // old is stale in both.
        if (Math.abs(System.currentTimeMillis() - this.lastUpdateTime) >= XfrConfig.cacheValidity) {
            resetToDefaults();
            return;
        }
        fieldKey = StringDecoder._se_v1("").intern();
        if (obj.has(fieldKey)) {
            try {
                xfrArray = obj.getJSONArray(fieldKey);
            } catch (JSONException e3) {
            }
        }
        if (xfrArray == null || xfrArray.length() == 0) {
            resetToDefaults();
            return;
        }
        List<String> cacheList = parseHosts(xfrArray);
        if (cacheList.isEmpty()) {
            resetToDefaults();
            return;
        }
        List<String> defaultList = SDKUrlConfig.getDefaultXfrList();
        // Same subset test as the constructor: every cached host must appear among the defaults.
        List<String> cacheTemp = new ArrayList(defaultList);
        cacheTemp.retainAll(cacheList);
        if (cacheTemp.size() != cacheList.size()) {
            DebugLog.log(TAG + StringDecoder._se_v1("").intern());
            cacheTemp.clear();
            defaultList.clear();
            cacheList.clear();
            resetToDefaults();
            return;
        }
        DebugLog.log(TAG + StringDecoder._se_v1("").intern());
        loadXfrArray(xfrArray);
    }

    /**
     * Probes at once when the snapshot is older than twice cacheValidity minus 3600; otherwise it
     * arms HeartbeatTask once for the remaining time. Example with cacheValidity 10000: the
     * threshold is 16400. Elapsed 5000 schedules after 5000; elapsed 12000 schedules after
     * abs(10000 - 12000) = 2000; elapsed 20000 starts channels now.
     */
    public final void refreshIfExpired() {
        boolean startChannel = false;
        long elapsed = Math.abs(System.currentTimeMillis() - this.lastUpdateTime);
        if (elapsed >= (XfrConfig.cacheValidity * 2) - 3600) {
            DebugLog.log(TAG + StringDecoder._se_v1("").intern() + XfrConfig.cacheValidity / 1000
                    + StringDecoder._se_v1("").intern());
            // Raising the flag here keeps a later call from also scheduling a heartbeat on top of
            // the immediate probe.
            HeartbeatTask.started.set(true);
            startChannel = true;
        } else {
            // getAndSet lets only the first caller schedule; later calls only log while the flag
            // stays set.
            if (!HeartbeatTask.started.getAndSet(true)) {
                long delay = Math.abs(XfrConfig.cacheValidity - elapsed);
                HeartbeatTask.getInstance().scheduleAfter(delay);
                DebugLog.log(TAG + StringDecoder._se_v1("").intern() + delay);
            }
        }
        if (startChannel) {
            DebugLog.log(TAG + StringDecoder._se_v1("").intern());
            startChannels();
            return;
        }
        DebugLog.log(TAG + StringDecoder._se_v1("").intern());
    }

    /**
     * Turns each cached object into an address, records it in xfrMap, gives it a probe, and then
     * publishes the whole list to status.
     */
    private void loadXfrArray(JSONArray xfrArray) {
        String needsRefreshKey = StringDecoder._se_v1("").intern();
        String timeKey = StringDecoder._se_v1("").intern();
        String latencyKey = StringDecoder._se_v1("").intern();
        String ipKey = StringDecoder._se_v1("").intern();
        String portKey = StringDecoder._se_v1("").intern();
        String exceptionTag = StringDecoder._se_v1("").intern();
        String xfrKey = StringDecoder._se_v1("").intern();
        List<ServerAddress> xfrList = new ArrayList();
        try {
            for (int i = 0; i < xfrArray.length(); i++) {
                JSONObject jsonXfr = xfrArray.getJSONObject(i);
                ServerAddress xfr = null;
                if (jsonXfr.has(xfrKey)) {
                    xfr = new ServerAddress();
                    xfr.setHost(jsonXfr.getString(xfrKey));
                    if (jsonXfr.has(portKey)) {
                        xfr.port = jsonXfr.getInt(portKey);
                    }
                    if (jsonXfr.has(ipKey)) {
                        xfr.ip = jsonXfr.getString(ipKey);
                    }
                    if (jsonXfr.has(latencyKey)) {
                        xfr.latency = jsonXfr.getLong(latencyKey);
                    }
                    if (jsonXfr.has(timeKey)) {
                        xfr.time = jsonXfr.getLong(timeKey);
                    }
                    if (jsonXfr.has(needsRefreshKey)) {
                        xfr.needsRefresh = jsonXfr.getBoolean(needsRefreshKey);
                    }
                }
                if (xfr != null) {
                    this.xfrMap.put(xfr.getHost(), xfr);
                } else {
                    // org.json's getString throws on a missing key, so an entry without the host
                    // key ends in this catch: xfrMap is emptied and the defaults are loaded
                    // instead.
                    try {
                        xfr = createXfr(jsonXfr.getString(xfrKey));
                    } catch (Exception e) {
                        DebugLog.log(TAG + exceptionTag + e.toString());
                        this.xfrMap.clear();
                        resetToDefaults();
                        return;
                    }
                }
                if (xfr != null) {
                    addChannel(xfr);
                    xfrList.add(xfr);
                }
            }
            // Reached only if every element parsed; any earlier failure skips publishing the list.
            this.status.setAddresses(xfrList);
        } catch (Exception e2) {
            // A non-object element or a mistyped field is only logged here, and probes and xfrMap
            // entries added before the failure remain.
            DebugLog.log(TAG + exceptionTag + e2.toString());
        }
    }

    /**
     * Restores the four retry fields that saveStatus writes. Each field is optional, and a missing
     * or mistyped one keeps its current value.
     */
    private void loadStatus(String json) {
        if (!TextUtils.isEmpty(json)) {
            JSONObject obj = null;
            try {
                obj = new JSONObject(json);
            } catch (JSONException e) {
            }
            if (obj == null || obj.length() == 0) {
                return;
            }
            String fieldKey = StringDecoder._se_v1("").intern();
            if (obj.has(fieldKey)) {
                try {
                    this.status.retryCount = obj.getInt(fieldKey);
                } catch (JSONException e2) {
                }
            }
            fieldKey = StringDecoder._se_v1("").intern();
            if (obj.has(fieldKey)) {
                try {
                    this.status.retryStartTime = obj.getLong(fieldKey);
                } catch (JSONException e3) {
                }
            }
            fieldKey = StringDecoder._se_v1("").intern();
            if (obj.has(fieldKey)) {
                try {
                    this.status.lastRetryTime = obj.getLong(fieldKey);
                } catch (JSONException e4) {
                }
            }
            fieldKey = StringDecoder._se_v1("").intern();
            if (obj.has(fieldKey)) {
                try {
                    this.status.mode = XfrState.Mode.fromValue(obj.getInt(fieldKey));
                    if (this.status.mode == XfrState.Mode.SWITCHING) {
                        this.status.switched.set(true);
                    }
                } catch (JSONException e5) {
                }
            }
        }
    }

    /**
     * The whole string becomes the host and its third split part the port; a non-numeric port
     * throws NumberFormatException.
     */
    private static ServerAddress createXfr(String xfr) {
        ServerAddress address = new ServerAddress();
        String[] parsed = AddressParser.split(xfr);
        address.setHost(xfr);
        address.port = Integer.parseInt(parsed[2]);
        return address;
    }

    /**
     * Writes the same key through setSecondaryValue twice, first with true and then with false.
     */
    protected static void reportOnlineState() {
        PushConfigStore store = PushConfigStore.getInstance();
        String key = StringDecoder._se_v1("").intern();
        store.setSecondaryValue(key, true);
        PushConfigStore.getInstance().setSecondaryValue(key, false);
    }

    /**
     * Detaches the listener from every probe and logs its state but keeps the probes in channels;
     * startChannels attaches listeners again.
     */
    public final void resetChannels() {
        synchronized (this.channelLock) {
            for (Entry<String, SocketProbe> entry : this.channels.entrySet()) {
                ((SocketProbe) entry.getValue()).setListener(null);
                ((SocketProbe) entry.getValue()).logState();
            }
        }
    }

    /**
     * Realigns probes with the current default list, clearing xfrMap and reusing existing probe
     * objects by position instead of creating new ones.
     */
    public final void refreshChannels() {
        resetChannels();
        clearXfrMap();
        List<String> defaultList = SDKUrlConfig.getDefaultXfrList();
        synchronized (this.channelLock) {
            int channelCount = this.channels.size();
            // Example: three probes and two defaults drop the first-inserted probe and reuse the
            // other two for defaults 0 and 1. One probe and three defaults reuse it for default 0
            // and create probes for 1 and 2.
            if (defaultList.size() < channelCount) {
                int needRemove = channelCount - defaultList.size();
                int removed = 0;
                Iterator<Entry<String, SocketProbe>> it = this.channels.entrySet().iterator();
                while (it.hasNext() && removed < needRemove) {
                    ((SocketProbe) ((Entry) it.next()).getValue()).reset();
                    it.remove();
                    removed++;
                }
            }
            List<SocketProbe> channelList = new ArrayList(this.channels.values());
            this.channels.clear();
            List<ServerAddress> defaultXfrList = new ArrayList();
            int i = 0;
            while (i < defaultList.size()) {
                ServerAddress xfr = new ServerAddress();
                xfr.setHost((String) defaultList.get(i));
                // channelCount is the size before trimming, but channelList holds
                // min(channelCount, defaults) entries, so every index that passes this test exists
                // in channelList.
                boolean existed = i < channelCount;
                xfr.port = Integer.parseInt(AddressParser.split((String) defaultList.get(i))[2]);
                if (existed) {
                    SocketProbe worker = (SocketProbe) channelList.get(i);
                    // A reused probe keeps its running flag and stays without a listener until
                    // startChannels sets one.
                    worker.address = xfr;
                    this.channels.put(xfr.getHost(), worker);
                } else {
                    // addChannel takes channelLock again; Java monitors are reentrant, so this
                    // does not block.
                    addChannel(xfr);
                }
                defaultXfrList.add(xfr);
                i++;
            }
            this.status.setAddresses(defaultXfrList);
        }
    }

    /**
     * Drops every probe after resetting it and gives status only the first default address. An
     * empty default list throws IndexOutOfBoundsException.
     */
    public final void useSingleXfr() {
        resetChannels();
        clearXfrMap();
        List<String> defaultList = SDKUrlConfig.getDefaultXfrList();
        synchronized (this.channelLock) {
            Iterator<Entry<String, SocketProbe>> it = this.channels.entrySet().iterator();
            while (it.hasNext()) {
                ((SocketProbe) ((Entry) it.next()).getValue()).reset();
            }
            this.channels.clear();
            List<ServerAddress> defaultXfrList = new ArrayList();
            ServerAddress xfr = new ServerAddress();
            xfr.setHost((String) defaultList.get(0));
            xfr.port = Integer.parseInt(AddressParser.split((String) defaultList.get(0))[2]);
            defaultXfrList.add(xfr);
            this.status.setAddresses(defaultXfrList);
            defaultXfrList.clear();
        }
    }

    /**
     * Stamps lastUpdateTime first, so expiry checks made during probing see a fresh time. It then
     * restarts every probe with the current strategy and a reset address.
     */
    public final void startChannels() {
        this.lastUpdateTime = System.currentTimeMillis();
        synchronized (this.channelLock) {
            Iterator<Entry<String, SocketProbe>> it = this.channels.entrySet().iterator();
            while (it.hasNext()) {
                Entry<String, SocketProbe> entry = (Entry) it.next();
                ((SocketProbe) entry.getValue()).setListener(getStrategy());
                if (((SocketProbe) entry.getValue()).address != null) {
                    ((SocketProbe) entry.getValue()).address.reset();
                }
                final SocketProbe worker = (SocketProbe) entry.getValue();
                // probes share one lazily created pool; a probe without listener is not started
                synchronized (ProbeListener.class) {
                    if (worker.listener != null) {
                        if (SocketProbe.executor == null) {
                            // No core threads and a SynchronousQueue mean each submit needs an
                            // idle or new thread. With 12 probes busy, a further submit is
                            // rejected with RejectedExecutionException under the default policy.
                            // Idle threads exit after 60 seconds.
                            SocketProbe.executor = new ThreadPoolExecutor(0, 12, 60L, TimeUnit.SECONDS, new SynchronousQueue());
                        }
                        worker.future = SocketProbe.executor.submit(new Runnable() {
                            @Override
                            public void run() {
                                worker.startProbe();
                            }
                        });
                    }
                }
            }
        }
    }

    private void clearXfrMap() {
        synchronized (this.cacheLock) {
            this.xfrMap.clear();
        }
    }

    /**
     * Stores a snapshot of every probe's address under the current time for this channel type; the
     * instance monitor serializes overlapping saves.
     */
    public final synchronized void saveCache() {
        this.lastUpdateTime = System.currentTimeMillis();
        JSONObject json = new JSONObject();
        JSONArray xfrArray = new JSONArray();
        synchronized (this.channelLock) {
            try {
                json.put(StringDecoder._se_v1("").intern(), this.lastUpdateTime);
                // The array is added before it is filled; JSONObject keeps the reference, so
                // entries put afterwards still appear in the saved text.
                json.put(StringDecoder._se_v1("").intern(), xfrArray);
                // An exception, such as a probe with a null address, stops this loop; entries
                // added up to then are still saved.
                for (Entry<String, SocketProbe> entry : this.channels.entrySet()) {
                    JSONObject xfrObject = ((SocketProbe) entry.getValue()).address.toJson();
                    if (xfrObject != null) {
                        xfrArray.put(xfrObject);
                    }
                }
            } catch (Exception e) {
            }
        }
        // The object is non-empty after the first put, so saving is skipped only if that first put
        // failed.
        if (json.length() > 0) {
            if (getChannelType() == XfrConfig.ChannelType.WIFI) {
                PushConfigStore.getInstance().setSecondaryValue(json.toString(), true);
            } else {
                PushConfigStore.getInstance().setSecondaryValue(json.toString(), false);
            }
        }
    }

    /**
     * From SWITCHING it returns to NORMAL, refreshes CoreRegistry and forces a reconnect; in any
     * other mode it only logs.
     */
    protected final synchronized void onFallback() {
        XfrState state = this.status;
        DebugLog.log(XfrState.TAG + StringDecoder._se_v1("").intern() + state.mode);
        if (state.mode == XfrState.Mode.SWITCHING) {
            state.setMode(XfrState.Mode.NORMAL);
            CoreRegistry.instance.refresh();
            ConnectionController.reconnect(true);
        }
    }

    /**
     * Debounces saves: each call cancels the pending save and posts a new one 5000 ms ahead. A
     * burst of calls therefore produces one saveCache, run after the last call.
     */
    public final void scheduleSave() {
        // The class lock keeps concurrent first calls from starting two handler threads for the
        // same instance.
        synchronized (XfrManager.class) {
            if (this.handler == null) {
                HandlerThread handlerThread = new HandlerThread(StringDecoder._se_v1("").intern());
                handlerThread.start();
                this.handler = new Handler(handlerThread.getLooper());
            }
        }
        // Handler matches the token by identity. intern() returns one String instance for equal
        // text, so this removes what the postAtTime below posted.
        this.handler.removeCallbacksAndMessages(StringDecoder._se_v1("").intern());
        Runnable saveTask = new Runnable() {
            @Override
            public final void run() {
                try {
                    // Errors from saveCache are swallowed so they do not propagate into the
                    // handler thread.
                    XfrManager.this.saveCache();
                } catch (Throwable th) {
                }
            }
        };
        this.handler.postAtTime(saveTask, StringDecoder._se_v1("").intern(), SystemClock.uptimeMillis() + 5000);
    }

    /**
     * Writes the four retry fields that loadStatus reads, keyed by the WIFI flag. If a put fails,
     * the fields already put are still saved.
     */
    protected final synchronized void saveStatus() {
        JSONObject json = new JSONObject();
        try {
            json.put(StringDecoder._se_v1("").intern(), this.status.retryCount);
            json.put(StringDecoder._se_v1("").intern(), this.status.retryStartTime);
            json.put(StringDecoder._se_v1("").intern(), this.status.lastRetryTime);
            json.put(StringDecoder._se_v1("").intern(), this.status.mode.value);
        } catch (Exception e) {
        }
        if (json.length() > 0) {
            if (getChannelType() == XfrConfig.ChannelType.WIFI) {
                PushConfigStore.getInstance().setPushValue(json.toString(), true);
            } else {
                PushConfigStore.getInstance().setPushValue(json.toString(), false);
            }
        }
    }

    /**
     * Uses the same threshold and heartbeat scheduling as refreshIfExpired but returns the
     * decision instead of starting channels; true means the snapshot is overdue.
     */
    private boolean checkRefreshDue() {
        boolean refresh = false;
        long elapsed = Math.abs(System.currentTimeMillis() - this.lastUpdateTime);
        if (elapsed >= (XfrConfig.cacheValidity * 2) - 3600) {
            DebugLog.log(TAG + StringDecoder._se_v1("").intern() + XfrConfig.cacheValidity / 1000
                    + StringDecoder._se_v1("").intern());
            HeartbeatTask.started.set(true);
            refresh = true;
        } else {
            if (!HeartbeatTask.started.getAndSet(true)) {
                long delay = Math.abs(XfrConfig.cacheValidity - elapsed);
                HeartbeatTask.getInstance().scheduleAfter(delay);
                DebugLog.log(TAG + StringDecoder._se_v1("").intern() + delay);
            }
        }
        return refresh;
    }

    /**
     * The WIFI channel type picks the flag value written in resetToDefaults.
     */
    private boolean isPrimary() {
        return getChannelType() == XfrConfig.ChannelType.WIFI;
    }

    /**
     * Scans keys for an exact match under channelLock and returns that probe. It returns null when
     * no key equals host, including when host is null.
     */
    protected final SocketProbe findChannel(String host) {
        synchronized (this.channelLock) {
            for (Entry<String, SocketProbe> entry : this.channels.entrySet()) {
                if (((String) entry.getKey()).equals(host)) {
                    SocketProbe worker = (SocketProbe) entry.getValue();
                    return worker;
                }
            }
            return null;
        }
    }

    /**
     * Records the address by host, then, under the state's lock, sets index to 0 and re-sorts
     * state.addresses with the state's comparator. cacheLock is released before state.lock is
     * taken, so the two are not nested here.
     */
    protected final void putXfr(ServerAddress xfr) {
        synchronized (this.cacheLock) {
            this.xfrMap.put(xfr.getHost(), xfr);
        }
        XfrState state = this.status;
        synchronized (state.lock) {
            state.index = 0;
            Collections.sort(state.addresses, state.comparator);
        }
    }
}
