/*
 * Runs the sync handlers for one ConversationState in a fixed order. SyncDispatcher updates the
 * stores first, followed by the sync task, pending notifications, conversation removal, label
 * batches when labels are present, and message status sync. An unread badge refresh comes last.
 * Each handler is a new instance per call.
 */
package app.chat.sync;

import app.chat.events.state.ConversationState;
import app.chat.list.ConversationListManager;
import app.chat.receive.ChatDataHandler;
import app.chat.receive.ConversationRemovalHandler;
import app.chat.receive.MessageStatusSync;
import app.clock.ServerClockBase;

public final class SyncRunner extends ServerClockBase {

    private ConversationListManager getStore() {
        return ConversationListManager.getInstance();
    }

    public void syncAll(ConversationState state) {
        new SyncDispatcher().syncResult(state);
        new ChatSyncTask().processSyncResult(state);
        new ChatSyncNotifier().notifySyncResults(state.getPending());
        new ConversationRemovalHandler().handleRemoval(state);
        if (state.getLabels().isPresent()) {
            new ChatDataHandler().handleMsgBatch(state.getLabels().get());
        }
        new MessageStatusSync(state).sync();
        // Refreshes the badge only after every handler above has run, including removal.
        flushPending();
    }

    private void flushPending() {
        // Also when the list is now empty, so a count of removed conversations does not stay shown.
        getStore().refreshUnreadBadge();
    }
}
