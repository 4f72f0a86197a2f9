/*
 * Holds one member search hit: the matched member record, the keyword, an optional chat id and the
 * kind of match. createMatchAdapter shows a match line only when chatId is non-null and uses
 * matchType to choose how to build it.
 */
package com.melnorix.talkmessage.chat.search.model;

import app.chat.details.MemberRecord;

public class SearchContactItem {
    private MemberRecord contact ;
    private String keyword ; //关键词
    private Long chatId ;
    private String matchType; //关键词匹配类型

    public MemberRecord getContact() {
        return contact;
    }

    public String getKeyword() {
        return keyword;
    }

    public Long getChatId() {
        return chatId;
    }

    public String getMatchType() {
        return matchType;
    }

    public void setContact(MemberRecord contact) {
        this.contact = contact;
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    public void setChatId(Long chatId) {
        this.chatId = chatId;
    }

    public void setMatchType(String matchType) {
        this.matchType = matchType;
    }
}
