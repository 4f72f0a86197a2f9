/*
 * Callback interface for chat-session lists: insertions, removals, and a changed position range.
 */
package com.melnorix.talkmessage.task;

import com.melnorix.talkmessage.message.ChatSession;

import java.util.List;

public interface MessageListener {
    void onMessagesInserted(List<ChatSession> sessions);

    void onMessagesRemoved(List<ChatSession> sessions);

    void onRangeChanged(int positionStart, int itemCount);
}
