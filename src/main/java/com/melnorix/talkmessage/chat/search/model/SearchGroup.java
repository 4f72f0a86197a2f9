/*
 * Holds one grouped search hit, where isGroup selects which half of the fields applies. In
 * createGroupAdapter a group row reads chatId and messages, while a contact row reads contactId
 * and contacts. Both kinds use keyword for highlighting, and the size of the matching list decides
 * between a count and a single highlighted snippet.
 */
package com.melnorix.talkmessage.chat.search.model;

import c.h.b.l.chat.Chat;
import chat.conversation.PrivateConversation;

import java.util.List;

public class SearchGroup {


    private List<Chat> messages ;//群组搜索结果
    private long chatId ;//群组id
    private boolean isGroup; //是否是群组
    private String keyword ;//关键词
    private List<PrivateConversation> contacts ; //好友搜索结果
    private long contactId; //好友id

    public List<Chat> getMessages() {
        return messages;
    }

    public long getChatId() {
        return chatId;
    }

    public String getKeyword() {
        return keyword;
    }

    public List<PrivateConversation> getContacts() {
        return contacts;
    }

    public long getContactId() {
        return contactId;
    }

    public boolean isGroup() {
        return isGroup;
    }

    public void setGroup(boolean group) {
        isGroup = group;
    }

    public void setMessages(List<Chat> messages) {
        this.messages = messages;
    }

    public void setChatId(long chatId) {
        this.chatId = chatId;
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    public void setContacts(List<PrivateConversation> contacts) {
        this.contacts = contacts;
    }

    public void setContactId(long contactId) {
        this.contactId = contactId;
    }
}
