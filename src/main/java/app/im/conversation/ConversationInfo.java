/*
 * Holds one conversation's display and state data: id, title, avatar credentials, summary, owner
 * name, alias, image URL, remark, the muted, pinned, archived and blocked flags, and its messages.
 * The constructor sets every field once, and the getters only read them back. Only the alias is
 * wrapped in Optional, and the other strings come back exactly as passed, null included.
 */
package app.im.conversation;

import app.chat.model4.ScopedItem;
import app.user.model.Credentials;

import com.google.common.base.Optional;
import com.google.common.base.Strings;
import com.google.common.collect.ImmutableList;

public final class ConversationInfo {
    private final long id;
    private final String title;
    private final Credentials avatarFile;
    private final String summary;
    private final boolean muted;
    private final boolean archived;
    private final boolean pinned;
    private final boolean blocked;
    private final String remark;
    private final String ownerName;
    private final String alias;
    /**
     * The constructor stores the caller's list reference as is.
     */
    private final ImmutableList<ScopedItem> messages;
    private final String imageUrl;

    /**
     * The parameter order differs from the field order: ownerName, alias and imageUrl come right
     * after summary, pinned comes before archived, and remark comes before blocked, so positional
     * callers must follow this signature.
     */
    public ConversationInfo(
            final long id,
            final String title,
            final Credentials avatarFile,
            final String summary,
            final String ownerName,
            final String alias,
            final String imageUrl,
            final boolean muted,
            final boolean pinned,
            final boolean archived,
            final String remark,
            final boolean blocked,
            final ImmutableList<ScopedItem> messages
    ) {
        this.id = id;
        this.title = title;
        this.avatarFile = avatarFile;
        this.summary = summary;
        this.ownerName = ownerName;
        this.alias = alias;
        this.imageUrl = imageUrl;
        this.muted = muted;
        this.pinned = pinned;
        this.archived = archived;
        this.remark = remark;
        this.blocked = blocked;
        this.messages = messages;
    }

    public String getOwnerName() {
        return ownerName;
    }

    public ImmutableList<ScopedItem> getMessages() {
        return messages;
    }

    /**
     * An empty alias is treated as missing: both "" and null give absent, while "x" gives
     * Optional.of("x").
     */
    public Optional<String> getAliasOrNull() {
        return Optional.fromNullable(Strings.emptyToNull(alias));
    }

    public String getRemark() {
        return remark;
    }

    /**
     * Returns the avatar credentials passed in as avatarFile, under a getter name that differs
     * from the field.
     */
    public Credentials getFileSource() {
        return avatarFile;
    }

    public String getSummary() {
        return summary;
    }

    public long getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public boolean isBlocked() {
        return blocked;
    }

    public boolean isMuted() {
        return muted;
    }

    public boolean isArchived() {
        return archived;
    }

    public boolean isPinned() {
        return pinned;
    }
}
