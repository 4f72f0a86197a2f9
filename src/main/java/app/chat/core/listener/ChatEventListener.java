package app.chat.core.listener;

import app.feed.listing.ItemListing;
import app.listener2.ClientEventListener;
import app.model.payload.PayloadIndex;
import app.model.payload.PayloadWrapper;

/**
 * GroupListener extends app.listener2.ChatEventListener, not this interface; check imports before
 * relying on it.
 */
public interface ChatEventListener extends ClientEventListener {

    void onFriendEvent(PayloadWrapper payloadWrapper);

    void onGroupEvent(PayloadIndex payloadIndex);

    void onChatRoomInfoEvent(ItemListing itemListing);
}
