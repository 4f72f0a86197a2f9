// Stand-in for the Flutter engine (not available from a registry): a message channel. The handler
// set is kept on the messenger for messages from the Dart side. send goes to the Dart side, where
// no page serves it here: the reply, posted on the main thread, is a plain refusal in the form the
// pages answer in (JSON text with a code other than "1" and a message).
package io.flutter.plugin.common;

import android.os.Handler;
import android.os.Looper;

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

    public void send(T message, Reply<T> callback) {
        if (callback != null) {
            @SuppressWarnings("unchecked")
            T refusal = (T) ("{\"code\":\"0\",\"message\":\"No page serves " + name + " here.\"}");
            new Handler(Looper.getMainLooper()).post(() -> callback.reply(refusal));
        }
    }
}
