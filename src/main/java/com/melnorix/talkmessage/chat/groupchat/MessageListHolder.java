/*
 * Plain holder for a list of chat message items; the getter returns exactly the reference last
 * set, or null before any set.
 */
package com.melnorix.talkmessage.chat.groupchat;

import com.melnorix.talkmessage.chat.ChatMessageItem;

import java.util.List;

public class MessageListHolder {
    List<ChatMessageItem> messages;

    public List<ChatMessageItem> getMessages() {
        return messages;
    }

    public void setMessages(List<ChatMessageItem> messages) {
        this.messages = messages;
    }


}
