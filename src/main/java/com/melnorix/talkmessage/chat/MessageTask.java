package com.melnorix.talkmessage.chat;

/**
 * Delivers one message to its callback on whichever thread runs the task.
 */
public class MessageTask implements Runnable {
    ChatMessage2 message;
    MessageCallback callback;

    public MessageTask(ChatMessage2 message, MessageCallback callback) {
        this.message = message;
        this.callback = callback;
    }

    public void run() {
        callback.onMessage(message);
    }

    public interface MessageCallback {
        void onMessage(ChatMessage2 message);
    }
}
