/*
 * Group-chat variant of BaseMemberEvent: it passes the shared member fields to the superclass and
 * keeps the group-specific ones itself, namely the group id, name, owner id, mute value and two
 * flags. It reports GROUP_CHAT, answers getChatId with the group id, and wraps the nullable name
 * and owner id in Optional.
 */
package app.chat.event3;

import app.chat.model4.GroupedItems;
import app.chat.type.ChatType;
import app.model.text.Attachment;
import app.privacy.ConversationKey;
import app.privacy.SignedEntry;
import message.content.ResourceInfo;

import com.google.common.base.Optional;
import com.google.common.base.Strings;
import com.google.common.collect.ImmutableList;

import java.util.List;

public final class GroupChatInfo extends BaseMemberEvent {
    private final long groupId;
    private final String name;
    private final boolean hidden2;
    private final boolean publicFlag;
    private final Long ownerId;
    private final int mute;

    /**
     * Takes thirty-one arguments, several of the same type, such as the adjacent title and
     * description strings and the long timestamps, so a swapped pair compiles without warning.
     */
    public GroupChatInfo(MemberEvent.InitiatorRef initiator, String name, long revision, long groupId, int count, String title, String description, long createdTime, long updatedAt, String subtitle, int priority, int level, String inviteLink, String inviteCode, ImmutableList<MemberEvent.TargetRef> targets, String avatar, long joinTime, boolean hidden, List<ConversationKey> keys, List<ConversationKey> extraKeys, SignedEntry owner, boolean hidden2, String cause, GroupedItems groups, Attachment attachment, int version, ResourceInfo resource, Long ownerId, int tagCount, int tagLimit, boolean publicFlag) {
        super(initiator, revision, count, title, description, createdTime, updatedAt, subtitle, priority, level, inviteLink, inviteCode, targets, avatar, joinTime, hidden, keys, extraKeys, owner, cause, groups, attachment, resource, tagCount, tagLimit);
        this.groupId = groupId;
        this.name = name;
        this.hidden2 = hidden2;
        this.publicFlag = publicFlag;
        this.ownerId = ownerId;
        // The constructor's version argument is what isMuted later compares with 1.
        this.mute = version;
    }

    @Override
    public ChatType getChatType() {
        return ChatType.GROUP_CHAT;
    }

    @Override
    public long getChatId() {
        return this.groupId;
    }

    /**
     * The group ("msrid"), which the group handlers read here as they key the group's store: a
     * group message names no "mstuid".
     */
    @Override
    public long getUpdatedAt() {
        return this.groupId;
    }

    public Optional<Long> getOwnerId() {
        return Optional.fromNullable(this.ownerId);
    }

    public Optional<String> getName() {
        // An empty string is mapped to null first, so both null and "" give an absent name.
        return Optional.fromNullable(Strings.emptyToNull(this.name));
    }

    public boolean isPublic() {
        return this.publicFlag;
    }

    /** The message's "mu" flag; -1 when absent. */
    public boolean isMuted() {
        // Only exactly 1 reads as muted; 0, -1 or any other value gives false.
        return this.mute == 1;
    }

    public boolean isHidden2() {
        return this.hidden2;
    }
}
