/*
 * Fans out group, chat and conversation change notifications to registered GroupListeners. Each
 * notify method wraps its arguments in an event object and hands it to the listeners through
 * forEachListener. That loop calls them one after another on the caller's thread, in registration
 * order, and logs any Exception through AsyncLog before moving on to the next. Listeners live in
 * one ConcurrentLinkedQueue reached through getListeners; addListener skips null and
 * already-present listeners, and removeListener drops one. notifyUpdate and
 * broadcastMessageRecalled override ExtendedEventDispatcher methods.
 */
package app.event.dispatch;

import app.dispatch.ExtendedEventDispatcher;
import app.call.model.AudioChatRequestType;
import app.chat.core.listener.GroupListener;
import chat.conversation.PrivateConversation;
import app.chat.event2.EndReason;
import app.chat.event2.ListenMode;
import app.chat.event2.OriginDevice;
import app.change.ChangeAction;
import app.feed.listing.ItemListing;
import app.log.AsyncLog;
import app.model.event.ChatEvent;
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
import app.util.collect.Visitor;

import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableMap;

import java.util.Iterator;
import java.util.concurrent.ConcurrentLinkedQueue;

public final class EventDispatcher extends ExtendedEventDispatcher {

    /**
     * The JVM initializes this holder class once, on its first access from getInstance, so the
     * dispatcher is built lazily without explicit locking.
     */
    private static class SingletonHolder {
        private static final EventDispatcher sInstance = new EventDispatcher();
    }

    public static EventDispatcher getInstance() {
        return SingletonHolder.sInstance;
    }

    private EventDispatcher() {
    }


    /**
     * A ConcurrentLinkedQueue lets addListener and removeListener run while a notify loop
     * iterates, without ConcurrentModificationException. Its iterator is weakly consistent, so a
     * listener added or removed mid-loop may or may not be called for that event.
     */
    private final ConcurrentLinkedQueue<GroupListener> mListeners = new ConcurrentLinkedQueue<>();

    /**
     * Any Exception from a listener is logged through AsyncLog.exception and the loop continues
     * with the next listener; Errors are not caught and end the loop. Listeners run synchronously,
     * so a slow listener delays every later one and the notify call itself.
     */
    private void forEachListener(final Visitor<GroupListener> visitor) {
        for (Iterator<GroupListener> it = getListeners().iterator(); it.hasNext(); ) {
            try {
                final GroupListener listener = it.next();
                if (listener != null) {
                    visitor.visit(listener);
                }
            } catch (Exception e) {
                AsyncLog.exception(e);
            }
        }
    }

    @Override
    public void notifyUpdate(long groupId, String name, long timestamp) {
        // Builds a new UpdateEvent for each listener, so no listener receives an event object
        // another listener got. notifyRecordChanged is the one method that builds a single event
        // before the loop.
        forEachListener(listener -> listener.onUpdate(new UpdateEvent(groupId, name, timestamp)));
    }

    public void notifyChatUpdate(final long groupChatServerId, final long userOpInfo, final long targetMemberServerId, final ListenMode mode,
                                 final long targetMemberRole, final String avatarId, final String name) {
        forEachListener(listener -> listener.onChatUpdate(new ChatUpdateEvent(groupChatServerId, userOpInfo, targetMemberServerId, mode, targetMemberRole, avatarId, name)));
    }

    public void notifyRecordChanged(final int type, final long conversationId, final long previewId,
                                    final long previewTime, final String preview) {
        // One event instance is shared by all listeners
        final RecordChangedEvent event = new RecordChangedEvent(type, conversationId, previewId, previewTime, preview);
        forEachListener(listener -> listener.onRecordChanged(event));
    }

    public void notifyPairUpdated(final long conversationId, final long syncId) {
        forEachListener(listener -> listener.onPairUpdated(new PairUpdatedEvent(conversationId, syncId)));
    }

