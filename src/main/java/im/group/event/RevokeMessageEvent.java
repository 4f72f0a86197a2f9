/*
 * REVOKE_MESSAGE event pairing the id of a message with a text, both stored as given. The id is a
 * primitive long and cannot be null.
 */
package im.group.event;

public final class RevokeMessageEvent extends GroupEventBase
{
    private final long messageId;
    private final String text;

    public RevokeMessageEvent(final long messageId, final String text)
    {
        this.messageId = messageId;
        this.text = text;
    }

    public String getText()
    {
        return text;
    }

    public long getMessageId()
    {
        return messageId;
    }

    @Override
    public GroupEventType getActionType()
    {
        return GroupEventType.REVOKE_MESSAGE;
    }
}
