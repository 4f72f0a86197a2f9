package com.melnorix.talkmessage.chat;

import android.view.View;

import com.melnorix.talkmessage.chat.sending.PendingMessageQueue;

/**
 * The close icon on a row that could not be sent: the message leaves the list, the send queue and
 * the store.
 */
class DeleteMessageClickListener implements View.OnClickListener {

    private final ChatAdapter adapter;
    private final ChatMessageItem message;

    DeleteMessageClickListener(ChatAdapter adapter, ChatMessageItem message) {
        this.adapter = adapter;
        this.message = message;
    }

    @Override
    public void onClick(View v) {
        PendingMessageQueue.getInstance().removeMessage(message);
        if (v.getContext() instanceof ChatActivity) {
            ((ChatActivity) v.getContext()).deleteMessageAt(adapter.indexOfMessage(message.getSceneId()), message);
        } else {
            adapter.removeMessage(message);
        }
    }
}
