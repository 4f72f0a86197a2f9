/*
 * Stateless singleton reply sent when a user declines to enter the chat room.
 * USER_DECLINED_TO_ENTER_CHAT_ROOM is not one of VibrationType's vibrating types, so isVibrating
 * returns false for it.
 */
package app.chat.event.vibrate.response;

import app.chat.event.vibrate.BaseVibrationEvent;
import app.chat.event.vibrate.VibrationEvent;
import app.chat.event.vibrate.VibrationType;

public final class UserDeclinedVibration extends BaseVibrationEvent implements VibrationEvent {

    private UserDeclinedVibration() {
    }

    public static UserDeclinedVibration getInstance() {
        return INSTANCE;
    }

    @Override
    public VibrationType getVibrationType() {
        return VibrationType.USER_DECLINED_TO_ENTER_CHAT_ROOM;
    }

    private static final UserDeclinedVibration INSTANCE = new UserDeclinedVibration();
}
