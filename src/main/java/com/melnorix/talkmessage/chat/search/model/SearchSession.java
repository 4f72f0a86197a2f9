/*
 * Holds one process-wide search state: a chat id, keyword, title and the last group and contact
 * result lists. The instance lives in a nested holder class, so it is created when getInstance is
 * first called, for example from the SearchResultAdapters constructor. Every caller then reads and
 * writes the same fields through plain getters and setters.
 */
package com.melnorix.talkmessage.chat.search.model;

import app.model.list.ListResponse;
import app.session.model.SearchQuery;

import java.util.List;

public class SearchSession {


    private long chatId ;
    private String keyword ;
    private String title ;
    private List<ListResponse.ListEntry> groups ;
    private List<ListResponse.ListItemDetails> contacts ;
    public static SearchSession getInstance() {
        return SearchSessionHolder.getInstance() ;
    }

    public List<ListResponse.ListEntry> getGroups() {
        return groups;
    }

    public long getChatId() {
        return chatId;
    }

    public String getKeyword() {
        return keyword;
    }

    public String getTitle() {
        return title;
    }

    public List<ListResponse.ListItemDetails> getContacts() {
        return contacts;
    }

    public void setGroups(List<ListResponse.ListEntry> groups) {
        this.groups = groups;
    }

    public void setChatId(long chatId) {
        this.chatId = chatId;
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setContacts(List<ListResponse.ListItemDetails> contacts) {
        this.contacts = contacts;
    }

    private SearchSession() {
    }

    public void onEvent(SearchQuery.Kind event) {

    }

    /**
     * The JVM initializes a holder class once, on first use, so instance is built exactly once and
     * every getInstance call returns that same object.
     */
    private static class SearchSessionHolder {
        private static SearchSession instance = new SearchSession();

        public static SearchSession getInstance() {
            return instance ;
        }
    }


}
