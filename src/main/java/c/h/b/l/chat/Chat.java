/*
 * Holds one group-chat entry of a conversation list as mutable fields that callers fill through
 * setters and read back through getters. Three setters, setPinned, setLastRead and setUnread,
 * return this so calls can be chained; the rest return void. The Optional-typed getters turn
 * missing values into absent: lastRead when it is null, and avatarUrl when it is null or empty.
 */
package c.h.b.l.chat;

import app.chat.type.ChatType;
import app.privacy.ConversationKey;
import chat.conversation.ConversationItem;

import com.google.common.base.Optional;
import com.google.common.base.Strings;

import java.util.Collections;
import java.util.List;

public final class Chat extends ConversationItem {
    private long timestamp2;
    private String text2;
    private boolean pinned;
    /**
     * Starts at -1 until setUnread is called; getUnread, getUnreadTotal and getChatId all return
     * this same field.
     */
    private long unread =-1;
    private Optional<String> draft= Optional.absent();
    /**
     * Starts as the immutable Collections.emptyList(), so adding to the list returned by getItems
     * fails until setItems supplies a modifiable one.
     */
    private List<ConversationKey> items= Collections.emptyList();
    private Long lastRead = null;
    /**
     * The sender's avatar; may be null or empty, and the getter treats both as absent.
     */
    private String avatarUrl = null;

    public long getTimestamp2() {
        return timestamp2;
    }

    public String getText2() {
        return text2;
    }

    public List<ConversationKey> getItems() {
        return items;
    }

    /**
     * A null lastRead, which is the default, yields absent.
     */
    public Optional<Long> getLastRead() {
        return Optional.fromNullable(lastRead);
    }

    public long getUnread() {
        return unread;
    }

    public Optional<String> getDraft() {
        return draft;
    }

    public long getUnreadTotal() {
        return getUnread();
    }

    /**
     * The assemblers store the group chat's id through setUnread, so this reads the same field.
     */
    public long getChatId() {
        return unread;
    }

    public Optional<String> getAvatarUrl() {
        return Optional.fromNullable(Strings.emptyToNull(avatarUrl));
    }

    public void setAvatarUrl(String avatarUrl) {
        this.avatarUrl = avatarUrl;
    }

    public boolean isPinned() {
        return pinned;
    }

    public void setTimestamp2(long timestamp2) {
        this.timestamp2 = timestamp2;
    }

    public void setText2(String text2) {
        this.text2 = text2;
    }

    public Chat setPinned(boolean pinned) {
        this.pinned = pinned;
        return this;
    }

    public void setItems(List<ConversationKey> items) {
        this.items = items;
    }

    public Chat setLastRead(Long lastRead) {
        this.lastRead = lastRead;
        return this;
    }

    public Chat setUnread(long unread) {
        this.unread = unread;
        return this;
    }

    @Override
    public ChatType getChatType() {
        // Fixed for every instance; no setter changes it.
        return ChatType.GROUP_CHAT;
    }

    public void setDraft(Optional<String> draft) {
        this.draft = draft;
    }

    public void clearCursor(long currentCursor) {
    }}
