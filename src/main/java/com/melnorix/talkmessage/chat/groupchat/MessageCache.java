/*
 * Holds a lazily created list of chat message items. Adding appends and creates the list when
 * absent, while setting keeps the caller's own list, so later adds and clears change that list.
 * Reading never returns null, and counting treats a missing list as zero.
 */
package com.melnorix.talkmessage.chat.groupchat;

import app.file.order.SortOrder;

import com.melnorix.talkmessage.chat.ChatMessageItem;

import app.im.code.ConversationScope;

import java.util.ArrayList;
import java.util.List;

public class MessageCache {

    private List<ChatMessageItem> messages;

    public MessageCache(long roomId) {

    }


    public void setListener(SortOrder order) {

    }

    public void addMessages(List<ChatMessageItem> messages, boolean b) {
        if (this.messages == null) {
            this.messages = new ArrayList<>();
        }
        // A null argument list makes addAll throw.
        this.messages.addAll(messages);
    }

    public void setMessages(List<ChatMessageItem> messages, boolean b) {
        this.messages = messages;
    }

    public List<ChatMessageItem> getMessages() {
        if (messages == null) {
            this.messages = new ArrayList<>();
        }

        return this.messages;
    }

    public int getCount() {
        if (messages == null) {
            return 0;
        }
        return this.messages.size();
    }

    public void clearMessages() {
        if (this.messages != null) {
            this.messages.clear();
        }
    }

    public void setRefreshing(boolean b) {

    }

    public void setMessageProvider(ConversationScope conversationScope) {
    }
}
