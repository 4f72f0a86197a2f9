/*
 * Typed event carrying one PagedResult as given, with no copy or null check, and a fixed type of
 * GROUP_MEMBER_DATA_CHANGED so receivers can branch on getType.
 */
package app.chat.change;

import app.im.code.DataChangeType;
import app.model.request.type.Typed;
import app.sync3.PagedResult;

public final class GroupMemberDataEvent implements Typed {
    private final PagedResult memberData;

    public GroupMemberDataEvent(PagedResult memberData) {
        this.memberData = memberData;
    }

    public PagedResult getMemberData() {
        return this.memberData;
    }

    @Override
    public DataChangeType getType() {
        return DataChangeType.GROUP_MEMBER_DATA_CHANGED;
    }
}
