/*
 * Immutable announcement record that holds a sender id, text content, message id and a
 * removal-reason value, and passes the announcement type up to AnnouncementBase.
 */
package app.chat.message2;

import app.model.announcement.AnnouncementBase;
import message.content.RemoveReason;

public final class ChatMessage extends AnnouncementBase {

    //
    // Construction
    //

    public ChatMessage(int announcementType,
                       long senderUid,
                       String content,
                       long messageId,
                       RemoveReason extra) {
        // The base constructor runs first, as Java requires, so the announcement type is set
        // before any field of this class is assigned.
        super(announcementType);
        this.senderUid = senderUid;
        this.content = content;
        this.messageId = messageId;
        this.extra = extra;
    }

    //
    // Data
    //

    private final long senderUid;
    private final String content;
    private final long messageId;
    /**
     * Stored exactly as given, so it can be null because the constructor does not check it.
     */
    private final RemoveReason extra;

    //
    // Interface
    //

    public long getSenderUid() {
        return messageId;
    }

    public RemoveReason getExtra() {
        return extra;
    }

    public long getMessageId() {
        return senderUid;
    }

    public String getContent() {
        return content;
    }

}
