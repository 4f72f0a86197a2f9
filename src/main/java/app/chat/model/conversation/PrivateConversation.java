/*
 * One-to-one chat entry in the conversation list: immutable contact, role, mute and pin flags plus
 * optional details of the last message. The details live in a nested value class whose getStatus
 * reports an outgoing SENDING message as FAILED once the server clock has moved more than
 * CacheConfig.timeoutShort past its last active time. Callers reach the details through
 * getDetails, which wraps a null details object as absent.
 */
package app.chat.model.conversation;

import app.model.message.MessageModel.Direction;
import app.model.message.MessageModel.Status;
import app.user.model.User.UserType;
import app.message.model.MessageContent;
import app.privacy.ConversationKey;
import app.privacy.NamedEntity;
import app.session2.CacheConfig;
import app.util2.UrlUtils;

import com.google.common.base.Optional;

import java.util.List;

public final class PrivateConversation extends TitledConversation implements Conversation {
    private final NamedEntity contact;
    private final PrivateConversationDetails details;
    private final boolean muted;
    private final UserType role;
    private final boolean pinned;

    /**
     * timestamp, unreadCount, title and lastActiveTime go to TitledConversation; the rest are
     * stored as given.
     */
    public PrivateConversation(long timestamp, int unreadCount, String title, boolean pinned, NamedEntity contact, PrivateConversationDetails details, boolean muted, UserType role, Long lastActiveTime) {
        super(timestamp, unreadCount, title, lastActiveTime);
        this.contact = contact;
        this.details = details;
        this.muted = muted;
        this.role = role;
        this.pinned = pinned;
    }

    /**
     * Pinned to the top of the chat list.
     */
    public boolean isSticky() {
        return this.pinned;
    }

    public NamedEntity getContact() {
        return this.contact;
    }

    @Override
    public ConversationType getType() {
        // Always PRIVATE_CHAT, whatever the contact's role.
        return ConversationType.PRIVATE_CHAT;
    }

    public UserType getRole() {
        return this.role;
    }

    public Optional<PrivateConversationDetails> getDetails() {
        return Optional.fromNullable(this.details);
    }

    public boolean isMuted() {
        return this.muted;
    }

    /**
     * Snapshot of the last message in a private chat. It keeps its own timestamp and
     * lastActiveTime, separate from the enclosing conversation's values, and only lastActiveTime
     * feeds the timeout check in getStatus.
     */
    public static final class PrivateConversationDetails {
        private final List<ConversationKey> attachments;
        private final MessageContent sender;
        private final long timestamp;
        private final long lastActiveTime;
        private final Direction direction;
        private final Status status;
        private final String text;

        public PrivateConversationDetails(MessageContent sender, Status status, Direction direction, long timestamp, String preview, long lastActiveTime, String text, List<ConversationKey> attachments) {
            this.sender = sender;
            this.status = status;
            this.direction = direction;
            this.timestamp = timestamp;
            this.lastActiveTime = lastActiveTime;
            this.text = text;
            this.attachments = attachments;
        }

        public String getText() {
            return this.text;
        }

        public MessageContent getSender() {
            return this.sender;
        }

        public long getTimestamp() {
            return this.timestamp;
        }

        public Direction getDirection() {
            return this.direction;
        }

        public List<ConversationKey> getAttachments() {
            return this.attachments;
        }

        /**
         * An outgoing message still sending past the timeout is shown as failed.
         */
        public Status getStatus() {
            // Strict comparison: with lastActiveTime 1000 and a server time of exactly 1000 +
            // timeoutShort the message still reads as SENDING; one unit later it reads as FAILED.
            // Incoming messages and other statuses pass through unchanged.
            if (Direction.OUT == this.direction && Status.SENDING == this.status && UrlUtils.currentServerTime() - getLastActiveTime() > CacheConfig.timeoutShort) {
                return Status.FAILED;
            }
            return this.status;
        }

        public long getLastActiveTime() {
            return this.lastActiveTime;
        }
    }
}
