/*
 * Mutable base for chat messages. It stores every MessageModel field plus read state, conversation
 * id, preview text and subject. Most strings start empty rather than null; server id and timestamp
 * start at -1, status starts as SENDING and direction as UNKNOWN. Attachment, conversation id and
 * delivery state start null. Nearly every accessor is final, so subclasses can add behaviour but
 * cannot change how these values are stored.
 */
package app.model.message;

import app.model.text.Attachment;
import app.user.model.User;

import com.google.common.base.Optional;
import com.google.common.base.Strings;

public abstract class MessageBase implements MessageModel
{
    private boolean read;
    private Attachment attachment;
    private String conversationId;
    /**
     * Kept separately from timestamp and starts at 0; nothing in this class keeps the two in step.
     */
    private long sortTimestamp;
    private User.UserType deliveryState;
    /**
     * setUuid stores whatever it receives, so this empty default can later become null.
     */
    private String uuid = "";
    /**
     * Both start at -1 and change only through their setters.
     */
    private long serverId = -1;
    private long timestamp = -1;
    private MessageModel.Status status = MessageModel.Status.SENDING;
    private MessageModel.Direction direction = MessageModel.Direction.UNKNOWN;
    private String text = "";
    private String previewText = "";
    private String body = "";
    private String subject = "";

    @Override
    public final void setTimestamp(long ts)
    {
        timestamp = ts;
    }


    @Override
    public final long getSortTimestamp()
    {
        return sortTimestamp;
    }

    @Override
    public final Direction getDirection()
    {
        return direction;
    }

    @Override
    public final void setServerId(long serverId)
    {
        this.serverId = serverId;
    }

    @Override
    public final void setStatus(Status status)
    {
        this.status = status;
    }

    @Override
    public final String getBody()
    {
        return body;
    }

    @Override
    public final void setUuid(String uuid)
    {
        this.uuid = uuid;
    }

    @Override
    public final void setDirection(final Direction direction)
    {
        this.direction = direction;
    }

    @Override
    public final User.UserType getDeliveryState()
    {
        return deliveryState;
    }

    /**
     * Wraps the nullable field. The result is absent when setAttachment was never called or was
     * given null.
     */
    @Override
    public final Optional<Attachment> findAttachment()
    {
        return Optional.fromNullable(attachment);
    }

    @Override
    public final String getText()
    {
        return text;
    }


    public final String getPreviewText()
    {
        return previewText;
    }

    @Override
    public final long getServerId()
    {
        return serverId;
    }


    @Override
    public final Status getStatus()
    {
        return status;
    }

    @Override
    public final long getTimestamp()
    {
        return timestamp;
    }

    @Override
    public final String getUuid()
    {
        return uuid;
    }

    public final void setAttachment(final Attachment attachment)
    {
        this.attachment = attachment;
    }


    public final void setRead(final boolean read)
    {
        this.read = read;
    }

    public final void setPreviewText(final String previewText)
    {
        this.previewText = previewText;
    }

    public final void setConversationId(final String conversationId)
    {
        this.conversationId = conversationId;
    }

    public final void setSortTimestamp(final long sortTimestamp)
    {
        this.sortTimestamp = sortTimestamp;
    }

    /**
     * Because null and empty are ignored, this setter can never clear the body back to empty once
     * it holds text.
     */
    public final void setBody(final String body)
    {
        // null or empty values keep the previous body
        if (!Strings.isNullOrEmpty(body))
        {
            this.body = body;
        }

    }

    /**
     * Unlike its neighbours this setter is not final, so subclasses may override it.
     */
    public void setDeliveryState(User.UserType deliveryState)
    {
        this.deliveryState = deliveryState;
    }

    /**
     * Stores null as given, unlike setBody, so getText may return null.
     */
    public final void setText(String text)
    {
        this.text = text;
    }

    public final String getConversationId()
    {
        return conversationId;
    }

    public final String getSubject()
    {
        return subject;
    }

    public final boolean isRead()
    {
        return read;
    }

    public final void setSubject(final String subject)
    {
        this.subject = subject;
    }

    public final void discard(final String value)
    {

    }

}
