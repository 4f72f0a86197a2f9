/*
 * System event recording that members were made group admins. It stores the id and name lists by
 * reference as given, and its action type is fixed to ADD_GROUP_ADMIN.
 */
package im.group.event;

import java.util.List;

public final class AddGroupAdminEvent extends GroupEventBase
{
    private final List<Long> ids;
    private final List<String> names;

    public AddGroupAdminEvent(final List<Long> ids, final List<String> names)
    {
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
        return GroupEventType.ADD_GROUP_ADMIN;
    }
}
