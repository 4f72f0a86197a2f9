/*
 * Applies a change log of conversation removals. The log's revision is stored as the total first.
 * Each entry is then sorted by payload and account. REMOVE_CONVO_ONLY entries call onRestored at
 * once on the group or private manager. REMOVE_CONVO_AND_MESSAGES entries collect their ids into
 * sets that are deleted in bulk after the loop.
 */
package app.chat.receive;

import app.chat.events.state.ConversationState;
import app.chat.group.GroupChatManager;
import app.chat.group.PrivateChatManager;
import app.clock.ServerClockBase;
import app.sync.SettingsStore;
import app.sync3.ChangeLog;

import java.util.HashSet;
import java.util.Set;

public final class ConversationRemovalHandler extends ServerClockBase {
    private GroupChatManager getGroupChatStore() {
        return GroupChatManager.getInstance();
    }

    private PrivateChatManager getPrivateChatStore() {
        return PrivateChatManager.getInstance();
    }

    private SettingsStore getConversationDao() {
        return SettingsStore.getInstance();
    }

    private void removeConversations(ChangeLog changeLog) {
        // The revision is stored before any entry is read, even when the log has no entries.
        getConversationDao().setTotal(changeLog.getRevision());
        Set<Long> groupIds = new HashSet<>();
        Set<Long> privateIds = new HashSet<>();
        for (ChangeLog.LogEntry logEntry : changeLog.getLogEntries()) {
            // The entry timestamp is the conversation id passed to every manager call below.
            long accountId = logEntry.getTimestamp();
            // Payloads other than these two cases have no case here and are skipped; inner
            // accounts other than group or private hit default and are skipped too.
            switch (logEntry.getPayload()) {
                case REMOVE_CONVO_ONLY:
                    switch (logEntry.getAccount()) {
                        case GROUP_CHAT:
                            getGroupChatStore().onRestored(accountId);
                            break;
                        case PRIVATE_CHAT:
                            getPrivateChatStore().onRestored(accountId);
                            break;
                        default:
                            break;
                    }
                    break;
                case REMOVE_CONVO_AND_MESSAGES:
                    switch (logEntry.getAccount()) {
                        case GROUP_CHAT:
                            groupIds.add(accountId);
                            break;
                        case PRIVATE_CHAT:
                            privateIds.add(accountId);
                            break;
                        default:
                            break;
                    }
                    break;
            }
        }
        // Sets collapse duplicates, so an id listed twice is deleted once, and each bulk delete is
        // skipped when its set is empty.
        if (!groupIds.isEmpty()) {
            getGroupChatStore().deleteGroupConversations(groupIds);
        }
        if (!privateIds.isEmpty()) {
            getPrivateChatStore().deleteConversations(privateIds);
        }
    }

    /**
     * Without a filter nothing happens at all, not even the revision write.
     */
    public void handleRemoval(ConversationState ev) {
        if (ev.getFilter().isPresent()) {
            removeConversations(ev.getFilter().get());
        }
    }
}
