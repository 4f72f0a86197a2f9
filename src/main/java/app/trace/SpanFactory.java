package app.trace;

import app.message.model.MessageContent;
import app.message.model.MoneyTransferMessage;
import app.message.model.UnknownMessage;
import app.model.message.MessageModel;
import app.util2.UrlUtils;
import chat.conversation.PrivateConversation;

import java.util.UUID;

/**
 * Builds private-chat messages that are made on this device and stored without being sent.
 */
public final class SpanFactory {

    private SpanFactory() {
    }

    /**
     * A local incoming message in the chat with the given id; it carries no known content.
     */
    public static PrivateConversation newServerSpan(long chatId) {
        return newLocalMessage(chatId, UnknownMessage.getInstance(), MessageModel.Direction.IN);
    }

    /**
     * The local record of a transfer this user made in the chat: the account it went to, the
     * amount and the payee's nickname as remark.
     */
    public static PrivateConversation newClientSpan(long chatId, String account, double amount,
            String nickname) {
        return newLocalMessage(chatId, new MoneyTransferMessage(account, amount, nickname),
                MessageModel.Direction.OUT);
    }

    private static PrivateConversation newLocalMessage(long chatId, MessageContent content,
            MessageModel.Direction direction) {
        long now = UrlUtils.currentServerTime();
        PrivateConversation message = new PrivateConversation();
        message.setChatId(chatId);
        message.setUuid(UUID.randomUUID().toString());
        message.setContent(content);
        message.setDirection(direction);
        message.setStatus(MessageModel.Status.SERVER_RECEIVED);
        message.setTimestamp(now);
        message.setSortTimestamp(now);
        message.setRead(true);
        return message;
    }
}
