/*
 * Group chat record whose fields are all fixed at construction, except for a note that can be set
 * later. Most nullable fields are wrapped by their getters with Optional.fromNullable, so callers
 * get absent instead of null. The members, starred and hidden values are stored as Optional
 * already and are returned as they are. The id, unread count and last seen sequence go to the
 * counted base, and getChatType returns GROUP_CHAT.
 */
package app.model.chat;

import app.chat.type.ChatType;
import app.conversation.model2.Conversation;
import app.group.detail.GroupInfo;
import app.model.listing.Thread;

import com.google.common.base.Optional;

import java.util.List;

public final class GroupChat extends AbstractChat implements Chat {
    /**
     * Held as an Optional, so an absent value stays distinct from an empty list; getMembers
     * returns this same reference.
     */
    private final Optional<List<Conversation>> members;
    /**
     * The Boolean flags below may be null, meaning the value is unknown. Each flag's getter turns
     * null into Optional.absent() and keeps true and false as present values.
     */
    private final Boolean owner;
    private final Boolean readOnly;
    private final Boolean ephemeral;
    private final Boolean blocked;
    private final Boolean admin;
    private final Boolean locked;
    private final Boolean announcement;
    private final Thread thread;
    private final Boolean encrypted;
    private final String name;
    private final String subtitle;
    private final String subject;
    private final String topic;
    private final String description;
    private final String inviteLink;
    private final Integer memberCount;
    private final String nickname;
    private final Long createdTime;
    private final Boolean verified;
    /**
     * Already an Optional, unlike the Boolean flags, so getStarred passes it on unchanged; hidden
     * works the same way.
     */
    private final Optional<Boolean> starred;
    private final Optional<Boolean> hidden;
    private final Long joinTime;
    private final GroupInfo.MaxMembers mediaInfo;
    private final Boolean archived;
    private final Boolean pinned;
    /**
     * Primitive, so it always has a value, and getLastActivity returns it with no Optional.
     */
    private final long lastActivity;
    private final Boolean frozen;
    /**
     * getInviteCode returns this field raw, so it can come back null, unlike the Optional-wrapped
     * strings.
     */
    private final String inviteCode;
    private final Boolean pending;
    private final Boolean muted;
    /**
     * The only non-final field. The constructor never sets it, so it stays null until setNote is
     * called.
     */
    private String note;

    /**
     * Same pattern as the other wrapped getters: null gives Optional.absent(), but an empty string
     * gives Optional.of("") because there is no emptyToNull step here.
     */
    public Optional<String> getNickname() {
        String str = this.nickname;
        return Optional.fromNullable(str);
    }

    public Optional<String> getTopic() {
        String str = this.topic;
        return Optional.fromNullable(str);
    }

    public Optional<String> getSubject() {
        String str = this.subject;
        return Optional.fromNullable(str);
    }

    public Optional<Boolean> getMuted() {
        Boolean bool = this.muted;
        return Optional.fromNullable(bool);
    }

    public Optional<Thread> getThread() {
        Thread thread = this.thread;
        return Optional.fromNullable(thread);
    }

    public Optional<Boolean> getArchived() {
        Boolean bool = this.archived;
        return Optional.fromNullable(bool);
    }

    public Optional<Boolean> getPinned() {
        Boolean bool = this.pinned;
        return Optional.fromNullable(bool);
    }

    public Optional<Boolean> getLocked() {
        Boolean bool = this.locked;
        return Optional.fromNullable(bool);
    }

    public Optional<String> getDescription() {
        String str = this.description;
        return Optional.fromNullable(str);
    }

    public long getLastActivity() {
        return this.lastActivity;
    }

    /**
     * Returns the stored Optional itself, so whatever reference the constructor received is what
     * callers see.
     */
    public Optional<List<Conversation>> getMembers() {
        return this.members;
    }

    public Optional<Boolean> getHidden() {
        return this.hidden;
    }

    public Optional<Boolean> getBlocked() {
        Boolean bool = this.blocked;
        return Optional.fromNullable(bool);
    }

    /**
     * Not wrapped, unlike most getters here, so callers must handle null themselves.
     */
    public String getInviteCode() {
        return this.inviteCode;
    }

    public Optional<Boolean> getAnnouncement() {
        Boolean bool = this.announcement;
        return Optional.fromNullable(bool);
    }

    public Optional<Boolean> getEphemeral() {
        Boolean bool = this.ephemeral;
        return Optional.fromNullable(bool);
    }

