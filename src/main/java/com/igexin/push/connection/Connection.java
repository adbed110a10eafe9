/*
 * Records when the server last answered a heartbeat, in one shared Manager instance; each answer
 * also marks the push session online through PushManager2.online.
 */
package com.igexin.push.connection;

import com.igexin.push.core.PushManager2;

public final class Connection {
    // liveness of the connection: the server answered a heartbeat
    public static final class Manager {
        private static final Manager INSTANCE = new Manager();
        public volatile long lastHeartbeatResponse;

        public static Manager getInstance() {
            return INSTANCE;
        }

        public void onHeartbeatResponse() {
            lastHeartbeatResponse = System.currentTimeMillis();
            PushManager2.online = true;
        }
    }
}
