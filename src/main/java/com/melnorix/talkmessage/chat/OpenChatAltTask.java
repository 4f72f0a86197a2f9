package com.melnorix.talkmessage.chat;

/**
 * Calls the peer of a video-call record back, once the tap's permission check has passed.
 */
class OpenChatAltTask implements Runnable {

    private final ChatAdapter adapter;
    private final ChatMessageItem message;

    OpenChatAltTask(ChatAdapter adapter, ChatMessageItem message) {
        this.adapter = adapter;
        this.message = message;
    }

    @Override
    public void run() {
        adapter.startCallFor(message.getConversationId(), message.getTopic(), 1);
    }
}
