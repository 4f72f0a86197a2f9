/*
 * Group action of type QUIT_GROUP carrying the TimestampedLabel member list passed to the
 * constructor; the list is stored by reference and returned as is, not copied.
 */
package app.group.event;

import im.group.event.GroupEventType;
import app.chat.client.model.TimestampedLabel;

import java.util.List;

public final class QuitGroupAction extends AbstractGroupAction {
    private final List<TimestampedLabel> members;

    public QuitGroupAction(List<TimestampedLabel> members) {
        this.members = members;
    }

    public List<TimestampedLabel> getMembers() {
        return this.members;
    }

    @Override
    public GroupEventType getActionType() {
        return GroupEventType.QUIT_GROUP;
    }
}
