/*
 * Extends ClientEventListener with friend, group and chat room callbacks; group notifications come
 * both as a raw PayloadIndex and as typed tick, init, update and chat-update events.
 */
package app.chat.core.listener;

import app.event.SessionEvent;
import app.feed.listing.ItemListing;
import app.listener2.ClientEventListener;
import app.model.payload.PayloadIndex;
import app.model.payload.PayloadWrapper;
import app.notify.event.group.ChatUpdateEvent;
import app.notify.event.group.GroupUpdateEvent;
import app.notify.event.group.RecordChangedEvent;
import app.notify.event.group.TickEvent;

public interface ChatEventListener extends ClientEventListener {

    void onFriendEvent(PayloadWrapper payloadWrapper);

    void onGroupEvent(PayloadIndex payloadIndex);

    void onChatRoomInfoEvent(ItemListing itemListing);

    void onGroupTick(TickEvent event);

    void onGroupInit(RecordChangedEvent event);

    void onGroupUpdate(GroupUpdateEvent event);

    void onGroupChatUpdate(ChatUpdateEvent event);

    /**
     * Takes a SessionEvent, unlike PacketListener.onSocketConnectionEvent, which takes a
     * ChatSignalEvent, so one class can implement both as overloads.
     */
    void onSocketConnectionEvent(SessionEvent event);
}
