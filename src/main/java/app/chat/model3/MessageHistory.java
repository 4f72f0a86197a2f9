package app.chat.model3;

import app.model.message.Message2;
import app.model.message.MessageBase;
import chat.conversation.ConversationItemInfo;

import java.util.ArrayList;
import java.util.List;

public class MessageHistory {
    private List<ConversationItemInfo> messages = new ArrayList<>();
    private List<MessageBase> today = new ArrayList<>();

    /**
     * Scans newest to oldest and returns the timestamp of the first READ entry or the first with
     * this sort timestamp, else -1. Every entry must be a Message2.
     */
    public synchronized long findLastTimestamp(long sortTimestamp) {
        int size = messages.size();
        if (size > 0) {
            for (int i = size - 1; i >= 0; i--) {
                Message2 t = (Message2) messages.get(i);
                if (t.getStatus() == Message2.Status.READ) {
                    return t.getTimestamp();
                } else if (t.getSortTimestamp() == sortTimestamp) {
                    return t.getTimestamp();
                }
            }
        }
        return -1;
    }


}
