/*
 * System event recording that members lost group admin rights. It holds the id and name lists as
 * passed in, and its action type is fixed to CANCEL_GROUP_ADMIN.
 */
package im.group.event;

import java.util.List;

public final class CancelGroupAdminEvent extends GroupEventBase
{
    private final List<Long> ids;
    private final List<String> names;

    public CancelGroupAdminEvent(final List<Long> ids, final List<String> names)
    {
        // Both lists are stored by reference, so later changes the caller makes to them show
        // through the getters.
        this.ids = ids;
        this.names = names;
    }

    public List<String> getNames()
    {
        return names;
    }

    public List<Long> getIds()
    {
        return ids;
    }

    @Override
    public GroupEventType getActionType()
    {
        return GroupEventType.CANCEL_GROUP_ADMIN;
    }
}
