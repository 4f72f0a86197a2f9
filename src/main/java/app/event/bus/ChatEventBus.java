package app.event.bus;

import chat.conversation.PrivateConversation;

import com.google.common.eventbus.EventBus;

import java.util.List;

/**
 * The bus of private chats: received and synced messages, send confirmations, read positions,
 * revokes and signals of a private chat are posted here for the subscribed screens.
 */
public final class ChatEventBus extends EventBus {
    private static final ChatEventBus INSTANCE = new ChatEventBus();

    public static ChatEventBus getInstance() {
        return INSTANCE;
    }

    private ChatEventBus() {
        super("private-chat");
    }

    /**
     * A received message is posted as it is.
     */
    public void dispatch(PrivateConversation message) {
        post(message);
    }

    public void publishMessages(long chatId, List<PrivateConversation> messages) {
        post(new MessagesLoaded(chatId, messages));
    }

    public void notifyMessageSent(long chatId, String uuid, long sequence, long timestamp) {
        post(new MessageSent(chatId, uuid, sequence, timestamp));
    }

    /**
     * The signed-in user read the chat up to timestamp.
     */
    public void notifyRead(long chatId, long timestamp) {
        post(new ReadChanged(chatId, timestamp, false));
    }

    /**
     * The peer read the chat up to timestamp.
     */
    public void notifyReadChanged(long peerId, long timestamp) {
        post(new ReadChanged(peerId, timestamp, true));
    }

    public void notifyRevoke(long chatId, long targetId, String uuid) {
        post(new Revoked(chatId, targetId, uuid));
    }

    /**
     * A signal (such as typing) from the peer of the chat.
     */
    public void dispatch(long chatId, long timestamp) {
        post(new Signal(chatId, timestamp));
    }

    public void dispatchPrivate(long timestamp) {
        post(new Signal(-1, timestamp));
    }

    public static final class MessagesLoaded {
        public final long chatId;
        public final List<PrivateConversation> messages;

        MessagesLoaded(long chatId, List<PrivateConversation> messages) {
            this.chatId = chatId;
            this.messages = messages;
        }
    }

    public static final class MessageSent {
        public final long chatId;
        public final String uuid;
        public final long sequence;
        public final long timestamp;

        MessageSent(long chatId, String uuid, long sequence, long timestamp) {
            this.chatId = chatId;
            this.uuid = uuid;
            this.sequence = sequence;
            this.timestamp = timestamp;
        }
    }

    public static final class ReadChanged {
        public final long chatId;
        public final long timestamp;
        public final boolean byPeer;

        ReadChanged(long chatId, long timestamp, boolean byPeer) {
            this.chatId = chatId;
            this.timestamp = timestamp;
            this.byPeer = byPeer;
        }
    }

    public static final class Revoked {
        public final long chatId;
        public final long targetId;
        public final String uuid;

        Revoked(long chatId, long targetId, String uuid) {
            this.chatId = chatId;
            this.targetId = targetId;
            this.uuid = uuid;
        }
    }

    /**
     * chatId is -1 when the signal names no chat.
     */
    public static final class Signal {
        public final long chatId;
        public final long timestamp;

        Signal(long chatId, long timestamp) {
            this.chatId = chatId;
            this.timestamp = timestamp;
        }
    }
}
