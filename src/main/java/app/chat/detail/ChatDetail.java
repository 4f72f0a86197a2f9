/*
 * Abstract base for per-chat detail records. It passes timestamp, media and attachment fields up
 * to StampedMediaItem and keeps the message info, member data, session and unread count itself.
 * Subclasses supply the chat type. Its package-private constructor means only classes in this
 * package can extend it. Optional getters turn null fields into absent values, so callers test for
 * presence instead of checking for null.
 */
package app.chat.detail;

import app.media.stamped.StampedMediaItem;
import app.message.model.MessageContent;
import app.chat.type.ChatType;
import app.privacy.ConversationKey;
import app.privacy.SignedEntry;
import app.model.text.Attachment;
import message.content.ResourceInfo;

import com.google.common.base.Optional;

import java.util.List;

public abstract class ChatDetail extends StampedMediaItem {

    private final MessageContent info;
    private final SignedEntry member;
    private final List<ConversationKey> members;
    private final ResourceInfo session;
    /**
     * Boxed so that null can mean no count; getUnreadCount folds null and non-positive values
     * together.
     */
    private final Integer unreadCount;

    /**
     * Parameters are reordered for the super call: mediaPreview is passed after hasMedia and
     * messageCount, so callers must follow this constructor's order, not StampedMediaItem's.
     */
    ChatDetail(
            final long timestamp,
            final long startTime,
            final MessageContent info,
            final String mediaUri,
            final String mediaPreview,
            final boolean hasMedia,
            final String messageCount,
            final SignedEntry member,
            final List<ConversationKey> members,
            final Attachment attachment,
            final ResourceInfo session,
            final Integer unreadCount
    ) {
        super(timestamp, startTime, mediaUri, hasMedia, messageCount, mediaPreview, attachment);
        this.info = info;
        this.member = member;
        this.members = members;
        this.session = session;
        this.unreadCount = unreadCount;
    }

    public abstract ChatType getChatType();

    public final Optional<Integer> getUnreadCount() {
        // Null, zero and negative counts all come back absent, so "nothing unread" and "unknown"
        // look the same to callers; for example 3 gives Optional.of(3) and 0 gives absent.
        return Optional.fromNullable(unreadCount != null && unreadCount > 0 ? unreadCount : null);
    }

    public final Optional<ResourceInfo> getSession() {
        return Optional.fromNullable(session);
    }

    public final MessageContent getInfo() {
        return info;
    }

    public final Optional<SignedEntry> getMember() {
        return Optional.fromNullable(member);
    }

    public final List<ConversationKey> getMembers() {
        return members;
    }

    /**
     * Reads the list given at construction; a list with no entries gives false.
     */
    public final boolean hasMembers() {
        return !getMembers().isEmpty();
    }
}
