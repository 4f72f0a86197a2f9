/*
 * Applies a batch of conversation changes carried by a ChatRoomSummary to local stores, then
 * notifies listeners. handleBatchEvent first works through the member list: it clears numbers for
 * unarchived entries, applies record patches, and sorts entries into archived and unarchived id
 * sets. It then saves owner refs of archived GENERAL entries and moves chat time to the largest
 * present id. After that it records the room id as last seen. Every store is reached through a
 * singleton, so each step writes shared state.
 */
package app.chat.receive;

import app.chat.change.ChatRoomSummary;
import app.chat.list2.ConversationCache;
import app.util.ids.UserIds;
import app.data.mapping.MaxIdCollector;
import app.event.ContactEventDispatcher;
import app.event.dispatch.SocketEventDispatcher;
import app.event2.ExtendedConversation;
import app.geo.CountdownInfo;
import app.order.model.OrderState;
import app.sync.ChatStore;
import app.sync.ContactSyncManager;
import app.sync.ContentStore;
import app.sync.state2.ChangeSync;
import app.user.model.User;

import com.google.common.base.Optional;
import com.google.common.collect.ImmutableSet;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public final class ConversationBatchHandler {
    private ContactSyncManager getGroupConfigStore() {
        return ContactSyncManager.getInstance();
    }

    private ContentStore getChatConfigStore() {
        return ContentStore.getInstance();
    }

    /**
     * An entry counts only when its position maps to GENERAL and its archived flag is present and
     * true; an absent position falls back to UNKNOWN and is skipped. The store is called only when
     * at least one owner ref was collected.
     */
    private void saveGeneralFlags(List<ExtendedConversation> items) {
        final List<CountdownInfo> generalIds = new ArrayList<>();
        for (ExtendedConversation item : items) {
            User.UserType type = User.UserType.from(
                    item.getPosition().or(User.UserType.UNKNOWN.getValue())
            );
            if (type != User.UserType.GENERAL) {
                continue;
            }

            Optional<CountdownInfo> entityId = item.getOwnerRef();
            if (item.getArchived().isPresent() && item.getArchived().get() && entityId.isPresent()) {
                generalIds.add(entityId.get());
            }
        }

        if (!generalIds.isEmpty()) {
            getGroupConfigStore().saveNumbers(generalIds);
        }
    }

    /**
     * An absent or empty member list returns before any store write or notification, but
     * handleBatchEvent still records the room id afterwards.
     */
    private void handleBatch(final ChatRoomSummary batch) {
        if (!batch.getMembers().isPresent()) {
            return;
        }

        final List<ExtendedConversation> items = batch.getMembers().get();
        if (items.isEmpty()) {
            return;
        }

        applyLeaveFlags(items);
        applyMemberFlags(items);
        saveGeneralFlags(items);
        applyGroupIds(items);
        SocketEventDispatcher.getInstance().notifyAppContactListChanged(batch);

        // Copying into a HashSet collapses repeated ids, so entries with ids 5, 5 and 7 notify
        // listeners of {5, 7}.
        Set<Long> entityIds = new HashSet<>(UserIds.toIds(items));
        ContactEventDispatcher.getInstance()
                .notifyContactsChanged(ImmutableSet.copyOf(entityIds));
    }

    private void handleDeletedIds(ChatRoomSummary batch) {
        Optional<Long> batchId = batch.getRoomId();
        if (batchId.isPresent()) {
            getChatConfigStore().setLastSeen(batchId.get());
        }
    }

    /**
     * Acts only on entries whose archived flag is present and false. For each one, a GENERAL cache
     * entry is looked up by entity id and the numbers at its address are cleared. Entries with no
     * cache entry are skipped.
     */
    private void applyLeaveFlags(List<ExtendedConversation> items) {
        ContactSyncManager store = getGroupConfigStore();
        for (ExtendedConversation item : items) {
            if (!item.getArchived().isPresent() || item.getArchived().get()) {
                continue;
            }

            Optional<OrderState> reference = ConversationCache.getInstance()
                    .findGeneralEntry(item.getEntityId());
            if (!reference.isPresent()) {
                continue;
            }

            store.clearNumbers(reference.get().getAddress());
        }
    }

    /**
     * Chat time moves only when MaxIdCollector finds at least one present id, and it is set to the
     * largest.
     */
    private void applyGroupIds(List<ExtendedConversation> items) {
        Optional<Long> result = MaxIdCollector.maxPresentId(items);
        if (result.isPresent()) {
            ChatStore.getInstance().updateChatTime(result.get());
        }
    }

    /**
     * Every entry gets its record patch, even one with no archived flag, but only flagged entries
     * are sorted. For example, flags true, false and absent on ids 1, 2 and 3 give active {1} and
     * removable {2}, and id 3 is only patched. Only the removable set sends a removal
     * notification.
     */
    private void applyMemberFlags(List<ExtendedConversation> items) {
        Set<Long> active = new HashSet<>();
        Set<Long> removable = new HashSet<>();

        for (ExtendedConversation item : items) {
            long id = item.getEntityId();
            ChangeSync.getInstance().applyRecordPatch(item);
            if (!item.getArchived().isPresent()) {
                continue;
            }

            if (item.getArchived().get()) {
                active.add(id);
            } else {
                removable.add(id);
            }
        }

        ContactSyncManager store = getGroupConfigStore();
        if (!active.isEmpty()) {
            store.removeContactsAndCache(active);
        }

        if (!removable.isEmpty()) {
            store.removeContactIds(removable);
            ContactEventDispatcher.getInstance().notifyContactsRemoved(removable);
        }
    }

    /**
     * The member list is processed before the room id is stored as last seen.
     */
    public void handleBatchEvent(ChatRoomSummary batch) {
        handleBatch(batch);
        handleDeletedIds(batch);
    }
}
