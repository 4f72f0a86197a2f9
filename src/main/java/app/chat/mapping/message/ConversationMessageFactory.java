/*
 * Builds pending private-chat message records from three inputs: a synced conversation, a remote
 * member event, and a timed record whose session is reloaded from the item sync manager. The first
 * two look up the conversation's stored record in the chat store to reuse its sort key, falling
 * back to the message's own timestamp. They also ask the conversation list manager whether a
 * notification is due, and incoming registration and closed-account system notices always clear
 * that flag. The remote path decodes the body by content type and, when a notification is due,
 * refreshes the unread badge.
 */
package app.chat.mapping.message;

import app.cache.store.ChatStore;
import app.message.codec.MessageTypeDispatcher;
import app.messages.store.ItemSyncManager;
import app.chat.list.ConversationListManager;
import app.state.SettingsStore;
import app.message.convert.NoticeConverter;
import app.message.convert.RedPacketConverter;
import app.message.convert.audio.AudioChatEventConverter;
import app.message.convert.member.MessageBodyFactory;
import app.message.content.VibrateContentRouter;
import app.cache.convert.UserIdParser;
import c.h.b.update.ContactInfoFiller;
import app.settings3.ConfigException;
import app.log.AsyncLog;
import app.model.message.MessageModel;
import chat.conversation.PrivateConversation;
import im.chat.event.StateChangeEvent;
import app.conversation.model.message.PendingMessageRecord;
import im.chat.session.PrivateChatSession;
import app.payment.parse.OrderParser;
import app.payment.parse.UserOrderParser;
import app.privacy.ConversationKey;
import app.message.model.MessageContent;
import app.message.model.UnknownMessage;
import app.message.model.alipaycollect.AlipayCollectMessage;
import app.message.model.collect.CollectMessage;
import im.group.event.GroupEventType;
import im.group.event.GroupMessage;
import app.chat.type.ChatType;
import app.model.timed.FlaggedTimedRecord;
import app.chat.event3.MemberEvent;

import com.google.common.base.Optional;
import com.google.common.collect.ImmutableList;

public final class ConversationMessageFactory {

    /**
     * Example: a stored record with sort key 500 gives priorCs 500 even if this conversation is
     * stamped 600. With no stored record, priorCs is 600.
     */
    public static PendingMessageRecord fromSyncItem(PrivateConversation conv) {
        Optional<PendingMessageRecord> opt = ChatStore.getInstance().findEntry(conv.getChatId());
        long priorCs = opt.isPresent() ? opt.get().getSortKey() : conv.getTimestamp();
        boolean needsNotification = conv.getDirection() == MessageModel.Direction.IN &&
                conversationListManager().needsNotification(conv.getChatId());
        if(conv.getDirection() == MessageModel.Direction.IN){
            MessageContent cnt = conv.getContent();
            // Registration and closed-account notices never raise a notification
            if(cnt.getContentType() == MessageContent.ContentType.SYSTEM){
                // The cast assumes that any incoming SYSTEM content is a GroupMessage. Other
                // content types skip this check.
                GroupEventType type = ((GroupMessage)cnt).getActionType();
                if(type == GroupEventType.CONTACT_REGISTERED || type == GroupEventType.DIALOGIST_ACCOUNT_CLOSED){
                    needsNotification = false;
                }
            }
        } else if(opt.isPresent() && opt.get().isRead() && conv.getTimestamp() < opt.get().getSortKey()){
            needsNotification = true;
        }
        PrivateChatSession s = new PrivateChatSession(conv.getChatId(), conv.getUuid(), conv.getServerId(),
                conv.getContent(), conv.getStatus(), conv.getDirection(), conv.getText(), conv.getMembers());
        return new PendingMessageRecord(conv.getTimestamp(), priorCs, needsNotification, conv.isRead(), conv.getChatId(), s);
    }

