/*
 * Abstract base for group messages built on LabeledTimestamp, which takes the timestamp and label.
 * This class adds an optional group id, a second timestamp and an AudioChatRequestType, and leaves
 * the chat kind to each subclass.
 */
package app.model.message.chat;

import app.media.timestamp.LabeledTimestamp;

import com.google.common.base.Optional;

public abstract class GroupMessage extends LabeledTimestamp {
    private final Optional<Long> groupId;
    private final long timestamp4;
    private final app.call.model.AudioChatRequestType groupType;

    public GroupMessage(long timestamp, Optional<Long> groupId, long timestamp4, app.call.model.AudioChatRequestType groupType, String label) {
        super(timestamp, label);
        this.groupId = groupId;
        this.timestamp4 = timestamp4;
        this.groupType = groupType;
    }

    public Optional<Long> getGroupId() {
        return groupId;
    }

    public long getTimestamp4() {
        return timestamp4;
    }

    public app.call.model.AudioChatRequestType getGroupType() {
        return groupType;
    }

    /**
     * Subclasses return a fixed kind; GroupChatEvent, for one, returns GROUP_CHAT.
     */
    public abstract app.chat.type.ChatType getChatKind();
}
