/*
 * Singleton group action reporting USER_EDIT_GROUP_AVATAR; it holds no data, so the one eagerly
 * built instance from getInstance serves every caller.
 */
package app.group.event;

import im.group.event.GroupEventType;

public final class EditGroupAvatarAction extends AbstractGroupAction {
    private static final EditGroupAvatarAction instance = new EditGroupAvatarAction();

    private EditGroupAvatarAction() {
    }

    public static EditGroupAvatarAction getInstance() {
        return instance;
    }

    @Override
    public GroupEventType getActionType() {
        return GroupEventType.USER_EDIT_GROUP_AVATAR;
    }
}
