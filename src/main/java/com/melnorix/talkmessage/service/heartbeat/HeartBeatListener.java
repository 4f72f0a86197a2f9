package com.melnorix.talkmessage.service.heartbeat;

/**
 * Called by HeartBeatDispatcher.notifyListeners on the thread that calls it.
 */
public interface HeartBeatListener {
    void onBeat();
}
