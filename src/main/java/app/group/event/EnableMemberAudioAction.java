/*
 * Singleton group action reporting ENABLE_GROUP_MEMBER_AUDIO_CHAT; it holds no data, so the one
 * eagerly built instance from getInstance serves every caller.
 */
package app.group.event;

import im.group.event.GroupEventType;

public final class EnableMemberAudioAction extends AbstractGroupAction {
    private static final EnableMemberAudioAction instance = new EnableMemberAudioAction();

    private EnableMemberAudioAction() {
    }

    public static EnableMemberAudioAction getInstance() {
        return instance;
    }

    @Override
    public GroupEventType getActionType() {
        return GroupEventType.ENABLE_GROUP_MEMBER_AUDIO_CHAT;
    }
}