    public void notifyGroupUpdate(final int type, final long groupServerId, final AudioChatRequestType audioChatRequestType, final long creatorId,
                                  final long version, final String name, final long memberClientId, final long memberServerId, final String memberName) {
        forEachListener(listener -> listener.onGroupUpdate(new GroupUpdateEvent(type, groupServerId, audioChatRequestType, creatorId, version, name, memberClientId, memberServerId, memberName)));
    }

    public void notifyStatusChange(final long groupChatId, final long lastSyncedId) {
        forEachListener(listener -> listener.onStatusChange(new StatusChangeEvent(groupChatId, lastSyncedId)));
    }

    /**
     * Unlike the other notify methods, the argument is handed on unwrapped, so every listener
     * receives the same ItemListing object.
     */
    public void notifyRequestResult(final ItemListing itemListing) {
        forEachListener(listener -> listener.onGroupChatInfoEvent(itemListing));
    }

    public void notifyNameChanged(final long groupId, final String name) {
        forEachListener(listener -> listener.onNameChanged(new NameChangedEvent(groupId, name)));
    }

    public void notifyBatchLoaded(final ImmutableMap<Long, ImmutableList<PrivateConversation>> results) {
        // Each listener gets its own ItemIndex, but all of them wrap the same map. It is an
        // ImmutableMap of ImmutableLists, so no listener can change what the next one sees.
        forEachListener(listener -> listener.onGroupMemberEvent(new ItemIndex(results)));
    }

    public void notifyCountChanged(final long chatHistoryAssociatedLoadedCount, final long offlineMessageLoadedCount) {
        forEachListener(listener -> listener.onGroupStatusEvent(new Range(chatHistoryAssociatedLoadedCount, offlineMessageLoadedCount)));
    }


    public void notifyTick(final long groupChatId, final long lastSyncedMessageServerId, final long fromClientId, final EndReason endReason,
                           final String lastSyncedMessagePreview, final OriginDevice originDevice) {
        forEachListener(listener -> listener.onTick(new TickEvent(groupChatId, lastSyncedMessageServerId, fromClientId, endReason, lastSyncedMessagePreview, originDevice)));
    }

    public void notifyGroupChange(final int action, final long groupServerId, final AudioChatRequestType audioChatRequestType, final long userOpInfo,
                                  final long targetMemberServerId, final String name, final long groupAvatarId, final long memberClientId, final String avatarId) {
        forEachListener(listener -> listener.onGroupChange(new GroupChangeEvent(action, groupServerId, audioChatRequestType, userOpInfo, targetMemberServerId, name, groupAvatarId, memberClientId, avatarId)));
    }

    public void notifyLinkChanged(final long chatId, final ChangeAction event) {
        forEachListener(listener -> listener.onLinkChanged(new LinkChangedEvent(chatId, event)));
    }

    public void notifyMediaChanged(final long chatId, final ChangeAction event) {
        forEachListener(listener -> listener.onMediaChanged(new MediaChangedEvent(chatId, event)));
    }


    public void notifyLogEntry(final long chatId, final long logId, final int loggerId, final String logInfo) {
        forEachListener(listener -> listener.onLogEntry(new LogEntryEvent(chatId, logId, loggerId, logInfo)));
    }

    @Override
    public void broadcastMessageRecalled(final long roomId, final String message, final long revokeId) {
        forEachListener(listener -> listener.onMessageRecalled(new ChatEvent(roomId, message, revokeId)));
    }

    /**
     * A null listener is ignored, and so is one already in the queue by equals, so repeated adds
     * from one thread do not make a listener fire twice per notification.
     */
    public void addListener(final GroupListener listener) {
        if (listener != null && !getListeners().contains(listener)) {
            getListeners().add(listener);
        }
    }

    /**
     * Removes one equal entry if present and does nothing otherwise. A notify loop already under
     * way may still call the removed listener if its iterator has not yet passed it.
     */
    public void removeListener(final GroupListener listener) {
        if (listener != null) {
            getListeners().remove(listener);
        }
    }

    /**
     * add, remove and the notify loop all reach the queue through this accessor. It returns the
     * live queue, so a change made through it is seen by every later notify.
     */
    @Override
    protected ConcurrentLinkedQueue<GroupListener> getListeners() {
        return mListeners;
    }

}
