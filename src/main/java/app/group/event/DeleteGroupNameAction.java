/*
 * Singleton group action reporting USER_DELETE_GROUP_NAME; it holds no data, so the one eagerly
 * built instance from getInstance serves every caller.
 */
package app.group.event;

import im.group.event.GroupEventType;

public final class DeleteGroupNameAction extends AbstractGroupAction {
    private static final DeleteGroupNameAction instance = new DeleteGroupNameAction();

    private DeleteGroupNameAction() {
    }

    public static DeleteGroupNameAction getInstance() {
        return instance;
    }

    @Override
    public GroupEventType getActionType() {
        return GroupEventType.USER_DELETE_GROUP_NAME;
    }
}
