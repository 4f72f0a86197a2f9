/*
 * Packages a message and a callback into a Runnable, so delivering the message can be queued and
 * run later on whatever thread executes it.
 */
package com.melnorix.talkmessage.chat;

public class MessageTask implements Runnable {
    ChatMessageItem message;
    MessageCallback callback;

    public MessageTask(ChatMessageItem message, MessageCallback callback) {
        this.message = message;
        this.callback = callback;
    }

    public void run() {
        callback.onMessage(message);
    }

    public interface MessageCallback {
        void onMessage(ChatMessageItem message);
    }
}
