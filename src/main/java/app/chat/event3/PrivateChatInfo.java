/*
 * Private-chat variant of BaseMemberEvent that also implements Attributed: the shared member
 * fields go to the superclass, while the user id string, label, blocked flag, nickname and avatar
 * URL stay here. Its chat id depends on who started the chat, compared against the session user id
 * held in SettingsStore.
 */
package app.chat.event3;

import app.chat.model4.GroupedItems;
import app.chat.type.ChatType;
import app.state.SettingsStore;
import app.model.text.Attachment;
import app.privacy.ConversationKey;
import app.privacy.SignedEntry;
import message.content.ResourceInfo;

import com.google.common.base.Optional;
import com.google.common.base.Strings;
import com.google.common.collect.ImmutableList;

import java.util.List;

public final class PrivateChatInfo extends BaseMemberEvent implements Attributed {
    private final String userId;
    private final String title4;
    private final boolean blocked;
    private final String nickname;
    private final String avatarUrl;

    /**
     * Takes thirty arguments, with many adjacent String and long parameters that compile in any
     * order, so positions must be matched by hand.
     */
    public PrivateChatInfo(MemberEvent.InitiatorRef initiator, long revision, int count, String name, String title, long createdTime, long joinTime, String subtitle, int priority, int level, String inviteLink, String inviteCode, ImmutableList<MemberEvent.TargetRef> targets, String avatar, long updatedAt, boolean hidden, List<ConversationKey> keys, List<ConversationKey> extraKeys, SignedEntry owner, String cause, GroupedItems groups, Attachment attachment, String userId, String title4, ResourceInfo resource, int tagCount, int tagLimit, boolean blocked, String nickname, String avatarUrl) {
        super(initiator, revision, count, name, title, createdTime, joinTime, subtitle, priority, level, inviteLink, inviteCode, targets, avatar, updatedAt, hidden, keys, extraKeys, owner, cause, groups, attachment, resource, tagCount, tagLimit);
        this.userId = userId;
        this.title4 = title4;
        this.blocked = blocked;
        this.nickname = nickname;
        this.avatarUrl = avatarUrl;
    }

    @Override
    public final Optional<String> getLabel() {
        // An empty title4 becomes null first, so both null and "" yield an absent label.
        return Optional.fromNullable(Strings.emptyToNull(this.title4));
    }

    @Override
    public ChatType getChatType() {
        return ChatType.PRIVATE_CHAT;
    }

    @Override
    public long getChatId() {
        // Reads SettingsStore on every call, so the result follows the session user id current at
        // that moment. For example, with session user 100, initiator 200 gives 200, while
        // initiator 100 gives getUpdatedAt().
        long peerId = getInitiator().getEntityId();
        // When the initiator is the session's own user, the chat is keyed by the target instead.
        if (peerId == SettingsStore.getInstance().getUserId()) {
            return getUpdatedAt();
        }
        return peerId;
    }

    public String getUserId() {
        return this.userId;
    }

    public String getAvatarUrl() {
        return this.avatarUrl;
    }

    public String getNickname() {
        return this.nickname;
    }

    public boolean isBlocked() {
        return this.blocked;
    }
}
