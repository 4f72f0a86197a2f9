package com.melnorix.talkmessage.chat;

/**
 * Calls the peer of a voice-call record back, once the tap's permission check has passed.
 */
class OpenChatTask implements Runnable {

    private final ChatAdapter adapter;
    private final ChatMessage2 message;

    OpenChatTask(ChatAdapter adapter, ChatMessage2 message) {
        this.adapter = adapter;
        this.message = message;
    }

    @Override
    public void run() {
        adapter.startCallFor(message.getConversationId(), message.getTopic(), 0);
    }
}
