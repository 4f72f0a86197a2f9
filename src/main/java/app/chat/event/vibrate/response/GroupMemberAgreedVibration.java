/*
 * Stateless singleton reply sent when a group member agrees to enter the chat room. The private
 * constructor makes INSTANCE the only object, so instances can be compared by identity.
 */
package app.chat.event.vibrate.response;

import app.chat.event.vibrate.BaseVibrationEvent;
import app.chat.event.vibrate.VibrationEvent;
import app.chat.event.vibrate.VibrationType;

public final class GroupMemberAgreedVibration extends BaseVibrationEvent implements VibrationEvent {

    private GroupMemberAgreedVibration() {
    }

    public static GroupMemberAgreedVibration getInstance() {
        return INSTANCE;
    }

    @Override
    public VibrationType getVibrationType() {
        return VibrationType.GROUP_MEMBER_AGREED_TO_ENTER_CHAT_ROOM;
    }

    private static final GroupMemberAgreedVibration INSTANCE = new GroupMemberAgreedVibration();
}
