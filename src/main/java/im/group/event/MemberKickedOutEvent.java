/*
 * MEMBER_KICKED_OUT_OF_GROUP event holding a map from member id to name, stored and returned by
 * reference as given.
 */
package im.group.event;

import java.util.Map;

public final class MemberKickedOutEvent extends GroupEventBase
{
    private final Map<Long, String> members;

    public MemberKickedOutEvent(final Map<Long, String> members)
    {
        this.members = members;
    }

    public Map<Long, String> getMembers()
    {
        return members;
    }

    @Override
    public GroupEventType getActionType()
    {
        return GroupEventType.MEMBER_KICKED_OUT_OF_GROUP;
    }
}
