/*
 * Singleton group action reporting DISABLE_GROUP_MEMBER_AUDIO_CHAT; it holds no data, so the one
 * eagerly built instance from getInstance serves every caller.
 */
package app.group.event;

import im.group.event.GroupEventType;

public final class DisableMemberAudioAction extends AbstractGroupAction {
    private static final DisableMemberAudioAction instance = new DisableMemberAudioAction();

    private DisableMemberAudioAction() {
    }

    public static DisableMemberAudioAction getInstance() {
        return instance;
    }

    @Override
    public GroupEventType getActionType() {
        return GroupEventType.DISABLE_GROUP_MEMBER_AUDIO_CHAT;
    }
}
