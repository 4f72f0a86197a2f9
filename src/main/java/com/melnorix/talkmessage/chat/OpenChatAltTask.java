package com.melnorix.talkmessage.chat;

/**
 * Calls the peer of a video-call record back, once the tap's permission check has passed.
 */
class OpenChatAltTask implements Runnable {

    private final ChatAdapter adapter;
    private final ChatMessage2 message;

    OpenChatAltTask(ChatAdapter adapter, ChatMessage2 message) {
        this.adapter = adapter;
        this.message = message;
    }

    @Override
    public void run() {
        adapter.startCallFor(message.getConversationId(), message.getTopic(), 1);
    }
}
