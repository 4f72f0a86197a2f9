package com.melnorix.talkmessage.chat;

/**
 * Calls the peer of a voice-call record back, once the tap's permission check has passed.
 */
class OpenChatTask implements Runnable {

    private final ChatAdapter adapter;
    private final ChatMessageItem message;

    OpenChatTask(ChatAdapter adapter, ChatMessageItem message) {
        this.adapter = adapter;
        this.message = message;
    }

    @Override
    public void run() {
        adapter.startCallFor(message.getConversationId(), message.getTopic(), 0);
    }
}
