/*
 * Package-private base for vibration messages that adds a secret flag, set once in the constructor
 * and exposed through a final isSecret.
 */
package app.chat.event.vibrate.message;

import app.chat.event.vibrate.BaseVibrationEvent;
import app.chat.event.vibrate.VibrationEvent;

abstract class BaseVibrationMessage extends BaseVibrationEvent implements VibrationEvent {

    BaseVibrationMessage(final boolean isSecret) {
        isSecretFlag = isSecret;
    }

    public final boolean isSecret() {
        return isSecretFlag;
    }

    private final boolean isSecretFlag;
}
