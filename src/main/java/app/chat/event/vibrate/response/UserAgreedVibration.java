/*
 * Stateless singleton reply sent when a user agrees to enter the chat room; its content type and
 * non-emptiness come from BaseVibrationEvent.
 */
package app.chat.event.vibrate.response;

import app.chat.event.vibrate.BaseVibrationEvent;
import app.chat.event.vibrate.VibrationEvent;
import app.chat.event.vibrate.VibrationType;

public final class UserAgreedVibration extends BaseVibrationEvent implements VibrationEvent {

    private UserAgreedVibration() {
    }

    public static UserAgreedVibration getInstance() {
        return INSTANCE;
    }

    @Override
    public VibrationType getVibrationType() {
        return VibrationType.USER_AGREED_TO_ENTER_CHAT_ROOM;
    }

    /**
     * The only instance; getInstance always returns it.
     */
    private static final UserAgreedVibration INSTANCE = new UserAgreedVibration();
}
