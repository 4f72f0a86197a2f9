/*
 * Holds a page of chat history as a replaceable list of immutable ChatMessage records. Each record
 * carries its timestamp through TimestampValue, plus its text, media links, flags and attachments.
 * The only nullable fields exposed as Optional are sender and reply target. Every other getter
 * returns whatever the constructor received.
 */
package app.chat3;

import app.upload2.UploadParams;
import app.user.model.Credentials;
import app.user.model.TimestampValue;
import app.chat.model4.ScopedItem;

import com.google.common.base.Optional;
import com.google.common.collect.ImmutableList;

/**
 * 历史消息
 */
public final class ChatHistory extends UploadParams 
{
    /**
     * Starts as an empty list, so readers get an empty list rather than null until setMessages
     * replaces it.
     */
    private ImmutableList<ChatMessage> messages;

    public ChatHistory()
    {
        this.messages = ImmutableList.of();
    }

    public ImmutableList<ChatMessage> getMessages()
    {
        return this.messages;
    }

    public void setMessages(ImmutableList<ChatMessage> messages) 
    {
        // Stores the reference as given, so passing null makes getMessages return null.
        this.messages = messages;
    }

    /**
     * Every field is final and set once in the constructor, so a message cannot change after it is
     * built.
     */
    public static final class ChatMessage extends TimestampValue 
    {
        private final String id;

        private final String text;

        private final Credentials sender;

        private final Credentials replyTo;

        private final String mediaUrl;

        private final String signature;

        private final String thumbUrl;

        private final String title;

        private final boolean pinned;

        private final boolean recalled;

        private final boolean read;

        private final boolean muted;

        private final ImmutableList<ScopedItem> attachments;

        /**
         * The parameter order differs from the field order: the boolean flags arrive as recalled,
         * muted, read, then pinned, with thumbUrl between read and pinned. Swapping adjacent
         * booleans compiles but silently mixes up the flags.
         */
        public ChatMessage(long timestamp, String id, String text, Credentials sender, 
                           Credentials replyTo, String mediaUrl, String signature, String title, boolean recalled, 
                           boolean muted, boolean read, String thumbUrl, boolean pinned, 
                           ImmutableList<ScopedItem> attachments)
        {
            super(timestamp);
            this.id = id;
            this.text = text;
            this.sender = sender;
            this.replyTo = replyTo;
            this.mediaUrl = mediaUrl;
            this.signature = signature;
            this.title = title;
            this.recalled = recalled;
            this.muted = muted;
            this.read = read;
            this.thumbUrl = thumbUrl;
            this.pinned = pinned;
            this.attachments = attachments;
        }

        public String getTitle()
        {
            return this.title;
        }

        public boolean isRecalled()
        {
            return this.recalled;
        }

        /**
         * Wraps a null reply target as Optional.absent() instead of returning null.
         */
        public Optional<Credentials> getReplyTo()
        {
            return Optional.fromNullable(this.replyTo);
        }

        /**
         * A message with no sender yields Optional.absent(), so callers never see null here.
         */
        public Optional<Credentials> getSender()
        {
            return Optional.fromNullable(this.sender);
        }

        public ImmutableList<ScopedItem> getAttachments()
        {
            return this.attachments;
        }

        public String getText()
        {
            return this.text;
        }

        public String getMediaUrl()
        {
            return this.mediaUrl;
        }

        public String getSignature()
        {
            return this.signature;
        }

        public String getId()
        {
            return this.id;
        }

        public boolean isPinned()
        {
            return this.pinned;
        }

        public String getThumbUrl()
        {
            return this.thumbUrl;
        }

        public boolean isMuted()
        {
            return this.muted;
        }

        public boolean isRead()
        {
            return this.read;
        }
    }

}
