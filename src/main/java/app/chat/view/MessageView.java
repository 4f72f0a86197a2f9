/*
 * Adapts a group announcement to TimedText, mapping fields across: the id is the sender's uid, the
 * refer id is the start time, and the sender name is the author. Timestamp and text are passed
 * through.
 */
package app.chat.view;

import app.group.detail.GroupInfo;
import app.model.group.TimedText;

public final class MessageView implements TimedText {
    private final GroupInfo.Announcement message;

    public MessageView(GroupInfo.Announcement message) {
        this.message = message;
    }

    @Override
    public long getId() {
        // The id identifies the announcement's sender, not the announcement itself.
        return this.message.getSender().getUid();
    }

    @Override
    public long getReferId() {
        // The refer id slot holds the announcement's start time.
        return this.message.getStartTime();
    }

    @Override
    public String getSenderName() {
        return this.message.getAuthor();
    }

    @Override
    public long getTimestamp() {
        return this.message.getTimestamp();
    }

    @Override
    public String getText() {
        return this.message.getText();
    }
}
