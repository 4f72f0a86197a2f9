/*
 * INVITE_JOIN_GROUP event holding the list of names passed in. The list is kept by reference, so
 * getNames returns the caller's own list.
 */
package im.group.event;

import java.util.List;

public final class InviteJoinGroupEvent extends GroupEventBase
{
    private final List<String> names;

    public InviteJoinGroupEvent(final List<String> names)
    {
        this.names = names;
    }

    public List<String> getNames()
    {
        return names;
    }

    @Override
    public GroupEventType getActionType()
    {
        return GroupEventType.INVITE_JOIN_GROUP;
    }
}
