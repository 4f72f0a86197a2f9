/*
 * Group notification contract that extends app.listener2.ChatEventListener, because the
 * single-type import shadows the ChatEventListener in this package. Callbacks cover raw group
 * status, member and chat info payloads plus typed update, rename, link, media, log and action
 * events.
 */
package app.chat.core.listener;

import app.event.ActionEvent;
import app.feed.listing.ItemListing;
import app.listener2.ChatEventListener;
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

public interface GroupListener extends ChatEventListener {

    void onGroupStatusEvent(Range groupEventData);

    void onGroupMemberEvent(ItemIndex groupMemberEventData);

    void onGroupChatInfoEvent(ItemListing groupChatInfoEventData);

    void onUpdate(UpdateEvent event);

    void onChatUpdate(ChatUpdateEvent event);

    void onRecordChanged(RecordChangedEvent event);

    void onPairUpdated(PairUpdatedEvent event);

    /**
     * The same signature as onGroupUpdate in this package's ChatEventListener, and onChatUpdate,
     * onRecordChanged and onTick reuse its event types, yet this interface does not extend that
     * one.
     */
    void onGroupUpdate(GroupUpdateEvent event);

    void onStatusChange(StatusChangeEvent event);

    void onNameChanged(NameChangedEvent event);

    void onTick(TickEvent event);

    void onGroupChange(GroupChangeEvent event);

    void onLinkChanged(LinkChangedEvent event);

    void onMediaChanged(MediaChangedEvent event);

    void onLogEntry(LogEntryEvent event);

    void onActionEvent(ActionEvent event);
}
