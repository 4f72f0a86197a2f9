/*
 * MUTE_GROUP event with no data. One static instance is shared through getInstance.
 */
package im.group.event;

public final class MuteGroupEvent extends GroupEventBase {
    private static final MuteGroupEvent instance = new MuteGroupEvent();

    public static MuteGroupEvent getInstance() {
        return instance;
    }

    @Override
    public GroupEventType getActionType() {
        return GroupEventType.MUTE_GROUP;
    }

    private MuteGroupEvent() {
    }
}
