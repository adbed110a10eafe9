package com.igexin.push.connect;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

// Where the address probing stands: the probed addresses in latency order, the one in use
// (index), the retry counters and the mode (normal, or switching to another address).
public class XfrState {
    public static String TAG = "XfrState";

    public enum Mode {
        NORMAL(0), SWITCHING(1), FALLBACK(2);

        public final int value;

        Mode(int value) {
            this.value = value;
        }

        public static Mode fromValue(int value) {
            for (Mode mode : values()) {
                if (mode.value == value) {
                    return mode;
                }
            }
            return NORMAL;
        }
    }

    public int retryCount;
    public int index;
    public long retryStartTime;
    public long lastRetryTime;
    public Mode mode = Mode.NORMAL;
    public final AtomicBoolean switched = new AtomicBoolean(false);
    public final Object lock = new Object();
    public List<ServerAddress> addresses = new ArrayList<ServerAddress>();
    public Comparator<ServerAddress> comparator = new Comparator<ServerAddress>() {
        @Override
        public int compare(ServerAddress a, ServerAddress b) {
            return Long.compare(a.getLatency(), b.getLatency());
        }
    };

    public void setAddresses(List<ServerAddress> list) {
        synchronized (lock) {
            addresses = list == null ? new ArrayList<ServerAddress>() : new ArrayList<ServerAddress>(list);
            Collections.sort(addresses, comparator);
            index = 0;
        }
    }

    public void setServerList(List<ServerAddress> list) {
        setAddresses(list);
    }

    public void setMode(Mode mode) {
        this.mode = mode;
    }

    // the addresses are dropped
    public void clear() {
        synchronized (lock) {
            addresses.clear();
            index = 0;
        }
    }

    // the connection went down: back to normal mode
    public void disconnect() {
        mode = Mode.NORMAL;
        switched.set(false);
    }

    // a reply came: the retry count starts again
    public void clearPending() {
        retryCount = 0;
    }

    public void reset() {
        synchronized (lock) {
            retryCount = 0;
            index = 0;
            retryStartTime = 0L;
            lastRetryTime = 0L;
            mode = Mode.NORMAL;
            switched.set(false);
        }
    }
}
