/*
 * Immutable base holding the send, receive and expire times, the text, the sender, the recipient
 * and an optional attachment that the message subclasses share. Every getter is final, so
 * subclasses add fields but cannot change how these are read. The recipient and the attachment may
 * be null and come back wrapped in Guava Optional.
 */
package app.chat.message3;

import app.model.text.Attachment;
import app.privacy.SignedEntry;

import com.google.common.base.Optional;

public abstract class AbstractMessage {
    private final long sendTime;
    private final long receiveTime;
    private final long expireTime;
    private final String text;
    private final SignedEntry sender;
    private final SignedEntry recipient;
    private final Attachment extra;

    /**
     * The format argument becomes the text returned by getText, and no argument is checked.
     */
    protected AbstractMessage(long sendTime, long receiveTime, long expireTime, String format, SignedEntry sender, SignedEntry recipient, Attachment extra) {
        this.sendTime = sendTime;
        this.receiveTime = receiveTime;
        this.expireTime = expireTime;
        this.text = format;
        this.sender = sender;
        this.recipient = recipient;
        this.extra = extra;
    }

    /**
     * A null attachment becomes Optional.absent(), so callers must handle the no-attachment case.
     */
    public final Optional<Attachment> getExtra() {
        return Optional.fromNullable(this.extra);
    }

    public final long getReceiveTime() {
        return this.receiveTime;
    }

    public final long getSendTime() {
        return this.sendTime;
    }

    public final Optional<SignedEntry> getRecipient() {
        return Optional.fromNullable(this.recipient);
    }

    /**
     * Unlike the recipient, the sender is returned unwrapped, so a null passed in comes back as
     * null.
     */
    public final SignedEntry getSender() {
        return this.sender;
    }

    public final long getExpireTime() {
        return this.expireTime;
    }

    public final String getText() {
        return this.text;
    }
}
