/*
 * UNMUTE_GROUP event with no data. The private constructor makes getInstance return the one static
 * instance.
 */
package im.group.event;

public final class UnmuteGroupEvent extends GroupEventBase {
    private static final UnmuteGroupEvent instance = new UnmuteGroupEvent();

    public static UnmuteGroupEvent getInstance() {
        return instance;
    }

    @Override
    public GroupEventType getActionType() {
        return GroupEventType.UNMUTE_GROUP;
    }

    private UnmuteGroupEvent() {
    }
}
