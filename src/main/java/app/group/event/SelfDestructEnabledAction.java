/*
 * Group action for SELF_DESTRUCT_MODE_ENABLED holding an int duration fixed at construction; it
 * implements GroupAction directly and its isEmpty returns false.
 */
package app.group.event;

import im.group.event.GroupEventType;

public final class SelfDestructEnabledAction implements GroupAction {
    private final int duration;

    public SelfDestructEnabledAction(int duration) {
        this.duration = duration;
    }

    @Override
    public GroupEventType getActionType() {
        return GroupEventType.SELF_DESTRUCT_MODE_ENABLED;
    }

    public int getDuration() {
        return this.duration;
    }

    @Override
    public boolean isEmpty() {
        return false;
    }
}
