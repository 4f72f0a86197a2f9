/*
 * Mutable holder for one conversation's display and sort data: id, name, owner, title, subtitle,
 * content, sender, avatar type, unread count, pinned flag and three separate time values. No field
 * is derived from another, so each setter changes only its own field. ConversationTimeComparator
 * orders instances by getName alone.
 */
package com.melnorix.talkmessage.chat.conversation;

import app.model.media.ImageVideoType;
import app.model.text.Attachment;
import app.privacy.SignedEntry;
import app.user.model.User;

public class ConversationInfo {
    /**
     * This is the only field ConversationTimeComparator reads, so it must be non-null in any list
     * sorted with that comparator.
     */
    private String name;
    private ImageVideoType owner;
    private String id;

    private String title;
    /**
     * sortTime, timestamp and lastTime are independent longs that start at 0, and no code here
     * keeps them consistent with one another.
     */
    private long sortTime;
    private String subtitle;
    private Attachment content;
    private long timestamp;
    private int unread;
    private User.UserType avatar;
    private long lastTime;
    private SignedEntry sender;

    private boolean pinned;

    public Attachment getContent() {
        return content;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public int getUnread() {
        return unread;
    }

    public SignedEntry getSender() {
        return sender;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public String getName() {
        return name;
    }

    public ImageVideoType getOwner() {
        return owner;
    }

    public String getId() {
        return id;
    }

    public User.UserType getAvatar() {
        return avatar;
    }

    public String getTitle() {
        return title;
    }

    public long getLastTime() {
        return lastTime;
    }

    public long getSortTime() {
        return sortTime;
    }

    public boolean isPinned() {
        return pinned;
    }

    public void setContent(Attachment content) {
        this.content = content;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public void setPinned(boolean pinned) {
        this.pinned = pinned;
    }

    public void setUnread(int unread) {
        this.unread = unread;
    }

    public void setSender(SignedEntry sender) {
        this.sender = sender;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setOwner(ImageVideoType owner) {
        this.owner = owner;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setAvatar(User.UserType avatar) {
        this.avatar = avatar;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setLastTime(long lastTime) {
        this.lastTime = lastTime;
    }

    public void setSortTime(long sortTime) {
        this.sortTime = sortTime;
    }

    /**
     * Leaves every field at its default: null references, 0 for the numbers and false for pinned.
     */
    public ConversationInfo() {
    }

    /**
     * Sets only id, name, pinned and owner; every other field keeps its default until its setter
     * is called.
     */
    public ConversationInfo(String id, String name, boolean pinned, ImageVideoType owner) {
        this.id = id;
        this.name = name;
        this.pinned = pinned;
        this.owner = owner;
    }
}
