/*
 * Routes video call signals from one shared instance to two listener lists. notifyHmStartRequest
 * and notifyHmStatusRequest hand a CallPacketBase to dispatchSecond, which visits the
 * AudioVideoHmStatusListener entries. Every other notify method goes through dispatch to the
 * AudioVideoInviteListener entries. Delivery happens on the caller's thread in registration order,
 * and a listener that throws is logged and skipped.
 */
package app.events.dispatch;

import app.model.message.media.call.CallPacketBase;
import app.chat.core.listener.AudioVideoInviteListener;
import app.chat.core.listener.AudioVideoListener.AudioVideoHmStatusListener;
import app.chat.event.sync.ChatSyncEvent;
import app.log.AsyncLog;
import app.util.collect.Visitor;

import java.util.Iterator;
import java.util.concurrent.ConcurrentLinkedQueue;

/**
 * 视频聊天事件分发器
 */
public class VideoEventDispatcher {
    /**
     * Target of every notify method except the two Hm ones.
     */
    private final ConcurrentLinkedQueue<AudioVideoInviteListener> listeners;
    /**
     * Filled only by addSecondListener and read only by dispatchSecond.
     */
    private final ConcurrentLinkedQueue<AudioVideoHmStatusListener> secondListeners;

    /**
     * The constructor is private, so callers obtain the single instance from getInstance.
     */
    private VideoEventDispatcher() {
        listeners = new ConcurrentLinkedQueue<>();
        secondListeners = new ConcurrentLinkedQueue<>();
    }

    private void dispatch(Visitor<AudioVideoInviteListener> visitor) {
        Iterator<AudioVideoInviteListener> iterator = listeners.iterator();
        while (iterator.hasNext()) {
            // The try covers both next() and the visit, so a failure in one listener is logged and
            // iteration continues. The weakly consistent ConcurrentLinkedQueue iterator tolerates
            // listeners being added during the loop.
            try {
                AudioVideoInviteListener listener = iterator.next();
                if (listener != null) {
                    visitor.visit(listener);
                }
            } catch (Exception e) {
                AsyncLog.exception(e);
            }
        }
    }

    /**
     * Mirrors dispatch for the second list, with the same per-listener exception handling.
     */
    private void dispatchSecond(Visitor<AudioVideoHmStatusListener> visitor) {
        Iterator<AudioVideoHmStatusListener> iterator = secondListeners.iterator();
        while (iterator.hasNext()) {
            try {
                AudioVideoHmStatusListener listener =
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
     * Lazy holder: the JVM creates the instance when InstanceHolder is first touched, which is on
     * the first call here, and every later call returns that same object.
     */
    public static VideoEventDispatcher getInstance() {
        return InstanceHolder.instance;
    }

    public void notifyToRequest(ChatSyncEvent event) {
        dispatch(listener -> listener.onAudioVideoNimTORequestReceived(event));
    }

    /**
     * Synchronized so that the contains check and the add happen together with respect to other
     * synchronized adds. Null is skipped, and so is any listener equal to one already present.
     */
    public synchronized void addListener(AudioVideoInviteListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public synchronized void addSecondListener(AudioVideoHmStatusListener listener) {
        if (listener != null && !secondListeners.contains(listener)) {
            secondListeners.add(listener);
        }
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

    /**
     * Both Hm notifications use the second list, so no first-list listener hears them.
     */
    public void notifyHmStartRequest(CallPacketBase packet) {
        dispatchSecond(listener -> listener.onAudioVideoNimHMStartRequestReceived(packet));
    }

    public void notifyHmStatusRequest(CallPacketBase packet) {
        dispatchSecond(listener -> listener.onAudioVideoNimHMStatusRequestReceived(packet));
    }

    public void notifyInitRequest(ChatSyncEvent event) {
        dispatch(listener -> listener.onAudioVideoNimInitRequestReceived(event));
    }

    public void notifyInviteRequest(ChatSyncEvent event) {
        dispatch(listener -> listener.onAudioVideoNimInviteRequestReceived(event));
    }

    public void notifyOutRequest(ChatSyncEvent event) {
        dispatch(listener -> listener.onAudioVideoNimOutRequestReceived(event));
    }

    public void notifyRejectRequest(ChatSyncEvent event) {
        dispatch(listener -> listener.onAudioVideoNimRejectRequestReceived(event));
    }

    /**
     * Passes a CallPacketBase but, unlike the Hm methods, targets the first list.
     */
    public void notifyStartRequest(CallPacketBase packet) {
        dispatch(or -> or.onAudioVideoNimStartRequestReceived(packet));
    }

    public void notifyStatusRequest(ChatSyncEvent event) {
        dispatch(listener -> listener.onAudioVideoNimStatusRequestReceived(event));
    }

    private static class InstanceHolder {
        private static final VideoEventDispatcher instance = new VideoEventDispatcher();
    }
}
