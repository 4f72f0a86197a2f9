/*
 * Singleton group action reporting USER_DELETE_GROUP_AVATAR; it holds no data, so the one eagerly
 * built instance from getInstance serves every caller.
 */
package app.group.event;

import im.group.event.GroupEventType;

public final class DeleteGroupAvatarAction extends AbstractGroupAction {
    private static final DeleteGroupAvatarAction instance = new DeleteGroupAvatarAction();

    private DeleteGroupAvatarAction() {
    }

    public static DeleteGroupAvatarAction getInstance() {
        return instance;
    }

    @Override
    public GroupEventType getActionType() {
        return GroupEventType.USER_DELETE_GROUP_AVATAR;
    }
}
