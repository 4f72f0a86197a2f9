/*
 * Delivers audio/video call signals from one shared instance to two separate listener lists. Most
 * notify methods send a ChatSyncEvent or CallPacketBase through dispatch to the
 * AudioVideoNimListener list. Only notifyHmStartRequest goes through dispatchSecond to the
 * AudioVideoHmStartListener list. Each call runs the listeners one after another on the caller's
 * thread, and a listener that throws is logged without stopping the rest.
 */
package app.events.dispatch;

import app.model.message.media.call.CallPacketBase;
import app.chat.core.listener.AudioVideoHmStartListener;
import app.chat.core.listener.AudioVideoNimListener;
import app.chat.event.sync.ChatSyncEvent;
import app.log.AsyncLog;
import app.util.collect.Visitor;

import java.util.Iterator;
import java.util.concurrent.ConcurrentLinkedQueue;

/**
 * <p>
 * 音视频事件分发
 */
public class CallEventDispatcher {
    /**
     * Receives every notification except the Hm start one, in insertion order.
     */
    private final ConcurrentLinkedQueue<AudioVideoNimListener> listeners;
    /**
     * Only notifyHmStartRequest reaches these listeners, and they are registered through
     * addSecondListener.
     */
    private final ConcurrentLinkedQueue<AudioVideoHmStartListener> secondListeners;

    /**
     * The constructor is private, so getInstance is the only way to obtain a dispatcher.
     */
    private CallEventDispatcher() {
        listeners = new ConcurrentLinkedQueue<>();
        secondListeners = new ConcurrentLinkedQueue<>();
    }

    private void dispatch(Visitor<AudioVideoNimListener> visitor) {
        Iterator<AudioVideoNimListener> iterator = listeners.iterator();
        while (iterator.hasNext()) {
            // next() is inside the try as well, so any exception from fetching or calling a
            // listener is logged and the loop continues with the following one.
            try {
                AudioVideoNimListener listener = iterator.next();
                if (listener != null) {
                    visitor.visit(listener);
                }
            } catch (Exception e) {
                AsyncLog.exception(e);
            }
        }
    }

    /**
     * Same loop and the same per-listener exception handling as dispatch, but over
     * secondListeners.
     */
    private void dispatchSecond(Visitor<AudioVideoHmStartListener> visitor) {
        Iterator<AudioVideoHmStartListener> iterator = secondListeners.iterator();
        while (iterator.hasNext()) {
            try {
                AudioVideoHmStartListener listener =
                        iterator.next();
                if (listener != null) {
                    visitor.visit(listener);
                }
            } catch (Exception e) {
                AsyncLog.exception(e);
            }
        }
    }

    /**
     * The JVM initializes the holder class once, on the first call, so the instance is created a
     * single time and every caller gets it without locking.
     */
    public static CallEventDispatcher getInstance() {
        return InstanceHolder.instance;
    }

    public void notifyAcceptRequest(ChatSyncEvent event) {
        dispatch(listener -> listener.onAudioVideoNimAcceptRequestReceived(event));
    }

    public void notifyCancelRequest(ChatSyncEvent event) {
        dispatch(listener -> listener.onAudioVideoNimCancelRequestReceived(event));
    }

    public void notifyEndRequest(ChatSyncEvent event) {
        dispatch(listener -> listener.onAudioVideoNimENDRequestReceived(event));
    }

    public void notifyHmStartRequest(CallPacketBase packet) {
        dispatchSecond(listener -> listener.onAudioVideoNimHMStartRequestReceived(packet));
    }

    public void notifyInitRequest(ChatSyncEvent event) {
        dispatch(listener -> listener.onAudioVideoNimInitRequestReceived(event));
    }

    public void notifyRejectRequest(ChatSyncEvent event) {
        dispatch(listener -> listener.onAudioVideoNimRejectRequestReceived(event));
    }

    /**
     * Unlike most notify methods, this one passes a CallPacketBase, yet it still goes to the first
     * listener list.
     */
    public void notifyStartRequest(CallPacketBase packet) {
        dispatch(or -> or.onAudioVideoNimStartRequestReceived(packet));
    }

    public void notifyToRequest(ChatSyncEvent event) {
        dispatch(or -> or.onAudioVideoNimTORequestReceived(event));
    }

    /**
     * Synchronized so that concurrent adds cannot both pass the contains check. Null is skipped,
     * and so is any listener equal to one already present.
     */
    public synchronized void addListener(AudioVideoNimListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public synchronized void addSecondListener(AudioVideoHmStartListener listener) {
        if (listener != null && !secondListeners.contains(listener)) {
            secondListeners.add(listener);
        }
    }

    public void removeListener(AudioVideoNimListener listener) {
        if (listener != null && listeners.contains(listener)) {
            listeners.remove(listener);
        }
    }

    private static class InstanceHolder {
        private static final CallEventDispatcher instance = new CallEventDispatcher();
    }
}
