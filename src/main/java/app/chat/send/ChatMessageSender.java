package app.chat.send;

import app.chat.group.PrivateChatManager;
import app.conversation.factory.PrivateMessageFactory;
import app.event.dispatch.SocketEventDispatcher;
import app.session.SessionBase;
import app.tm.task.TmPayloadTask;
import chat.conversation.PrivateConversation;

/**
 * Sends the signed-in user's private chat messages over the chat socket as "TM" packets, from the
 * user to the message's chat.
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
     * Sends an already stored message again; nothing is stored.
     */
    public void resend(PrivateConversation message) {
        SessionBase.getInstance().sendMessage(new TmPayloadTask(PrivateMessageFactory.fromChatRecord(message)));
    }

    private static final class Holder {
        private static final ChatMessageSender INSTANCE = new ChatMessageSender();
    }
}
