/*
 * An AbstractMessage that also carries a string tag, a label, an attached ChatMessageItem and an
 * optional expire time. The constructor hands the media, time, response, body, destination, sender
 * and thumbnail arguments to the superclass and keeps only createdAt and scheduledId itself.
 */
package com.melnorix.talkmessage.chat.conversation;

import app.chat.message3.AbstractMessage;
import app.model.text.Attachment;
import app.privacy.SignedEntry;

import com.google.common.base.Optional;
import com.melnorix.talkmessage.chat.ChatMessageItem;

public class ScheduledChatMessage extends AbstractMessage {
    private long expireTime2;
    private ChatMessageItem chatMessage;
    private final String tag;

    private String label;

    public String getTag() {
        return tag;
    }

    public ChatMessageItem getChatMessage() {
        return chatMessage;
    }

    public String getLabel() {
        return label;
    }

    public Optional<Long> getExpireTime2() {
        // Only a positive value counts as set: 0 or a negative time gives absent, while 1500 gives
        // Optional.of(1500L).
        return 0 < expireTime2 ? Optional.of(expireTime2) : Optional.<Long>absent();
    }

    public void setChatMessage(ChatMessageItem chatMessage2) {
        this.chatMessage = chatMessage2;
    }

    public void setPlaceholder(String placeholder) {

    }

    public ScheduledChatMessage(long mediaId, long sentTime, long responseId, String body, String owner, long createdAt, String scheduledId, SignedEntry destination, SignedEntry sender, String text, String label, int likeCount, Attachment thumbnail) {
        super(mediaId, sentTime, responseId, body, destination, sender, thumbnail);
        // The createdAt argument becomes the value getExpireTime2 reports.
        this.expireTime2 = createdAt;
        this.tag = scheduledId;
    }

    public void setLabel(String text) {
        this.label = text;
    }
}
