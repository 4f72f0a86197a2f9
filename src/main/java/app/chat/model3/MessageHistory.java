package app.chat.model3;

import app.model.message.MessageModel;
import app.model.message.MessageBase;
import chat.conversation.ConversationItemInfo;

import java.util.ArrayList;
import java.util.List;

public class MessageHistory {
    private List<ConversationItemInfo> messages = new ArrayList<>();
    private List<MessageBase> today = new ArrayList<>();

    /**
     * Scans newest to oldest and returns the timestamp of the first READ entry or the first with
     * this sort timestamp, else -1. Every entry must be a MessageModel.
     */
    public synchronized long findLastTimestamp(long sortTimestamp) {
        int size = messages.size();
        if (size > 0) {
            for (int i = size - 1; i >= 0; i--) {
                MessageModel t = (MessageModel) messages.get(i);
                if (t.getStatus() == MessageModel.Status.READ) {
                    return t.getTimestamp();
                } else if (t.getSortTimestamp() == sortTimestamp) {
                    return t.getTimestamp();
                }
            }
        }
        return -1;
    }


}
