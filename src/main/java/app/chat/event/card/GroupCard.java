/*
 * Message content describing a group: its id, title, optional name and description, and an
 * immutable member list. Name and description treat null and empty text alike as absent, while the
 * title is returned unchanged. The formatted description runs the description through
 * UrlUtils.resolveUrl only when one is present. Each GroupMember holds a user name and avatar URL
 * with value equality over both fields.
 */
package app.chat.event.card;

import app.message.model.MessageBase;
import app.message.model.MessageContent;
import app.util2.UrlUtils;

import com.google.common.base.Objects;
import com.google.common.base.Optional;
import com.google.common.base.Strings;
import com.google.common.collect.ImmutableList;

/**
 * A card describing a group and its members.
 */
public final class GroupCard extends MessageBase {

    public GroupCard(final long groupId,
                     final String title,
                     final String name,
                     final String description,
                     final ImmutableList<GroupMember> members) {
        this.groupId = groupId;
        this.title = title;
        this.name = name;
        this.description = description;
        // The list is stored as passed; its ImmutableList type keeps callers of getMembers from
        // changing it.
        this.members = members;
    }

    /**
     * @return an optional description.
     */
    public Optional<String> getOptionalDescription() {
        return Optional.fromNullable(Strings.emptyToNull(description));
    }

    @Override
    public MessageContent.ContentType getContentType() {
        return MessageContent.ContentType.GROUP_CARD;
    }

    public String getTitle() {
        return title;
    }

    public ImmutableList<GroupMember> getMembers() {
        return members;
    }

    public long getGroupId() {
        return groupId;
    }

    /**
     * A name of "" or null yields absent, while "Team" yields Optional.of("Team").
     */
    public Optional<String> getName() {
        return Optional.fromNullable(Strings.emptyToNull(name));
    }

    /**
     * @return an optional user formatted description.
     */
    public Optional<String> getFormattedDescription() {
        // transform applies resolveUrl only to a present value, so an absent description stays
        // absent.
        return getOptionalDescription().transform(UrlUtils::resolveUrl);
    }

    public static final class GroupMember {

        public GroupMember(final String userName,
                           final String avatarUrl) {
            this.userName = userName;
            this.avatarUrl = avatarUrl;
        }

        /**
         * Null and empty avatar URLs both come back absent.
         */
        public Optional<String> getOptionalAvatarUrl() {
            return Optional.fromNullable(Strings.emptyToNull(avatarUrl));
        }

        public String getUserName() {
            return userName;
        }

        @Override
        public boolean equals(final Object obj) {
            if (this == obj) {
                return true;
            }

            // Exact class comparison; because GroupMember is final, this agrees with an instanceof
            // check.
            if (obj == null || GroupMember.class != obj.getClass()) {
                return false;
            }

            final GroupMember other = (GroupMember) obj;
            // Compares the raw fields, so an avatarUrl of null and one of "" differ here even
            // though getOptionalAvatarUrl treats both as absent.
            return Objects.equal(userName, other.userName)
                    && Objects.equal(avatarUrl, other.avatarUrl)
                    ;
        }

        @Override
        public int hashCode() {
            // Hashes the same two fields that equals compares, which keeps the hashCode contract.
            return Objects.hashCode(userName, avatarUrl);
        }

        private final String userName;
        private final String avatarUrl;
    }

    private final long groupId;
    private final String title;
    private final String name;
    private final String description;
    private final ImmutableList<GroupMember> members;

}
