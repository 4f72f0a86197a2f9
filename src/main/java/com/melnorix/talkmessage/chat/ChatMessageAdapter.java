/*
 * Sets each chat message's timeout flag when it follows a message from the same sender. Batch
 * inputs go through markDividers, which also compares the first incoming message with the
 * adapter's current last item before the list reaches the base adapter. Single appends compare
 * against the last item directly, and onItemUpdated recomputes one row's flag from the row before
 * it.
 */
package com.melnorix.talkmessage.chat;

import android.content.Context;

import com.melnorix.talkmessage.chat.cells.BaseChatCell;

import java.util.ArrayList;
import java.util.List;

/**
 * Sets setTimeout(true) on a message whose sender matches the message before it. Only
 * onItemUpdated, replaceMessages and resetMessages set the flag back to false.
 */
public final class ChatMessageAdapter extends ChatAdapter {

    public ChatMessageAdapter(Context context, UploadProgressListener listener) {
        super(context, listener);
    }

    // flags each message that directly follows one from the same sender
    private void markDividers(List<ChatMessageItem> messages) {
        // The copy only tracks the previous message; flags are set on the messages passed in, so
        // the caller's objects change in place.
        List<ChatMessageItem> workingMsgs = new ArrayList<>();
        for (ChatMessageItem message : messages) {

            if (!workingMsgs.isEmpty() && isSameSender(workingMsgs.get(workingMsgs.size() - 1), message)) {
                message.setTimeout(true);
            }
            workingMsgs.add(message);
        }
        // Joins the batch to what is already shown: if the adapter's last message and the batch's
        // first share a sender, the first message gets the flag too.
        if(!workingMsgs.isEmpty() && !isEmpty()) {
            if(isSameSender(getItem(getCount() - 1).getMessage() , workingMsgs.get(0))){
                workingMsgs.get(0).setTimeout(true);
            }
        }
    }

    public void replaceMessages(List<ChatMessageItem> messages) {
        markDividers(messages);
        // The new list has no predecessor, so any flag set against the old last item is cleared on
        // the first message.
        if (!messages.isEmpty()) messages.get(0).setTimeout(false);
        setMessagesList(messages);
    }

    @Override
    public void onItemUpdated(ChatMessageItem msg) {
        // indexOfMessage gives -1 for an unknown scene id, and such a message is neither
        // recomputed nor refreshed.
        int index = indexOfMessage(msg.getSceneId());
        if(!isEmpty()) {
            if (index > 0 && index < getCount()) {
                // Unlike markDividers, this can also clear the flag; for example, item 3 whose
                // item 2 came from another sender becomes false.
                getItem(index).getMessage().setTimeout(isSameSender(getItem(index - 1).getMessage(), getItem(index).getMessage()));
            } else if (index == 0) {
                getItem(index).getMessage().setTimeout(false);
            }
        }
        if (index != -1)
            refreshItem(index);
    }

    @Override
    public void appendMessage(ChatMessageItem message) {
        BaseChatCell lastCell = getItem(getCount() - 1);
        if( !isEmpty() && lastCell != null && isSameSender(lastCell.getMessage(), message) ) {
            message.setTimeout(true);
        }
        super.appendMessage(message);
    }

    @Override
    public void insertMessages(List<ChatMessageItem> messages) {
        // Unlike replaceMessages and resetMessages, the first message keeps any flag set by
        // comparing it with the current last item.
        markDividers(messages);
        super.insertMessages(messages);
    }

    @Override
    public void resetMessages(List<ChatMessageItem> messages) {
        markDividers(messages);
        if (!messages.isEmpty()) messages.get(0).setTimeout(false);
        super.resetMessages(messages);
    }
}
