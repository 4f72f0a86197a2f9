/*
 * Applies a ChatRoomData update in three independent steps, each run only when its optional part
 * is present. The room id is passed to the group manager's updateMaxSeq, and the participant list
 * is handed to a new RoomSyncTask. The invitee list is merged into the stored private-chat
 * options. handleData fixes that order, so updateMaxSeq runs before participants or invitees are
 * processed.
 */
package app.chat.receive;

import app.chat.change.ChatRoomData;
import app.chat.group.PrivateChatManager;
import app.chat.sync.RoomSyncTask;
import app.model.chat.PrivateChat;
import app.model.chat.GroupChat;
import app.sync.ChatGroupManager;
import app.sync.pending.PendingSyncStrings;
import chat.options.ChatOptions;
import chat.options.MutableChatOptions;

import com.google.common.collect.ImmutableList;

import java.util.List;

import com.google.common.base.Optional;

public final class ChatStateHandler {

    private ChatGroupManager getMsgCache() {
        return ChatGroupManager.getInstance();
    }

    private PrivateChatManager getSessionStore() {
        return PrivateChatManager.getInstance();
    }

    private void applyStatus(ChatRoomData data) {
        // The room id, when present, is passed unchanged to updateMaxSeq.
        Optional<Long> lastSyncTime = data.getRoomId();
        if (lastSyncTime.isPresent()) {
            getMsgCache().updateMaxSeq(lastSyncTime.get());
        }
    }

    private void applyMembers(ChatRoomData data) {
        Optional<ImmutableList<GroupChat>> optList = data.getParticipants();
        if (optList.isPresent()) {
            new RoomSyncTask().processUpdates(optList.get());
        }
    }

    private void applyRecords(ChatRoomData data) {
        Optional<ImmutableList<PrivateChat>> items = data.getInvitees();
        if (items.isPresent()) {
            applyRecordList(items.get());
        }
    }

    /**
     * Empty stored options are replaced by a fresh MutableChatOptions. Count and level are applied
     * only when present. The mute flag goes to PendingSyncStrings, not the options. Options are
     * saved for every chat, even when nothing changed.
     */
    private void applyRecordList(List<PrivateChat> chatList) {

        PrivateChatManager manager = getSessionStore();
        for (PrivateChat chat : chatList) {
            long key = chat.getEntityId();
            // The return values of withCount and withLevel are not used, so only what those calls
            // change on options itself reaches saveConversation.
            ChatOptions options = manager.getConversation(key);
            if (options.isEmpty()) {
                options = new MutableChatOptions();
            }
            if (chat.getCount().isPresent()) {
                options.withCount(chat.getCount().get());
            }
            if (chat.getLevel().isPresent()) {
                options.withLevel(chat.getLevel().get());
            }
            if (chat.getMuted().isPresent()) {
                // The flag is keyed by the same entity id that keys the options.
                PendingSyncStrings.getInstance().setFlag(key, chat.getMuted().get());
            }
            manager.saveConversation(key, options);
        }
    }

    public void handleData(ChatRoomData data) {
        applyStatus(data);
        applyMembers(data);
        applyRecords(data);
    }
}
