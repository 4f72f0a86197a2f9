package app.chat.core.listener;

import app.feed.listing.ItemListing;
import app.listener2.ChatEventListener;
import app.model.payload.ItemIndex;
import app.model.payload.Range;

/**
 * The parent is app.listener2.ChatEventListener, not the ChatEventListener declared in this
 * package.
 */
public interface GroupListener extends ChatEventListener {

    void onGroupStatusEvent(Range groupEventData);

    void onGroupMemberEvent(ItemIndex groupMemberEventData);

    void onGroupChatInfoEvent(ItemListing groupChatInfoEventData);
}
