/*
 * Group action that records a group's new name. Its action type is always GROUP_NAME_CHANGED, and
 * the name is stored as given, without any check.
 */
package app.group.event;

import im.group.event.GroupEventType;

public final class GroupNameChanged extends AbstractGroupAction {

    //
    // Construction
    //

    public GroupNameChanged(String name) {
        this.name = name;
    }

    //
    // Data
    //

    private final String name;

    //
    // Interface
    //

    public String getName() {
        return name;
    }

    //
    // GroupAction
    //

    @Override
    public GroupEventType getActionType() {
        return GroupEventType.GROUP_NAME_CHANGED;
    }

}
