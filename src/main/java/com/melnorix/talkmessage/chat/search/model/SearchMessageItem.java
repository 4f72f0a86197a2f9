/*
 * Holds what createContactAdapter needs for one contact hit: avatar URL, matched name, keyword and
 * contact id. setSubtitle accepts a value but stores nothing, so there is no subtitle to read
 * back.
 */
package com.melnorix.talkmessage.chat.search.model;

public class SearchMessageItem {
    private String avatarUrl;
    private String name ;
    private String keyword ;
    private long contactId;

    public String getAvatarUrl() {
        return avatarUrl;
    }

    public String getKeyword() {
        return keyword;
    }

    public long getContactId() {
        return contactId;
    }

    public String getName() {
        return name;
    }

    public void setAvatarUrl(String avatarUrl) {
        this.avatarUrl = avatarUrl;
    }

    public void setSubtitle(String subtitle) {
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    public void setContactId(long contactId) {
        this.contactId = contactId;
    }

    public void setName(String name) {
        this.name = name;
    }
}
