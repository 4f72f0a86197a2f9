/*
 * Abstract member-change event built on MediaItem: the constructor passes the base fields to
 * MediaItem and keeps the member lists, targets, avatar, description, cause, extra data and
 * initiator itself. Getters that return Optional wrap nullable fields, so a null given to the
 * constructor comes back as absent; for the description and a target's alias an empty string is
 * absent as well. The nested InitiatorImpl and TargetEntry are plain value types for what
 * getInitiator and getTargets return.
 */
package app.chat.event3;

import app.model.text.Attachment;
import app.geo.CountdownInfo;
import app.util.FixedIdentified;
import app.user.model.TimestampValue;
import message.content.ResourceInfo;
import app.chat.model4.GroupedItems;
import app.privacy.ConversationKey;
import app.privacy.SignedEntry;
import app.media.track.MediaItem;
import com.google.common.base.Optional;
import com.google.common.base.Strings;
import com.google.common.collect.ImmutableList;

import java.util.List;

public abstract class BaseMemberEvent extends MediaItem implements MemberEvent {
    private final int revision;
    /**
     * Stored as the same list object the caller passed, since no copy is made here, and
     * getAddedMembers returns it unchanged.
     */
    private final List<ConversationKey> addedMembers;
    private final List<ConversationKey> removedMembers;
    private final String title3;
    /**
     * Declared as ImmutableList, so getTargets can hand out this one instance without a defensive
     * copy.
     */
    private final ImmutableList<TargetRef> targets;
    private final SignedEntry avatar;
    private final String description2;
    private final GroupedItems cause;
    private final ResourceInfo extra;
    /**
     * Protected, so subclasses can read the initiator directly as well as through the final
     * getInitiator.
     */
    protected final InitiatorRef initiator;

    public BaseMemberEvent(InitiatorRef initiator,
                    long updatedAt,
                    int revision,
                    String title10,
                    String type,
                    long createdAt,
                    long now,
                    String payload,
                    int priority,
                    int fixedPriority,
                    String mimeType,
                    String title3,
                    ImmutableList<TargetRef> targets,
                    String plainText,
                    long sequence,
                    boolean enabled,
                    List<ConversationKey> addedMembers,
                    List<ConversationKey> removedMembers,
                    SignedEntry avatar,
                    String description2,
                    GroupedItems cause,
                    Attachment vendorInfo,
                    ResourceInfo extra,
                    int level,
                    int flags) {
        // MediaItem's argument order differs from this constructor's parameter order, so when
        // adding or moving a parameter, match MediaItem's positions rather than the order of the
        // list above.
        super(createdAt,
                now,
                type,
                revision,
                priority,
                title10,
                payload,
                mimeType,
                title3,
                enabled,
                updatedAt,
                sequence,
                vendorInfo,
                level,
                flags);
        this.revision = fixedPriority;
        this.addedMembers = addedMembers;
        this.removedMembers = removedMembers;
        this.title3 = plainText;
        this.targets = targets;
        this.avatar = avatar;
        this.description2 = description2;
        this.cause = cause;
        this.extra = extra;
        this.initiator = initiator;
    }

    @Override
    public final InitiatorRef getInitiator() {
        return initiator;
    }

    @Override
    public final Optional<String> getDescription() {
        // emptyToNull runs first, so a null and an empty description both give Optional.absent();
        // for example "" gives absent and "x" gives Optional.of("x").
        return Optional.fromNullable(Strings.emptyToNull(description2));
    }

    @Override
    public final List<ConversationKey> getAddedMembers() {
        return addedMembers;
    }

    @Override
    public final ImmutableList<TargetRef> getTargets() {
        return targets;
    }

    @Override
    public final boolean hasParticipants() {
        // Taken from MediaItem's priority, not from a member count: priority 1 gives true, while 0
        // or any negative value gives false.
        return getPriority() > 0;
    }

    @Override
    public final List<ConversationKey> getRemovedMembers() {
        return removedMembers;
    }

    @Override
    public final String getTitle10() {
        return title3;
    }

    public final Optional<GroupedItems> getCause() {
        // A null cause passed to the constructor comes back as Optional.absent() rather than null.
        return Optional.fromNullable(cause);
    }

    public final Optional<ResourceInfo> getExtra() {
        // As with getCause, a null extra becomes absent, so callers never need a null check here.
        return Optional.fromNullable(extra);
    }

    /**
     * The updatedAt given to the constructor, which MediaItem keeps as its duration: the message's
     * "mstuid". A group's event gives its group instead (GroupChatInfo).
     */
    @Override
    public long getUpdatedAt() {
        return getDuration();
    }

    @Override
    public final int getRevision() {
        return revision;
    }

    @Override
    public final Optional<SignedEntry> getAvatar() {
        // A null avatar becomes Optional.absent(); unlike the description, no empty-value check
        // applies because this is not a string.
        return Optional.fromNullable(avatar);
    }

    /**
     * Value object for the event's initiator: the id goes to TimestampValue and the other profile
     * details stay in these final fields.
     */
    public static final class InitiatorImpl extends TimestampValue implements InitiatorRef {
        private final int level;
        private final String nickname;
        private final String signature;
        private final String avatarUrl;
        private final CountdownInfo profile;

        public InitiatorImpl(long id,
                      int level,
                      String nickname,
                      String signature,
                      String avatarUrl,
                      CountdownInfo profile) {
            super(id);
            this.level = level;
            this.nickname = nickname;
            this.signature = signature;
            this.avatarUrl = avatarUrl;
            this.profile = profile;
        }

        @Override
        public boolean isVisible() {
            // Visible exactly when the profile is non-empty; the profile must be non-null, because
            // isEmpty is called on it directly.
            return !getProfile().isEmpty();
        }

        @Override
        public boolean hasAvatar() {
            // True only when avatarUrl is neither null nor ""; getAvatarUrl still returns the raw
            // value, which may be null.
            return !Strings.isNullOrEmpty(avatarUrl);
        }

        @Override
        public String getSignature() {
            return signature;
        }

        @Override
        public CountdownInfo getProfile() {
            return profile;
        }

        @Override
        public int getVersion() {
            return level;
        }

        @Override
        public String getMimeType() {
            return nickname;
        }

        @Override
        public String getAvatarUrl() {
            return avatarUrl;
        }

        @Override
        public boolean hasName() {
            // Checks the nickname field: null or "" means the initiator has no name.
            return !Strings.isNullOrEmpty(nickname);
        }
    }

    /**
     * One target of the event: the id is held by FixedIdentified, and this class adds a name and
     * an optional alias.
     */
    public static final class TargetEntry extends FixedIdentified implements TargetRef {
        private final String name;
        private final String alias;

        public TargetEntry(long id, String name, String alias) {
            super(id);
            this.name = name;
            this.alias = alias;
        }

        @Override
        public Optional<String> getAlias() {
            // An empty alias counts as none, so callers never see Optional.of("").
            return Optional.fromNullable(Strings.emptyToNull(alias));
        }

        @Override
        public String getName() {
            return name;
        }
    }
}
