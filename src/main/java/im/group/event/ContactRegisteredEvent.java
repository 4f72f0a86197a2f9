/*
 * System event of the CONTACT_REGISTERED type that holds the CountdownInfo passed at construction
 * and returns it from getContent unchanged.
 */
package im.group.event;

import app.geo.CountdownInfo;

public final class ContactRegisteredEvent extends GroupEventBase
{
    private final CountdownInfo content;

    public ContactRegisteredEvent(final long id, final CountdownInfo content)
    {
        this.content = content;
    }

    @Override
    public GroupEventType getActionType()
    {
        return GroupEventType.CONTACT_REGISTERED;
    }

    public CountdownInfo getContent()
    {
        return content;
    }
}
