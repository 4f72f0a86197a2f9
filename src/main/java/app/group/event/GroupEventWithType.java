/*
 * Group action whose type is supplied by the caller instead of being fixed, paired with an
 * immutable list of user ids, so this one class can stand for several list-based group events.
 */
package app.group.event;

import com.google.common.collect.ImmutableList;

import im.group.event.GroupEventType;

public final class GroupEventWithType extends AbstractGroupAction {

    //
    // Construction
    //

    public GroupEventWithType(ImmutableList<Long> uids, GroupEventType type) {
        this.uids = uids;
        this.type = type;
    }

    //
    // Data
    //

    private final ImmutableList<Long> uids;
    private final GroupEventType type;

    public ImmutableList<Long> getUids() {
        return uids;
    }

    //
    // GroupAction
    //

    @Override
    public GroupEventType getActionType() {
        // Returns exactly the type passed to the constructor, which is null if null was passed.
        return type;
    }

}
