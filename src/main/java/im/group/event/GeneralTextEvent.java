/*
 * Free-text system event of the GENERAL type whose text is stored as given and returned by
 * getText.
 */
package im.group.event;

public final class GeneralTextEvent extends GroupEventBase
{
    private final String text;

    public GeneralTextEvent(final String text)
    {
        this.text = text;
    }

    @Override
    public GroupEventType getActionType()
    {
        return GroupEventType.GENERAL;
    }

    public String getText()
    {
        return text;
    }
}
