/*
 * Handles a chat event batch in a fixed sequence. Its events are split and saved under the batch
 * sequence, then applied to the chat list, pushed to socket listeners as member status, and
 * finally tracked by sequence.
 */
package app.chat.event;

import app.chat.event.batch.ChatEventBatch;
import app.sync.GroupMemberStore;
import app.sync.state2.ChangeSync;
import app.event.bus.BatchTracker;
import app.event.dispatch.SocketEventDispatcher;

public final class MessageEventHandler {
    public void handleActionEvent(ChatEventBatch chatEventBatch) {
        GroupMemberStore.getInstance().splitAndSave(chatEventBatch.getSequence(), chatEventBatch.getEvents());
        ChangeSync.getInstance().applyChatList(chatEventBatch);
        SocketEventDispatcher.getInstance().notifyGroupMemberStatusList(chatEventBatch);
        BatchTracker.getInstance().track(chatEventBatch.getSequence(), chatEventBatch.getEvents());
    }

}
