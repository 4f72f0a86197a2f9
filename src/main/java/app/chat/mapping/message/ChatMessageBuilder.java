/*
 * Builds group-chat message records from chat objects by pairing a fresh session with five
 * progress markers. For a new chat, the markers start from the stored record for the same
 * conversation, or from -1 when none exists, and each one can only advance to the incoming server
 * sequence. For an update, the previous record's markers are carried over except the group marker,
 * and any draft is copied across.
 */
package app.chat.mapping.message;

import app.cache.store.MessageStore;
import app.sync.GroupMemberStore;
import app.state.SettingsStore;
import c.h.b.l.chat.Chat;
import app.chat.mapping.message.model.MessageConverter;
import app.model.message.MessageModel;
import app.util.ids.UserIds;
import app.conversation.model.message.MessageRecord;
import im.chat.session.GroupChatSession;
import app.message.model.MessageContent;

import com.google.common.base.Optional;

public final class ChatMessageBuilder {

    public static MessageRecord buildMessage(Chat chat) {
        long currentUserId = SettingsStore.getInstance().getUserId();
        MessageContent content = chat.getContent();
        long position = chat.getTimestamp();
        String uuid = chat.getUuid();
        long sequence = chat.getServerId();
        MessageModel.Status status = chat.getStatus();
        MessageModel.Direction dir = chat.getDirection();
        long conversationId = chat.getChatId();
        long cs = chat.getSortTimestamp();
        String title = chat.getTitle();
        String text = chat.getText();

        GroupChatSession session = new GroupChatSession(conversationId, uuid, sequence, content,
                status, dir, text, cs, title, chat.getItems(), chat.getMembers(), chat.getLastRead().orNull());

        // The lookup is by conversation id. With no stored record every marker stays -1, so any
        // non-negative sequence passes the comparisons below.
        Optional<MessageRecord> entry = MessageStore.getInstance().findEntry(conversationId);
        long pos = -1;
        long old = -1;
        long don = -1;
        long prior = -1;
        long priority = -1;
        if (entry.isPresent()) {
            pos = entry.get().getPosition();
            old = entry.get().getVersion();
            don = entry.get().getSequence();
            prior = entry.get().getGroup();
            priority = entry.get().getPriority();
        }
        // Each marker moves forward to this message's sequence when its condition holds
        if (currentUserId != chat.getSortTimestamp()) {
            // Example: a stored sequence marker of 10 and an incoming sequence of 15, with the
            // current user among the chat's items, gives 15. An incoming 8 leaves 10.
            if (UserIds.toIds(chat.getItems()).contains(currentUserId) && sequence > don) {
                don = sequence;
            }
            if (chat.isPinned() && sequence > pos) {
                pos = sequence;
            }
            if (chat.isPinned() && sequence > old) {
                old = sequence;
            }
            if (GroupMemberStore.getInstance().hasEntry(conversationId, chat.getSortTimestamp()) && sequence > prior) {
                prior = sequence;
            }
            if (MessageContent.ContentType.JOIN_GROUP_REQUEST == chat.getContent().getContentType() && sequence > priority) {
                priority = sequence;
            }
        }

        // The argument order matches the getters read above: sequence marker fourth, group marker
        // sixth, position seventh, priority eighth and version ninth. updateMessage fills the same
        // slots.
        return new MessageRecord(position, chat.isRead(), conversationId, don, session, prior, pos, priority, old);
    }

    public static MessageRecord updateMessage(Chat chat, MessageRecord previous) {
        GroupChatSession session = MessageConverter.toModel(chat);
        // Only the group marker can change here. It is set to the chat's server id whenever the
        // member store has the entry, without comparing it to the old value.
        MessageRecord row = new MessageRecord(chat.getTimestamp(),
                chat.isRead(), chat.getChatId(),
                previous.getSequence(), session,
                GroupMemberStore.getInstance().hasEntry(chat.getChatId(), chat.getSortTimestamp()) ? chat.getServerId() : previous.getGroup(),
                previous.getPosition(), previous.getPriority(), previous.getVersion());
        if (previous.getDraft().isPresent()) {
            row.setDraft(previous.getDraft().orNull());
        }
        return row;
    }
}
