package app.callback.listener;

import app.feed.listing.ItemListing;
import app.listener3.ChannelListenerAdapter;
import app.chat.core.listener.GroupListener;
import app.model.payload.ItemIndex;
import app.model.payload.Range;

/**
 * An abstract base class for GroupListener, providing no-op default implementations.
 * This allows concrete implementations to only override the methods they need.
 */
public abstract class ContactListenerAdapter extends ChannelListenerAdapter implements GroupListener {

    /**
     * All three callbacks are empty, so a subclass handles only those it overrides, and a super
     * call does nothing.
     */
    @Override
    public void onGroupChatInfoEvent(ItemListing groupChatInfo) {
        // Default no-op implementation.
    }

    @Override
    public void onGroupStatusEvent(Range groupStatusInfo) {
        // Default no-op implementation.
    }

    @Override
    public void onGroupMemberEvent(ItemIndex groupMemberInfo) {
        // Default no-op implementation.
    }
}
