/*
 * Vibration event contract with text, a check for text, a timestamp and a secret flag.
 */
package app.chat.event.vibrate.message;

import app.chat.event.vibrate.VibrationEvent;

public interface VibrationMessage extends VibrationEvent {

    boolean hasText();

    String getText();

    long getTimestamp();

    boolean isSecret();
}
