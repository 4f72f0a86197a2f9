package app.chat.send;

import app.chat.group.PrivateChatManager;
import app.config4.AppConfig;
import app.conversation.factory.PrivateMessageFactory;
import app.event.dispatch.SocketEventDispatcher;
import app.log.AsyncLog;
import app.message.model.MessageContent;
import app.message.model.TextMessage;
import app.session.SessionBase;
import app.tm.task.TmPayloadTask;
import chat.conversation.PrivateConversation;

/**
 * Sends the signed-in user's private chat messages over the chat socket as "TM" packets, from the
 * user to the message's chat. A text goes out end-to-end encrypted (AppConfig's crypto service, as
 * ReEncryptHelper encrypts), marked with the "signal" flag; one that cannot be encrypted is not sent.
 */
public final class ChatMessageSender {

    public static ChatMessageSender getInstance() {
        return Holder.INSTANCE;
    }

    private ChatMessageSender() {
    }

    /**
     * The message is stored (and its conversation row updated) when store is set, and the private
     * chat listeners hear of it when notify is set, both before the packet goes out.
     */
    public void send(PrivateConversation message, boolean store, boolean notify) {
        if (store) {
            PrivateChatManager.getInstance().saveAndIndexMessage(message);
        }
        if (notify) {
            SocketEventDispatcher.getInstance().notifyConversationChanged(message);
        }
        resend(message);
    }

    /**
     * Sends an already stored message again; nothing is stored. A text is encrypted for the chat's
     * user first: the packet then carries the encrypted text (the message object too, as
     * MessageReceiver.forwardToPc does with its entry) and the signal flag (the archived flag).
     */
    public void resend(PrivateConversation message) {
        if (MessageContent.ContentType.TEXT != message.getContent().getContentType()) {
            SessionBase.getInstance().sendMessage(new TmPayloadTask(PrivateMessageFactory.fromChatRecord(message)));
            return;
        }
        long peerId = message.getChatId();
        AppConfig.getInstance().getCryptoService().encrypt(peerId, peerId, ((TextMessage) message.getContent()).getText(), result -> {
            if (result.isSuccess()) {
                message.setContent(new TextMessage(result.getContent()));
                message.setArchived(true);
                SessionBase.getInstance().sendMessage(new TmPayloadTask(PrivateMessageFactory.fromChatRecord(message)));
            } else {
                AsyncLog.info("signal: tm message encrypt fail -roomId:" + peerId + " -uuid:" + message.getUuid());
            }
        });
    }

    private static final class Holder {
        private static final ChatMessageSender INSTANCE = new ChatMessageSender();
    }
}
