/*
 * Group action of type BOMB that implements BombAction by storing a bomb id and its content
 * string. Both values are final, set at construction, and returned exactly as stored, with no null
 * or range checks on the content.
 */
package app.group.event;

import im.group.event.GroupEventType;

public final class BombTriggerAction extends AbstractGroupAction implements BombAction {
    private final long bombId;
    private final String bombContent;

    public BombTriggerAction(long bombId, String bombContent) {
        this.bombId = bombId;
        this.bombContent = bombContent;
    }

    @Override
    public long getBombId() {
        return this.bombId;
    }

    @Override
    public GroupEventType getActionType() {
        return GroupEventType.BOMB;
    }

    @Override
    public String getBombContent() {
        return this.bombContent;
    }
}