    public Optional<GroupInfo.MaxMembers> getMediaInfo() {
        GroupInfo.MaxMembers maxMembers = this.mediaInfo;
        return Optional.fromNullable(maxMembers);
    }

    public Optional<Boolean> getReadOnly() {
        Boolean bool = this.readOnly;
        return Optional.fromNullable(bool);
    }

    /**
     * Changes the record after construction; getNote reads the same field back with no Optional
     * wrapping.
     */
    public void setNote(String note) {
        this.note = note;
    }

    public Optional<Boolean> getAdmin() {
        Boolean bool = this.admin;
        return Optional.fromNullable(bool);
    }

    /**
     * A fixed tag that lets code holding a Chat tell group chats apart from the other kinds.
     */
    @Override // app.model.chat.Chat
    public ChatType getChatType() {
        return ChatType.GROUP_CHAT;
    }

    public Optional<Long> getJoinTime() {
        Long l = this.joinTime;
        return Optional.fromNullable(l);
    }

    public Optional<Integer> getMemberCount() {
        Integer num = this.memberCount;
        return Optional.fromNullable(num);
    }

    public Optional<String> getName() {
        String str = this.name;
        return Optional.fromNullable(str);
    }

    public Optional<String> getSubtitle() {
        String str = this.subtitle;
        return Optional.fromNullable(str);
    }

    public String getNote() {
        return this.note;
    }

    public Optional<Boolean> getPending() {
        Boolean bool = this.pending;
        return Optional.fromNullable(bool);
    }

    public Optional<Boolean> getOwner() {
        Boolean bool = this.owner;
        return Optional.fromNullable(bool);
    }

    public Optional<Boolean> getVerified() {
        Boolean bool = this.verified;
        return Optional.fromNullable(bool);
    }

    public Optional<Boolean> getEncrypted() {
        Boolean bool = this.encrypted;
        return Optional.fromNullable(bool);
    }

    public Optional<Boolean> getStarred() {
        return this.starred;
    }

    public Optional<Boolean> getFrozen() {
        Boolean bool = this.frozen;
        return Optional.fromNullable(bool);
    }

    public Optional<Long> getCreatedTime() {
        Long l = this.createdTime;
        return Optional.fromNullable(l);
    }

    public Optional<String> getInviteLink() {
        String str = this.inviteLink;
        return Optional.fromNullable(str);
    }

    /**
     * Parameters come in a different order from the fields, so arguments must be matched by
     * position with care. The note is not among them.
     */
    public GroupChat(Long id, String name,
            String nickname, Integer memberCount, Boolean flag,
            Long createdTime, Boolean verified, Optional<List<Conversation>> members,
            Optional<Boolean> starred, Optional<Boolean> hidden, Long joinTime,
            Boolean owner, Boolean readOnly, Boolean ephemeral,
            GroupInfo.MaxMembers mediaInfo, Boolean blocked, Boolean admin,
            Boolean locked, Boolean archived, Boolean announcement, Boolean pinned,
            Thread thread, Boolean encrypted, int unreadCount, int lastSeenSequence,
            long lastActivity, Boolean frozen, String inviteCode, String subtitle,
            String subject, String topic, String description, String inviteLink,
            Boolean muted, Boolean pending) {
        // The int counts are boxed because the base constructor takes Integer values. The Long id
        // is auto-unboxed to long, so a null id throws NullPointerException here.
        super(id, Integer.valueOf(unreadCount), Integer.valueOf(lastSeenSequence));
        this.members = members;
        this.owner = owner;
        this.readOnly = readOnly;
        this.ephemeral = ephemeral;
        this.blocked = blocked;
        this.admin = admin;
        this.locked = locked;
        this.announcement = announcement;
        this.thread = thread;
        this.encrypted = encrypted;
        this.name = name;
        this.subtitle = subtitle;
        this.subject = subject;
        this.topic = topic;
        this.description = description;
        this.inviteLink = inviteLink;
        this.memberCount = memberCount;
        this.nickname = nickname;
        this.createdTime = createdTime;
        this.verified = verified;
        this.starred = starred;
        this.hidden = hidden;
        this.joinTime = joinTime;
        this.mediaInfo = mediaInfo;
        this.archived = archived;
        this.pinned = pinned;
        this.lastActivity = lastActivity;
        this.frozen = frozen;
        this.inviteCode = inviteCode;
        this.pending = pending;
        this.muted = muted;
    }
}
