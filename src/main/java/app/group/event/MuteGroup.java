/*
 * Stateless singleton group action that mutes a group; its type is always MUTE_GROUP, and every
 * caller shares the one instance.
 */
package app.group.event;

import im.group.event.GroupEventType;

public final class MuteGroup extends AbstractGroupAction {

    //
    // Construction
    //

    private static final MuteGroup INSTANCE = new MuteGroup();

    private MuteGroup() {
    }

    public static MuteGroup getInstance() {
        return INSTANCE;
    }

    //
    // GroupAction
    //

    @Override
    public GroupEventType getActionType() {
        return GroupEventType.MUTE_GROUP;
    }

}
