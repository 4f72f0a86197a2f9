/*
 * Assembles one ConversationMessage for a group conversation from a MessageRecord, its GroupInfo
 * and an unread count. Session fields come from the record's optional GroupChatSession when it is
 * present, and otherwise fall back to fixed defaults. Member users, the GroupStore flag, the
 * GroupChatManager value and the ChatSettingsManager flag are looked up by the group's id in
 * either case.
 */
package app.chat.snapshot;

import app.cache.store.GroupStore;
import app.chat.group.GroupChatManager;
import app.chat.model.conversation.ConversationMessage;
import app.chat.type.ChatType;
import app.conversation.model.message.MessageRecord;
import app.group.detail.GroupInfo;
import app.message.model.MessageContent;
import app.message.model.UnknownMessage;
import app.model.message.MessageModel;
import app.privacy.ConversationKey;
import app.privacy.NamedEntity;
import app.sync.ChatSettingsManager;
import app.sync.GroupMemberStore;
import c.h.b.update.ContactInfoFiller;
import im.chat.session.GroupChatSession;

import com.google.common.collect.ImmutableList;

import java.util.Collections;
import java.util.List;

public final class ConversationSnapshot {

    public static ConversationMessage buildSnapshot(
            final MessageRecord record,
            final GroupInfo chest,
            final int recentUnreadCount) {

        // The chat id comes from the GroupInfo, not the record, and keys every store lookup below.
        long chatId = chest.getId();
        long timestamp = record.getTimestamp();
        UnknownMessage placeholder = UnknownMessage.getInstance();

        long join;
        String avatar;
        MessageContent owner;
        String chatType;
        // Direction and status start as UNKNOWN and both member lists start empty, so the
        // no-session branch leaves them that way.
        MessageModel.Direction direction = MessageModel.Direction.UNKNOWN;
        MessageModel.Status status = MessageModel.Status.UNKNOWN;
        String title;
        long count;
        List<ConversationKey> invited = Collections.emptyList();
        List<ConversationKey> members = Collections.emptyList();

        if (record.getInfo().isPresent()) {
            GroupChatSession info = record.getInfo().get();
            join = info.getGroupId();
            avatar = info.getGroupName();
            owner = info.getOwner();
            chatType = info.getSessionId();
            direction = info.getInfo();
            status = info.getState();
            title = info.getTitle();
            count = info.getLastMessageTime();

            ImmutableList<ConversationKey> keyList = info.getPendingMembers();
            ImmutableList<ConversationKey> keySet = info.getMembers();

            // Both the pending and the current member lists go through
            // ContactInfoFiller.fillPrivateItems with the chat id before being stored.
            ContactInfoFiller.fillPrivateItems(keyList, chatId);
            ContactInfoFiller.fillPrivateItems(keySet, chatId);
            members = keySet;
            invited = keyList;
        } else {
            // Without a session, numeric fields become -1, strings become empty and the owner is
            // the shared UnknownMessage instance.
            count = -1L;
            join = -1L;
            avatar = "";
            chatType = "";
            title = "";
            owner = placeholder;
        }

        ImmutableList<NamedEntity> users = GroupMemberStore.getInstance().loadUsers(chatId);
        // The unread flag records whether GroupStore contains this id, separately from the numeric
        // recentUnreadCount.
        boolean unread = GroupStore.getInstance()
                .containsId(chatId);

        // The constructor takes these values by position, starting with count and the GroupInfo,
        // so the argument order must stay in step with ConversationMessage.
        return new ConversationMessage(
                count,
                chest,
                recentUnreadCount,
                timestamp,
                join,
                avatar,
                owner,
                chatType,
                direction,
                status,
                title,
                record.getDraft().orNull(),
                invited,
                chest.isFavorite(),
                users,
                members,
                unread,
                record.getSequence(),
                record.getPosition(),
                record.getGroup(),
                record.getPriority(),
                GroupChatManager.getInstance()
                        .getLongValue(chatId),
                ChatSettingsManager.getInstance()
                        .findFlag(ChatType.GROUP_CHAT, chatId).orNull(),
                record.getVersion()
        );
    }

}
