/*
 * USER_DECLINED_JOIN_GROUP event exposing through getNames the name list passed to its
 * constructor, held by reference.
 */
package im.group.event;

import java.util.List;

public final class UserDeclinedJoinGroupEvent extends GroupEventBase
{
    private final List<String> names;

    public UserDeclinedJoinGroupEvent(final List<Long> ids, final List<String> names)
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
        return GroupEventType.USER_DECLINED_JOIN_GROUP;
    }
}
