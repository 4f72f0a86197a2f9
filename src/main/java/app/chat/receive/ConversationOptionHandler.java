/*
 * Applies a server option filter. The filter's since value, when present, is stored as the first
 * id. Each entry batch is then routed by its account kind: group batches delete messages and
 * receipts, and private batches update the member set. Both are keyed by the batch timestamp and
 * ids.
 */
package app.chat.receive;

import app.chat.events.ChatRequest;
import app.chat.events.EventFilter;
import app.chat.group.GroupChatManager;
import app.chat.group.PrivateChatManager;
import app.clock.base.BaseClockHandler;
import app.sync.SettingsStore;

import com.google.common.base.Optional;

import java.util.List;

public final class ConversationOptionHandler extends BaseClockHandler {
    private GroupChatManager getGroupChatStore() {
        return GroupChatManager.getInstance();
    }

    private PrivateChatManager getPrivateChatStore() {
        return PrivateChatManager.getInstance();
    }

    private SettingsStore getConversationDao() {
        return SettingsStore.getInstance();
    }

    private void handleEntries(Optional<List<ChatRequest.Batch>> entries) {
        // An absent type list leaves both managers untouched, but the first id may already have
        // been stored.
        if (entries.isPresent()) {
            dispatchEntries(entries.get());
        }
    }

    private void dispatchEntries(List<ChatRequest.Batch> batches) {
        for (ChatRequest.Batch batch : batches) {
            // Batches whose account is neither group nor private fall through the switch without
            // effect.
            switch (batch.getAccount()) {
                case GROUP_CHAT:
                    getGroupChatStore().deleteMessagesAndReceipts(batch.getTimestamp(), batch.getIds());
                    break;
                case PRIVATE_CHAT:
                    getPrivateChatStore().updateMemberSet(batch.getTimestamp(), batch.getIds());
                    break;
            }
        }

    }

    private void handleBatchId(EventFilter filter) {
        Optional<Long> batchId = filter.getSince();
        if (batchId.isPresent()) {
            getConversationDao().setFirstId(batchId.get());
        }
    }

    /**
     * The first id is stored before any entry batch is dispatched.
     */
    public void handleOptions(EventFilter ev) {
        handleBatchId(ev);
        handleEntries(ev.getTypes());
    }
}
