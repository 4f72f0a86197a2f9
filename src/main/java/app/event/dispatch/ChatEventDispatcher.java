package app.event.dispatch;

import app.feed.listing.ItemListing;
import app.chat.core.listener.ChatEventListener;
import app.dispatch.BaseChatEventDispatcher;
import app.model.payload.PayloadIndex;
import app.model.payload.PayloadWrapper;
import app.util.collect.Visitor;
import app.log.AsyncLog;
import app.call.model.AudioChatRequestType;
import app.chat.event2.EndReason;
import app.chat.event2.ListenMode;
import app.chat.event2.OriginDevice;
import app.notify.event.group.ChatUpdateEvent;
import app.notify.event.group.GroupUpdateEvent;
import app.notify.event.group.RecordChangedEvent;
import app.notify.event.group.TickEvent;
import c.h.b.l.chat.Chat;

import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableMap;

import java.util.concurrent.ConcurrentLinkedQueue;

/**
 * A singleton implementation of a ChatEventDispatcher.
 * This class manages a collection of ChatEventListener instances and notifies them of different
 * types of chat-related events, ensuring thread-safe operations.
 */
public final class ChatEventDispatcher extends BaseChatEventDispatcher {
    
    /**
     * A collection to store all registered chat event listeners. 
     * It is thread-safe for concurrent access and modification.
     */
    private final ConcurrentLinkedQueue<ChatEventListener> listeners = new ConcurrentLinkedQueue<>();

    /**
     * Private constructor to enforce the singleton pattern.
     */
    private ChatEventDispatcher() {
    }

    /**
     * Inner static class that provides a thread-safe way to create the singleton instance.
     * This is a form of the Initialization-on-demand holder idiom.
     */
    private static class InstanceHolder {
        // The single instance of the ChatEventDispatcher.
        private static final ChatEventDispatcher INSTANCE = new ChatEventDispatcher();
    }

    /**
     * Returns the singleton instance of the ChatEventDispatcher.
     *
     * @return The single instance of this class.
     */
    public static ChatEventDispatcher getInstance() {
        // The holder idiom creates the instance once, on the first call, with no explicit locking.
        return InstanceHolder.INSTANCE;
    }

    /**
     * Adds a new ChatEventListener to the dispatcher.
     * If the listener is not already registered and is not null, it will be added.
     *
     * @param listener The listener to add.
     */
    public void addListener(ChatEventListener listener) {
        // Duplicates are judged by equals. The contains check walks the whole queue.
        if (listener != null && !getListeners().contains(listener)) {
            getListeners().add(listener);
        }
    }

    /**
     * Removes a ChatEventListener from the dispatcher.
     * If the listener is registered, it will be removed.
     *
     * @param listener The listener to remove.
     */
    public void removeListener(ChatEventListener listener) {
        // A null listener is ignored. remove drops the first element equal to the listener.
        if (listener != null && getListeners().contains(listener)) {
            getListeners().remove(listener);
        }
    }

    /**
     * Returns the collection of registered chat event listeners.
     * This implementation returns a thread-safe {@link ConcurrentLinkedQueue}.
     *
     * @return A thread-safe queue of registered listeners.
     */
    @Override
    protected ConcurrentLinkedQueue<ChatEventListener> getListeners() {
        // Returns the live queue, not a copy. addListener, removeListener and forEachListener all
        // act on this one queue.
        return listeners;
    }

    /**
     * A helper method to iterate over all registered listeners and execute a given action.
     * It includes error handling to prevent a single faulty listener from crashing the dispatcher.
     *
     * @param action The `Visitor` to be applied to each listener.
     */
    private void forEachListener(Visitor<ChatEventListener> action) {
        // Weakly consistent: a listener removed while an event is being dispatched may still
        // receive that event.
        for (ChatEventListener listener : getListeners()) {
            // Only Exception is caught and logged. An Error still escapes and stops the remaining
            // listeners.
            try {
                if (listener != null) {
                    action.visit(listener);
                }
            } catch (Exception e) {
                // Log the exception and continue, ensuring one faulty listener doesn't crash others.
                AsyncLog.exception(e);
            }
        }
    }

    /**
     * Notifies all listeners that info about a chat room has been updated.
     *
     * @param event The event containing the updated information.
     */
    public void notifyChatEvent(ItemListing event) {
        forEachListener(listener -> listener.onChatRoomInfoEvent(event));
    }

    /**
     * Notifies all listeners that a profile event has occurred.
     *
     * @param event The event containing the updated profile information.
     */
    public void notifyProfileEvent(Chat event) {
        // A new PayloadWrapper is built for each listener, so no two listeners share a wrapper,
        // though all wrap the same event object.
        forEachListener(listener -> listener.onFriendEvent(new PayloadWrapper(event)));
    }

    /**
     * Notifies all listeners that a member map has been updated.
     *
     * @param mapData An immutable map containing the updated member information.
     */
    public void notifyMemberMap(ImmutableMap<Long, ImmutableList<Chat>> mapData) {
        // Each listener gets its own PayloadIndex around the same map. Guava immutable collections
        // throw on mutation, so no listener can change the data another sees.
        forEachListener(listener -> listener.onGroupEvent(new PayloadIndex(mapData)));
    }

    /**
     * The group forms of EventDispatcher's call signals: same arguments, same events, given to the
     * chat event listeners.
     */
    public void notifyGroupTick(long groupChatId, long lastSyncedMessageServerId, long fromClientId, EndReason endReason,
                                String lastSyncedMessagePreview, OriginDevice originDevice) {
        forEachListener(listener -> listener.onGroupTick(new TickEvent(groupChatId, lastSyncedMessageServerId, fromClientId, endReason, lastSyncedMessagePreview, originDevice)));
    }

    public void notifyGroupInit(int type, long conversationId, long previewId, long previewTime, String preview) {
        final RecordChangedEvent event = new RecordChangedEvent(type, conversationId, previewId, previewTime, preview);
        forEachListener(listener -> listener.onGroupInit(event));
    }

    public void notifyGroupUpdate(int type, long groupServerId, AudioChatRequestType audioChatRequestType, long creatorId,
                                  long version, String name, long memberClientId, long memberServerId, String memberName) {
        forEachListener(listener -> listener.onGroupUpdate(new GroupUpdateEvent(type, groupServerId, audioChatRequestType, creatorId, version, name, memberClientId, memberServerId, memberName)));
    }

    public void notifyGroupChatUpdate(long groupChatServerId, long userOpInfo, long targetMemberServerId, ListenMode mode,
                                      long targetMemberRole, String avatarId, String name) {
        forEachListener(listener -> listener.onGroupChatUpdate(new ChatUpdateEvent(groupChatServerId, userOpInfo, targetMemberServerId, mode, targetMemberRole, avatarId, name)));
    }
}
