/*
 * Converts feed Message objects into app.chat.model2 Chat values. convertAll dispatches each
 * message by chat type to convertGroup or convertPrivate. Both paths decode the JSON content
 * through MessageTypeDispatcher and attach a sender member built from ContentStore, and the group
 * path also looks up GroupInfo in ChatGroupManager. Messages of any other chat type are dropped.
 */
package app.chat.model;

import app.chat.model2.BaseChat;
import app.chat.model2.Chat;
import app.chat.model2.GroupChat;
import app.chat.model2.PrivateChat;
import app.chat.type.ChatType;
import app.feed.message.GroupMessage;
import app.feed.message.Message;
import app.feed.message.PrivateMessage;
import app.group.detail.GroupInfo;
import app.log.AsyncLog;
import app.message.codec.MessageTypeDispatcher;
import app.message.model.MessageContent;
import app.settings3.ConfigException;
import app.sync.ChatGroupManager;
import app.sync.ContentStore;

import com.google.common.base.Optional;
import com.google.common.collect.ImmutableList;

public final class ChatModelConverter {

    // 这里将 private/group 的 message message2 转换为 app.chat.model2.Chat
    private static Optional<Chat> convertOne(Message input) throws ConfigException {
        final Optional<Chat> result;
        // The casts assume the chat type matches the subclass: GROUP_CHAT must be a GroupMessage
        // and PRIVATE_CHAT must be a PrivateMessage.
        switch (input.getChatType()) {
            case GROUP_CHAT:
                result = Optional.<Chat>of(convertGroup((GroupMessage) input));
                break;
            case PRIVATE_CHAT:
                result = Optional.<Chat>of(convertPrivate((PrivateMessage) input));
                break;
            default:
                result = Optional.absent();
                break;
        }
        return result;
    }

    public static ImmutableList<Chat> convertAll(ImmutableList<Message> list) {
        ImmutableList.Builder<Chat> builder = new ImmutableList.Builder<>();

        for (Message message : list) {
            // A ConfigException from one message is logged and only that message is skipped.
            // Conversion of the rest continues, so the result can be shorter than the input.
            try {
                Optional<Chat> optional = convertOne(message);
                if (optional.isPresent()) {
                    builder.add(optional.get());
                }
            } catch (ConfigException e) {
                AsyncLog.exception(e);
            }
        }
        return builder.build();
    }

    private static GroupChat convertGroup(GroupMessage message) throws ConfigException {
        long id = message.getGroupId();
        // An unknown group id still produces a GroupChat, with null group info.
        Optional<GroupInfo> chest = ChatGroupManager.getInstance().findGroup(id);

        MessageContent key = createKey(message.getType(),
                message.getContent(),
                ChatType.GROUP_CHAT,
                message.getGroupId());

        return new GroupChat(
                message.getMessageId(),
                message.getCreateTime(),
                message.getUpdateTime(),
                key,
                buildSenderInfo(message),
                chest.orNull()
        );
    }

    private static PrivateChat convertPrivate(PrivateMessage priv) throws ConfigException {
        // Passes -1 as the decode specifier, where the group path passes its group id.
        MessageContent type = createKey(priv.getType(), priv.getContent(), ChatType.PRIVATE_CHAT, -1);
        return new PrivateChat(
                priv.getMessageId(),
                priv.getCreateTime(),
                priv.getUpdateTime(),
                type,
                buildSenderInfo(priv)
        );
    }

    private static MessageContent createKey(
            final int typeCode,
            final String json,
            final ChatType chatType,
            final long specifier) throws ConfigException {

        // Any ConfigException raised while resolving or decoding the content propagates to
        // convertAll, where that message is skipped.
        MessageContent.ContentType contentType = MessageContent.ContentType.from(typeCode);

        // 这里使用 codec 将 content 解析为不同类型的 content
        MessageContent content = MessageTypeDispatcher.decode(contentType, json, chatType, specifier);

        return content;
    }

    private static Chat.ChatMember buildSenderInfo(Message message2) {
        // The message id serves both as the member id and as the key for the title looked up in
        // ContentStore.
        long messageId = message2.getMessageId();
        String identity = ContentStore.getInstance().getTitle(messageId);
        return new BaseChat.SimpleChatMember(messageId, identity);
    }
}
