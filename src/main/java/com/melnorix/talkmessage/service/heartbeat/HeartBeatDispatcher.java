package com.melnorix.talkmessage.service.heartbeat;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Calls listeners in the order they were added. A listener must not add or remove listeners from
 * onBeat, because the iterator would throw ConcurrentModificationException.
 */
public class HeartBeatDispatcher {
    private static HeartBeatDispatcher instance;
    private List<HeartBeatListener> listeners;

    public HeartBeatDispatcher() {
        listeners = new ArrayList<>();
    }

    public static HeartBeatDispatcher getInstance() {
        if (instance == null) {
            synchronized (HeartBeatDispatcher.class) {
                if (instance == null) {
                    instance = new HeartBeatDispatcher();
                }
            }
        }
        return instance;
    }

    /**
     * Duplicates are kept, so a listener added twice is called twice, and removeListener drops
     * only one copy.
     */
    public void addListener(HeartBeatListener listener) {
        listeners.add(listener);
    }

    public void notifyListeners() {
        Iterator<HeartBeatListener> iterator = listeners.iterator();
        while (iterator.hasNext()) {
            HeartBeatListener listener = iterator.next();
            listener.onBeat();
        }
    }

    public void removeListener(HeartBeatListener listener) {
        if (listeners.contains(listener)) {
            listeners.remove(listener);
        }
    }
}
