package app.chat.receive;

import app.chat.batch.ReadBatch;
import app.chat.batch.SyncBatch;
import app.chat.events.state.ConversationState;
import app.chat.group.GroupChatManager;
import app.chat.group.PrivateChatManager;
import app.chat.list.ConversationStore;
import app.clock.ServerClockBase;
import app.feed.model.SyncSnapshot;
import app.session.listener.ActionEventHub;
import app.session.listener.SessionEventHub;
import app.sync.SettingsStore;
import app.sync.value.TimedValue;
import app.sync3.VersionedItem;

import com.google.common.base.Optional;
import com.google.common.collect.ImmutableList;

import java.util.HashSet;
import java.util.Set;

/**
 * Built around one ConversationState, which sync reads each time it is called.
 */
public final class MessageStatusSync extends ServerClockBase {
    private final ConversationState event;

    public MessageStatusSync(ConversationState ev) {
        this.event = ev;
    }

    /**
     * A snapshot without a first item is skipped. Otherwise both the entry check and the exclusion
     * check must pass: an id that is listed and also excluded is skipped. The first item's id is
     * passed to the store. Owners other than group or private are ignored.
     */
    private void updateStatuses(ConversationState config,
                                Iterable<SyncSnapshot> items) {

        for (SyncSnapshot changes : items) {
            long convoId = changes.getTimestamp();
            Optional<VersionedItem> statusOptional = changes.getFirstItem();
            if (!statusOptional.isPresent()) {
                continue;
            }

            switch (changes.getOwner()) {
                case GROUP_CHAT:
                    if (config.hasGeneralEntry(convoId) && !config.hasGeneralExclusion(convoId)) {
                        getMessageStatusStore().createPrivateConversation(convoId,
                                statusOptional.get().getId());
                    }
                    break;
                case PRIVATE_CHAT:
                    if (config.hasChatEntry(convoId) && !config.hasChatExclusion(convoId)) {
                        getMessageStatusStore().createGroupConversation(convoId,
                                statusOptional.get().getId());
                    }
                    break;
            }
        }
    }

    /**
     * Keeps items whose id is at least the local version, so an equal id is kept: with local
     * version 10 and ids 9, 10 and 11, the result is {10, 11}.
     */
    private Set<VersionedItem> filterNewer(long localVersion, Set<VersionedItem> remoteItems) {
        Set<VersionedItem> filtered = new HashSet<>();
        for (VersionedItem item : remoteItems) {
            if (item.getId() >= localVersion) {
                filtered.add(item);
            }
        }

        return filtered;
    }

    private Set<VersionedItem> groupRecentMessages(SyncSnapshot changes) {
        // The local version is looked up by the snapshot timestamp, the same value used as the
        // chat id elsewhere.
        long localVersion = SessionEventHub.getInstance().get(changes.getTimestamp());
        return filterNewer(localVersion, changes.getItems());
    }

    private Set<VersionedItem> privateRecentMessages(SyncSnapshot changes) {
        long localVersion = ActionEventHub.getInstance().get(changes.getTimestamp());
        return filterNewer(localVersion, changes.getItems());
    }

    private ConversationStore getMessageStatusStore() {
        return ConversationStore.getInstance();
    }

    private SettingsStore getConversationDao() {
        return SettingsStore.getInstance();
    }

    /**
     * The TTL is stored as the count before any snapshot is synced. Snapshots whose owner is
     * neither group nor private are skipped.
     */
    private void handleResult(
            final TimedValue<ImmutableList<SyncSnapshot>> result
    ) {
        handleMeta(result);
        for (SyncSnapshot changes : result.getValue()) {
            long accountId = changes.getTimestamp();
            switch (changes.getOwner()) {
                case GROUP_CHAT:
                    syncGroupMessages(accountId, changes);
                    break;
                case PRIVATE_CHAT:
                    syncPrivateMessages(accountId, changes);
                    break;
            }
        }
    }

    private void handleMeta(
            final TimedValue<ImmutableList<SyncSnapshot>> result
    ) {
        if (result.getTtl().isPresent()) {
            getConversationDao().setCount(result.getTtl().get());
        }
    }

    /**
     * Messages listed by id are deleted before the batch runs, and the batch receives only items
     * at or above the stored session version.
     */
    private void syncGroupMessages(long chatId, SyncSnapshot changes) {
        GroupChatManager.getInstance().deleteMessagesById(chatId, changes.getIds());
        new SyncBatch(chatId, groupRecentMessages(changes)).performSync();
    }

    /**
     * Mirrors the group path but updates the member list, reads the local version from
     * ActionEventHub and runs a ReadBatch.
     */
    private void syncPrivateMessages(long chatId, SyncSnapshot changes) {
        PrivateChatManager.getInstance().updateMemberList(chatId, changes.getIds());
        new ReadBatch(chatId, privateRecentMessages(changes)).execute();
    }

    /**
     * Without extras nothing happens. Otherwise conversation statuses are created from the
     * snapshot list before the same list is synced message by message.
     */
    public void sync() {
        if (event.getExtras().isPresent()) {
            updateStatuses(event, event.getExtras().get().getValue());
            handleResult(event.getExtras().get());
        }
    }
}
