/*
 * Applies read events to local state. handle branches on chat type, casting to the private or
 * group event class, and then notifies SocketEventDispatcher for every event, including types that
 * match neither case. Each branch checks whether the reading user is the current user: if so, it
 * clears local unread and seen state and notifies a read; if not, it marks this user's messages as
 * read by the peer. All state lives in shared singletons.
 */
package app.chat.receive.state;

import app.chat.GroupConversation;
import app.chat.PrivateConversation;
import app.chat.event3.GroupMemberEvent;
import app.chat.event3.PrivateMemberEvent;
import app.chat.event3.TimedChatEvent;
import app.chat.group.GroupChatManager;
import app.chat.group.PrivateChatManager;
import app.event.bus.ChatEventBus;
import app.event.bus.EventDispatcher;
import app.event.dispatch.SocketEventDispatcher;
import app.messages.store.CountStore;
import app.messages.store.ItemSyncManager;
import app.messages.store.MessageSyncManager;
import app.messages.store.SeenStore;
import app.session.listener.ActionEventHub;
import app.session.listener.SessionEventHub;
import app.state.SettingsStore;
import com.google.common.collect.ImmutableMap;
import app.sync.pending.PendingSync;
import app.sync.pending.PendingSyncStrings;

public final class ConversationUpdater {

    /**
     * Created eagerly and reached only through getInstance.
     */
    private static final ConversationUpdater instance = new ConversationUpdater();

    private ConversationUpdater() { }

    public static ConversationUpdater getInstance() {
        return instance;
    }

    private long getCurrentUserId() {
        return SettingsStore.getInstance().getUserId();
    }

    /**
     * Handles group read events. If the reading member is the current user, the session sequence
     * is advanced and read notifications go out; otherwise the sender's messages are marked read
     * by that member.
     */
    private void handleGroupEvent(GroupMemberEvent groupEvent) {
        long roomId = groupEvent.getGroupId();
        long currentUserId = this.getCurrentUserId();
        long serverTimestamp = groupEvent.getTimestamp();
        String uuid = groupEvent.getUuid();
        MessageSyncManager store = MessageSyncManager.getInstance();
        long newerMemberId = groupEvent.getMemberId();
        SessionEventHub sessionEventHub = SessionEventHub.getInstance();
        GroupChatManager manager = GroupChatManager.getInstance();
        if (currentUserId == newerMemberId) {
            manager.updateSessionSequence(roomId, serverTimestamp);
            // Clearing of the pending error, seen marker, count entry and cache happens only when
            // the manager reports a message at this room and timestamp.
            boolean selfDestructed = manager.containsMessage(roomId, serverTimestamp);
            if (selfDestructed) {
                PendingSync.getInstance().clearError(roomId, uuid);
                GroupConversation.getInstance().clearSeenA(roomId, serverTimestamp);
                CountStore.getInstance().removeEntry(roomId);
                manager.removeFromCache(roomId);
            }
            sessionEventHub.putAllImmutable(ImmutableMap.of(roomId, serverTimestamp));
            EventDispatcher.getInstance().notifyRead(roomId, serverTimestamp);
        } else {
            sessionEventHub.decrement(roomId, serverTimestamp);
            manager.markOutgoingRead(roomId, serverTimestamp);
            PendingSync.getInstance().markReadIfMatch(roomId, uuid);
            EventDispatcher.getInstance().notifyReadChanged(roomId, serverTimestamp, newerMemberId);
        }
        // Runs in both branches, recording the member's read timestamp for the room.
        store.updateIfNewer(currentUserId, roomId, newerMemberId, serverTimestamp);
    }

    /**
     * Handles private read events. When the current user is the reader, the conversation with the
     * peer is cleared up to the timestamp; otherwise the updates are keyed by the sender's id, not
     * by the peer id.
     */
    private void handlePrivateEvent(PrivateMemberEvent privateEvent) {
        long fromId = privateEvent.getUserId();
        long chatId = privateEvent.getPeerId();
        String uuid = privateEvent.getUuid();
        long currentUserId = this.getCurrentUserId();
        long serverTimestamp = privateEvent.getTimestamp();
        PrivateChatManager chatManager = PrivateChatManager.getInstance();
        if (fromId == currentUserId) {
            ItemSyncManager.getInstance().touchItem(chatId, serverTimestamp);
            chatManager.clearConversationAt(chatId, serverTimestamp);
            PrivateConversation.getInstance().clearSeenA(chatId, serverTimestamp);
            SeenStore.getInstance().removeEntry(chatId);
            chatManager.removeFromCache(chatId);
            PendingSyncStrings.getInstance().markReadIfMatch(chatId, uuid);
            ActionEventHub.getInstance().putAllImmutable(ImmutableMap.of(chatId, serverTimestamp));
            ChatEventBus.getInstance().notifyRead(chatId, serverTimestamp);
        } else {
            // The peer's read is applied under fromId, which in a private chat is the
            // conversation's other party.
            ActionEventHub.getInstance().decrement(fromId, serverTimestamp);
            ItemSyncManager.getInstance().updateByKey(currentUserId, fromId, uuid);
            PendingSyncStrings.getInstance().markReadIfMatch(fromId, uuid);
            ChatEventBus.getInstance().notifyReadChanged(fromId, serverTimestamp);
        }
    }

    public void handle(TimedChatEvent event) {
        switch (event.getChatType()) {
            case PRIVATE_CHAT:
                handlePrivateEvent((PrivateMemberEvent) event);
                break;
            case GROUP_CHAT:
                handleGroupEvent((GroupMemberEvent) event);
                break;
        }
        // Sent for every event after any branch, so socket listeners also see events of unmatched
        // chat types.
        SocketEventDispatcher.getInstance().notifyReadMessage(event);
    }

}
