/*
 * Binds the conversation base to the TableStore backend and the GROUP_CHAT type as a lazily
 * created singleton. It also accepts bare keys as self-initiated removals and exposes the group
 * file entries.
 */
package app.chat;

import app.cache.entry.mapper.ItemEntryListMapper;
import app.cache.strings2.PrimaryStringSink;
import app.chat.type.ChatType;
import app.data.TableStore;
import app.dialog.task.DialogFrameTask;
import app.model.message.media.FileMessage;
import app.model.message3.Versioned;
import chat.conversation.kind.ConversationUpdate;
import message.content.RemoveReason;

import java.util.List;

public final class GroupConversation extends ConversationBase implements PrimaryStringSink {

    public static GroupConversation getInstance() {
        return InstanceHolder.INSTANCE;
    }

    @Override
    protected ChatType getStoreBackend() {
        return ChatType.GROUP_CHAT;
    }

    /**
     * Start sequence acts as the id and end sequence as the sequence for the >= guard in
     * clearSeenTimestamp.
     */
    @Override
    public void clearRecordsByGroup(DialogFrameTask task) {
        ConversationUpdate message = task.getPayload();
        clearSeenTimestamp(message.getStartSequence(), message.getEndSequence());
    }

    /**
     * Every key received through the sink is recorded with REMOVE_BY_MYSELF as its reason.
     */
    @Override
    public void accept(String key) {
        getPrimaryBackend().insertWithMeta(getDuration(), key, RemoveReason.REMOVE_BY_MYSELF);
    }

    public List<Versioned<FileMessage>> getGroupFileRecords() {
        return ItemEntryListMapper.mapItemEntries(getDuration(), ChatType.GROUP_CHAT, getPrimaryBackend().listEntries(getDuration()));
    }

    @Override
    protected TableStore getPrimaryBackend() {
        return TableStore.getInstance();
    }


    private GroupConversation() {
    }

    /**
     * Holder idiom: the instance is built on first getInstance() call, and JVM class
     * initialisation makes this safe across threads.
     */
    private static class InstanceHolder {
        private static final GroupConversation INSTANCE = new GroupConversation();
    }
}
