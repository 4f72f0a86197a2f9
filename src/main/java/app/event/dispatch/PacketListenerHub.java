/*
 * Forwards packet-level events to registered MessageListeners. Each notify method hands its
 * argument object, unwrapped, to the listeners in registration order through forEachListener,
 * which logs any Exception with AsyncLog and carries on with the next listener. Listeners sit in
 * one ConcurrentLinkedQueue, and the JVM creates the single hub on the first getInstance call.
 */
package app.event.dispatch;

import app.chat.core.listener.MessageListener;
import app.dispatch.DeviceEventDispatcher;
import app.chat.message4.MessageList;
import app.chat.message4.MediaInfo;
import app.chat.message4.IdPair;
import app.chat.message4.StatusHolder;
import app.chat.conversation2.SessionType;
import app.chat.dialog.DialogType;
import app.chat.event3.ChatEventKey;
import app.chat.event3.ChatSignalEvent;
import app.model.attempt.Option;
import app.model.attempt.Options;
import app.log.AsyncLog;
import app.util.collect.Visitor;

import java.util.Iterator;
import java.util.concurrent.ConcurrentLinkedQueue;

public final class PacketListenerHub extends DeviceEventDispatcher {


    private static class SingletonHolder {
        private static final PacketListenerHub sInstance = new PacketListenerHub();
    }

    public static PacketListenerHub getInstance() {
        return SingletonHolder.sInstance;
    }

    private PacketListenerHub() {
    }



    private final ConcurrentLinkedQueue<MessageListener> mListeners = new ConcurrentLinkedQueue<>();

    /**
     * Calls run on the caller's thread and all share the one argument object, so a listener that
     * changes that object changes what later listeners see.
     */
    private void forEachListener(final Visitor<MessageListener> visitor) {
        for (Iterator<MessageListener> it = getListeners().iterator(); it.hasNext();) {
            try {
                final MessageListener listener = it.next();
                if (listener != null) {
                    visitor.visit(listener);
                }
            } catch (Exception e) {
                AsyncLog.exception(e);
            }
        }
    }


    public void notifyGroupAction(final Options options) {
        forEachListener(listener -> listener.onGroupAction(options));
    }

    public void notifyUsername(final ChatSignalEvent signal) {
        forEachListener(listener -> listener.onUsername(signal));
    }

    public void notifyPacket(final ChatEventKey response) {
        forEachListener(listener -> listener.onPacket(response));
    }

    public void notifyReceipt(final DialogType confirm) {
        forEachListener(listener -> listener.onReceipt(confirm));
    }

    public void notifyDelivery(final SessionType mediaId) {
        forEachListener(listener -> listener.onDelivery(mediaId));
    }

    public void notifyNotice(final IdPair notice) {
        forEachListener(listener -> listener.onNotice(notice));
    }

    public void notifyFrame(final MediaInfo mediaInfo) {
        forEachListener(listener -> listener.onFrame(mediaInfo));
    }

    public void notifyMessage(final MessageList bodyList) {
        forEachListener(listener -> listener.onMessage(bodyList));
    }


    public void notifyHeartbeat(final Option heartbeat) {
        forEachListener(listener -> listener.onHeartbeat(heartbeat));
    }

    public void notifyRequest(final StatusHolder statusHolder) {
        forEachListener(listener -> listener.onRequest(statusHolder));
    }

    /**
     * synchronized makes concurrent addListener calls take turns, so two threads adding the same
     * listener cannot both pass the contains check. removeListener and the notify loops do not
     * take this lock.
     */
    public synchronized void addListener(final MessageListener listener) {
        if (listener != null && !mListeners.contains(listener)) {
            mListeners.add(listener);
        }
    }

    /**
     * A null or absent listener leaves the queue unchanged. A notify loop already running may
     * still call a listener removed here if its iterator has not yet passed it.
     */
    public void removeListener(final MessageListener listener) {
        if (listener != null && mListeners.contains(listener)) {
            mListeners.remove(listener);
        }
    }

    /**
     * Returns the live queue rather than a copy, so the notify loop and both registration methods
     * act on the same listeners.
     */
    @Override
    protected ConcurrentLinkedQueue<MessageListener> getListeners() {
        return mListeners;
    }

}
