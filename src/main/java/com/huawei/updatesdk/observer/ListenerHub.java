/*
 * Routes update status events to listeners through one shared notifier held in a static field.
 * Callers register with getNotifier().addListener. The singleton's notify methods each map an
 * event kind to a status code and pass it to dispatch, which calls every registered listener in
 * turn. The listener list is guarded by its own lock, so registration, removal and dispatch from
 * different threads never run at the same time.
 */
package com.huawei.updatesdk.observer;

import apkmanager.stringen.v1.StringDecoder;
import com.huawei.updatesdk.a.a.a;
import com.huawei.updatesdk.intent.wrap.IntentWrapper;

import java.util.ArrayList;
import java.util.List;

/**
 * 监听枢纽
 * 
 */
public final class ListenerHub {
    /**
     * The listener list is reached only through this object's three methods, and each of them
     * locks on the list.
     */
    private static StatusNotifier notifier = new StatusNotifier() {
        private final List<StatusListener> listeners = new ArrayList<>();

        @Override
        public void dispatch(int status, IntentWrapper intent) {
            synchronized (listeners) {
                // Iterates a snapshot copy, so a listener that adds or removes listeners inside
                // its callback does not disturb this loop. The callbacks still run while the lock
                // is held.
                for (StatusListener listener : new ArrayList<>(listeners)) {
                    listener.onStatusChanged(status, intent);
                }
            }
        }

        @Override
        public void addListener(StatusListener listener) {
            synchronized (listeners) {
                // A null listener is ignored. The contains check keeps each listener, compared by
                // equals, in the list at most once.
                if (null == listener) {
                    return;
                }
                if (!listeners.contains(listener)) {
                    try {
                        listeners.add(listener);
                    } catch (UnsupportedOperationException e) {
                        a.a(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
                    } catch (ClassCastException e) {
                        a.a(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
                    } catch (IllegalArgumentException e) {
                        a.a(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
                    }
                }

            }
        }

        @Override
        public void removeListener(StatusListener listener) {
            synchronized (listeners) {
                try {
                    // Removing a null listener or one that was never added leaves the list
                    // unchanged.
                    listeners.remove(listener);
                } catch (UnsupportedOperationException e) {
                    a.a(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
                }
            }
        }

    };

    private static ListenerHub instance = new ListenerHub();

    private ListenerHub() {
    }

    public static StatusNotifier getNotifier() {
        return notifier;
    }

    public static ListenerHub getInstance() {
        return instance;
    }

    /**
     * Listeners tell events apart by this number: pending sends 0, progress sends 1 and complete
     * sends 2.
     */
    public void notifyProgress(IntentWrapper intent) {
        notifier.dispatch(1, intent);
    }

    public void notifyPending(IntentWrapper intent) {
        notifier.dispatch(0, intent);
    }

    public void notifyComplete(IntentWrapper intent) {
        notifier.dispatch(2, intent);
    }
}
