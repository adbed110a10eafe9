/*
 * Remembers the latest connection state change in one shared instance; the volatile field lets
 * other threads read the last set() value, and get() returns null before any set().
 */
package com.igexin.push.core;

// the connection's last state change
public final class StateTracker {
    public enum State {
        STOPPING, NETWORK_CHANGED
    }

    private static final StateTracker INSTANCE = new StateTracker();
    private volatile State state;

    public static StateTracker getInstance() {
        return INSTANCE;
    }

    public void set(State state) {
        this.state = state;
    }

    public State get() {
        return state;
    }
}
