// Stand-in for the Flutter engine (not available from a registry): a message channel. The handler
// set is kept on the messenger, and send from the app side reaches it; with no handler the reply is
// null, as on a channel nobody listens on.
package io.flutter.plugin.common;

public class BasicMessageChannel<T> {
    public interface Reply<T> {
        void reply(T reply);
    }

    public interface MessageHandler<T> {
        void onMessage(T message, Reply<T> reply);
    }

    private final BinaryMessenger messenger;
    private final String name;
    private final MessageCodec<T> codec;

    public BasicMessageChannel(BinaryMessenger messenger, String name, MessageCodec<T> codec) {
        this.messenger = messenger;
        this.name = name;
        this.codec = codec;
    }

    public void setMessageHandler(MessageHandler<T> handler) {
        messenger.setChannelHandler(name, handler);
    }

    public void send(T message) {
        send(message, null);
    }

    @SuppressWarnings("unchecked")
    public void send(T message, Reply<T> callback) {
        Object handler = messenger.getChannelHandler(name);
        Reply<T> reply = callback != null ? callback : r -> { };
        if (handler instanceof MessageHandler) {
            ((MessageHandler<T>) handler).onMessage(message, reply);
        } else {
            reply.reply(null);
        }
    }
}