    public static PendingMessageRecord fromRemoteMessage(MemberEvent chat) throws ConfigException {
        long currentUserId = SettingsStore.getInstance().getUserId();
        int contentCode = chat.getIndex();
        MessageContent content;
        // The numeric code from getIndex picks the decoder. Five types have dedicated converters,
        // and every other type is decoded from the event title. Any of them may throw
        // ConfigException, which propagates to the caller.
        final MessageContent.ContentType contentType = MessageContent.ContentType.from(contentCode);
        switch(contentType){
            case SYSTEM:
                content = MessageBodyFactory.createMessageBody(chat);
                break;
            case VIBRATION:
                content = VibrateContentRouter.createContent(chat);
                break;
            case AUDIO_CHAT:
                content = AudioChatEventConverter.convertAudioChatEvent(chat);
                break;
                case COLLECT_RED_PACKET:
                    content = ConversationMessageFactory.buildRedPacket(chat);
                    break;
                case COLLECT_ALIPAY_RED_PACKET:
                    content = ConversationMessageFactory.buildAlipayRedPacket(chat);
                    break;
           default:
                content = MessageTypeDispatcher.decode(contentType, chat.getTitle(),
                            ChatType.PRIVATE_CHAT, chat.getUpdatedAt());
        }
        long position = chat.getTimestamp();
        String uuid = chat.getUuid();
        MessageModel.Status status = MessageModel.Status.SERVER_RECEIVED;
        // Example: with current user 7 and initiator 7 the direction is OUT and the conversation
        // id comes from getDuration. With initiator 9 the direction is IN and the conversation id
        // is 9.
        MessageModel.Direction dir = currentUserId == chat.getInitiator().getEntityId() ? MessageModel.Direction.OUT : MessageModel.Direction.IN;
        long conversationId = dir == MessageModel.Direction.OUT ? chat.getDuration() : chat.getInitiator().getEntityId();
        Optional<PendingMessageRecord> opt = ChatStore.getInstance().findEntry(conversationId);
        long cs = opt.isPresent() ? opt.get().getSortKey() : position;
        long seq = chat.now();
        String text = chat.getPath();
        boolean added = chat.hasParticipants();
        boolean needsNotification = dir == MessageModel.Direction.IN && conversationListManager().needsNotification(conversationId);
        // Unlike the sync path, suppression here compares raw codes, getIndex for the content type
        // and getCount for the event type, so the decoded content is never cast.
        if (dir == MessageModel.Direction.IN) {
            final int code = chat.getIndex();
            if (code == MessageContent.ContentType.SYSTEM.getValue()) {
                final int eventCode = chat.getCount();
                if (eventCode == GroupEventType.CONTACT_REGISTERED.getValue()
                        || eventCode == GroupEventType.DIALOGIST_ACCOUNT_CLOSED.getValue()) {
                    needsNotification = false;
                }
            }
        }
        // Refreshing the badge is a side effect on the shared list manager, and it happens before
        // the record is returned.
        if (needsNotification) {
            conversationListManager().refreshUnreadBadge();
        }
        PrivateChatSession session = new PrivateChatSession(conversationId, uuid, seq, content, status, dir,
                text, chat.getRemovedMembers());
        return new PendingMessageRecord(position, cs, needsNotification, added, conversationId, session);
    }

    /**
     * The record's getMillis value serves as the chat id. isFlagged and isForwardDirection fill
     * the slots that the other builders use for the notification flag and for the read or
     * participants flag. When no synced message is found, the session is null.
     */
    public static PendingMessageRecord fromDraft(FlaggedTimedRecord in, boolean isForwardDirection) {
        long chatId = in.getMillis();
        Optional<PrivateChatSession> priv = loadPrivateSession(chatId);

        return new PendingMessageRecord(
            in.getTimestamp(), in.getCs(), in.isFlagged(),
            isForwardDirection, chatId,
            priv.orNull()
        );
    }

    /**
     * Parses the user order from the event and converts it with the event's update time. A parse
     * or convert failure surfaces as ConfigException.
     */
    private static AlipayCollectMessage buildAlipayRedPacket(MemberEvent message) throws ConfigException {
        return RedPacketConverter.convertAlipayRedPacket(UserOrderParser.parseUserOrder(message), message.getUpdatedAt());
    }

    /**
     * Follows the same steps as the Alipay variant, using the plain order parser and the notice
     * converter.
     */
    private static CollectMessage buildRedPacket(MemberEvent message) throws ConfigException {
        return NoticeConverter.convertNoticeFromEvent(OrderParser.parseOrder(message), message.getUpdatedAt());
    }

    private static ItemSyncManager itemSyncManager() {
        return ItemSyncManager.getInstance();
    }

    /**
     * Returns absent when the item sync manager has no message for the current user and this chat
     * id.
     */
    private static Optional<PrivateChatSession> loadPrivateSession(long chatId) {
        Optional<PrivateChatSession> chatSession = Optional.absent();
        Optional<StateChangeEvent> chatOpt = itemSyncManager().findMessage(getCurrentUserId(), chatId);
        if(chatOpt.isPresent()) {
            StateChangeEvent entry = chatOpt.get();
            MessageContent content = UnknownMessage.getInstance();
            MessageModel.Status status = entry.getStatus();
            MessageModel.Direction dir = MessageModel.Direction.from(entry.getMessageType());
            String text = entry.getUuid();
            long cs = entry.getTimestamp();
            String title = entry.getContent();
            // Members are parsed from the target uuid and the source id, then given default
            // contact details before being stored in the session.
            ImmutableList<ConversationKey> members = UserIdParser.parseUserList(entry.getTargetUuid(), entry.getSourceId());
            ContactInfoFiller.fillDefaults(members);
            // An undecodable body leaves the placeholder content in place
            try{
                content = MessageTypeDispatcher.decode(MessageContent.ContentType.from(entry.getSequence()),
                        entry.getBody(), ChatType.PRIVATE_CHAT, chatId);
            } catch (ConfigException e){
                AsyncLog.exception(e);
            }
            // The entry uuid fills the session's second slot, the entry timestamp its sequence
            // slot and the entry content its text slot.
            chatSession = Optional.of(new PrivateChatSession(chatId, text, cs, content, status, dir, title, members));
        }
        return chatSession;
    }

    private static long getCurrentUserId() {
        return SettingsStore.getInstance().getUserId();
    }

    private static ConversationListManager conversationListManager() {
        return ConversationListManager.getInstance();
    }
}
