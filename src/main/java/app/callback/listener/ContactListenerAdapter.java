/*
 * Gives empty bodies to the group callbacks declared below, on top of ChannelListenerAdapter, so a
 * subclass overrides only the callbacks it handles and the others drop their events. These bodies
 * do nothing, so an override does not need to call super.
 */
package app.callback.listener;

import app.event.ActionEvent;
import app.feed.listing.ItemListing;
import app.listener3.ChannelListenerAdapter;
import app.chat.core.listener.GroupListener;
import app.model.payload.ItemIndex;
import app.model.payload.Range;
import app.notify.event.NameChangedEvent;
import app.notify.event.UpdateEvent;
import app.notify.event.chat.link.LinkChangedEvent;
import app.notify.event.chat.media.MediaChangedEvent;
import app.notify.event.group.ChatUpdateEvent;
import app.notify.event.group.GroupChangeEvent;
import app.notify.event.group.GroupUpdateEvent;
import app.notify.event.group.LogEntryEvent;
import app.notify.event.group.PairUpdatedEvent;
import app.notify.event.group.RecordChangedEvent;
import app.notify.event.group.TickEvent;
import app.notify.event.status.sync.StatusChangeEvent;

/**
 * An abstract base class for GroupListener, providing no-op default implementations.
 * This allows concrete implementations to only override the methods they need.
 */
public abstract class ContactListenerAdapter extends ChannelListenerAdapter implements GroupListener {

    /**
     * The listing is never read, so a null argument passes without error.
     */
    @Override
    public void onGroupChatInfoEvent(ItemListing groupChatInfo) {
        // Default no-op implementation.
    }

    /**
     * Returns at once, so the status range never reaches a subclass that does not override this
     * method.
     */
    @Override
    public void onGroupStatusEvent(Range groupStatusInfo) {
        // Default no-op implementation.
    }

    /**
     * As above, a member index, even a null one, is ignored here.
     */
    @Override
    public void onGroupMemberEvent(ItemIndex groupMemberInfo) {
        // Default no-op implementation.
    }

    // Empty defaults for the dispatcher's own events, as for the three above.
    @Override
    public void onUpdate(UpdateEvent event) {
    }

    @Override
    public void onChatUpdate(ChatUpdateEvent event) {
    }

    @Override
    public void onRecordChanged(RecordChangedEvent event) {
    }

    @Override
    public void onPairUpdated(PairUpdatedEvent event) {
    }

    /**
     * Same signature as ChatListenerAdapter.onGroupUpdate, but this class receives it as part of
     * GroupListener.
     */
    @Override
    public void onGroupUpdate(GroupUpdateEvent event) {
    }

    @Override
    public void onStatusChange(StatusChangeEvent event) {
    }

    @Override
    public void onNameChanged(NameChangedEvent event) {
    }

    @Override
    public void onTick(TickEvent event) {
    }

    @Override
    public void onGroupChange(GroupChangeEvent event) {
    }

    @Override
    public void onLinkChanged(LinkChangedEvent event) {
    }

    @Override
    public void onMediaChanged(MediaChangedEvent event) {
    }

    @Override
    public void onLogEntry(LogEntryEvent event) {
    }

    /**
     * The action event is neither stored nor passed on, so a subclass that needs it must override
     * this method.
     */
    @Override
    public void onActionEvent(ActionEvent event) {
    }
}
