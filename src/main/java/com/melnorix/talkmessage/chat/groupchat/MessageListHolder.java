package com.melnorix.talkmessage.chat.groupchat;

import com.melnorix.talkmessage.chat.ChatMessage2;

import java.util.List;

/**
 * Holds the given message list as is; the setter stores the reference without copying.
 */
public class MessageListHolder {
    List<ChatMessage2> messages;

    public List<ChatMessage2> getMessages() {
        return messages;
    }

    public void setMessages(List<ChatMessage2> messages) {
        this.messages = messages;
    }


}
