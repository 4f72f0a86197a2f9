/*
 * Concrete ChatDetail for one-to-one chats. The long constructor forwards the shared fields to
 * ChatDetail and keeps the private-chat extras itself: nickname, mute flag, alias, remark, create
 * and last-read times, and a MessageModel.Status. getChatType returns PRIVATE_CHAT, which lets
 * code holding a ChatDetail tell this subclass apart. Only the nickname is wrapped in an Optional;
 * the other extras are returned as stored.
 */
package app.chat.detail;

import app.message.model.MessageContent;
import app.chat.type.ChatType;
import app.model.message.MessageModel;
import app.model.text.Attachment;
import app.privacy.ConversationKey;
import app.privacy.SignedEntry;
import message.content.ResourceInfo;

import com.google.common.base.Optional;
import com.google.common.base.Strings;

import java.util.List;

public final class PrivateChatDetail extends ChatDetail {

    private final boolean muted;
    private final String remark;
    private final long createTime;

    private final String nickname;
    private final String alias;
    private final MessageModel.Status extra;
    private final long lastReadTime;

    /**
     * nickname sits between hasMedia and messageCount, so callers must pass it in that slot even
     * though it stays in this class. The twelve arguments other than the private extras go to
     * ChatDetail in its own order.
     */
    public PrivateChatDetail(
            final long timestamp,
            final long startTime,
            final MessageContent info,
            final String mediaUri,
            final String mediaPreview,
            final boolean hasMedia,
            final String nickname,
            final String messageCount,
            final SignedEntry member,
            final List<ConversationKey> members,
            final Attachment attachment,
            final ResourceInfo session,
            final Integer unreadCount,
            final boolean muted,
            final String alias,
            final String remark,
            final long createTime,
            final long lastReadTime,
            final MessageModel.Status extra
    ) {
        super(timestamp, startTime, info, mediaUri, mediaPreview, hasMedia, messageCount, member, members, attachment, session, unreadCount);
        this.nickname = nickname;
        this.muted = muted;
        this.alias = alias;
        this.remark = remark;
        this.createTime = createTime;
        this.lastReadTime = lastReadTime;
        this.extra = extra;
    }

    @Override
    public ChatType getChatType() {
        return ChatType.PRIVATE_CHAT;
    }

    public Optional<String> getNickname() {
        // Empty and null nicknames both become absent through Strings.emptyToNull; for example ""
        // gives Optional.absent(), while "abc" gives Optional.of("abc").
        return Optional.fromNullable(Strings.emptyToNull(nickname));
    }

    public MessageModel.Status getExtra() {
        return extra;
    }

    /**
     * Unlike the nickname, alias and remark are returned exactly as passed, so an empty or null
     * value reaches the caller unchanged.
     */
    public String getAlias() {
        return alias;
    }

    public long getCreateTime() {
        return createTime;
    }

    public String getRemark() {
        return remark;
    }

    public boolean isMuted() {
        return muted;
    }

    public long getLastReadTime() {
        return lastReadTime;
    }
}
