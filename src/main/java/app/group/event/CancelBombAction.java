/*
 * BombReference of type CANCEL_BOMB that holds only the id of the bomb to cancel and, unlike
 * BombTriggerAction, no content string.
 */
package app.group.event;

import im.group.event.GroupEventType;

public final class CancelBombAction extends AbstractGroupAction implements BombReference {
    private final long bombId;

    public CancelBombAction(long bombId) {
        this.bombId = bombId;
    }

    @Override
    public long getBombId() {
        return this.bombId;
    }

    @Override
    public GroupEventType getActionType() {
        return GroupEventType.CANCEL_BOMB;
    }
}
