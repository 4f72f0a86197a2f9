package app.callback.listener;

import app.event.SessionEvent;
import app.feed.listing.ItemListing;
import app.listener3.MessageListenerAdapter;
import app.chat.core.listener.ChatEventListener;
import app.model.payload.PayloadIndex;
import app.model.payload.PayloadWrapper;
import app.notify.event.group.ChatUpdateEvent;
import app.notify.event.group.GroupUpdateEvent;
import app.notify.event.group.RecordChangedEvent;
import app.notify.event.group.TickEvent;

/**
 * An abstract base class for ChatEventListener, providing no-op default implementations for all methods.
 * This allows concrete implementations to only override the methods they need.
 */
public abstract class ChatListenerAdapter extends MessageListenerAdapter implements ChatEventListener {

    /**
     * Empty so a subclass overrides only what it needs. ChatEventDispatcher wraps each profile
     * event in a new PayloadWrapper per listener before calling this.
     */
    @Override
    public void onFriendEvent(PayloadWrapper payloadWrapper) {
        // Default no-op implementation.
    }

    /**
     * Receives a PayloadIndex built per listener around the same member map.
     */
    @Override
    public void onGroupEvent(PayloadIndex payloadIndex) {
        // Default no-op implementation.
    }

    @Override
    public void onChatRoomInfoEvent(ItemListing chatRoomInfo) {
        // Default no-op implementation.
    }

    @Override
    public void onGroupTick(TickEvent event) {
    }

    @Override
    public void onGroupInit(RecordChangedEvent event) {
    }

    @Override
    public void onGroupUpdate(GroupUpdateEvent event) {
    }

    @Override
    public void onGroupChatUpdate(ChatUpdateEvent event) {
    }

    @Override
    public void onSocketConnectionEvent(SessionEvent event) {
    }
}
