/*
 * Binds the conversation base to the SecondaryTableStore backend and the PRIVATE_CHAT type as a
 * lazily created singleton. It mirrors the group variant: keys accepted through the sink are
 * stored as self-initiated removals, and it exposes the private file entries.
 */
package app.chat;

import app.cache.bridge.SecondaryStoreBridge;
import app.cache.entry.mapper.ItemEntryListMapper;
import app.cache.strings2.SecondaryStringSink;
import app.chat.type.ChatType;
import app.data.SecondaryTableStore;
import app.dialog.task.DialogFrameTask;
import app.model.message.media.FileMessage;
import app.model.message3.Versioned;
import chat.conversation.kind.ConversationUpdate;
import message.content.RemoveReason;

import java.util.List;

public final class PrivateConversation extends ConversationBase implements SecondaryStringSink {

    public static PrivateConversation getInstance() {
        return InstanceHolder.INSTANCE;
    }

    @Override
    protected ChatType getStoreBackend() {
        return ChatType.PRIVATE_CHAT;
    }

    /**
     * Performs the same >= check as clearSeenTimestamp, inline through the bridge type: with
     * stored timestamp 7, an end sequence of 7 writes and 6 does not.
     */
    @Override
    public void clearRecordsByGroup(DialogFrameTask task) {
        long duration = getDuration();
        SecondaryStoreBridge bridge = getPrimaryBackend();
        ConversationUpdate message = task.getPayload();
        long startSequence = message.getStartSequence();
        if (message.getEndSequence() >= bridge.getTimestamp(duration, startSequence)) {
            bridge.insertTimestamp(duration, startSequence);
        }
    }

    /**
     * Every key received through the sink is recorded with REMOVE_BY_MYSELF as its reason.
     */
    @Override
    public void accept(String key) {
        getPrimaryBackend().insertWithMeta(getDuration(), key, RemoveReason.REMOVE_BY_MYSELF);
    }

    public List<Versioned<FileMessage>> getPrivateRecords() {
        return ItemEntryListMapper.mapItemEntries(getDuration(), ChatType.PRIVATE_CHAT, getPrimaryBackend().listEntries(getDuration()));
    }

    @Override
    protected SecondaryTableStore getPrimaryBackend() {
        return SecondaryTableStore.getInstance();
    }

    private PrivateConversation() {
    }

    /**
     * Holder idiom gives lazy, thread-safe creation of the single instance.
     */
    private static class InstanceHolder {
        private static final PrivateConversation INSTANCE = new PrivateConversation();
    }
}
