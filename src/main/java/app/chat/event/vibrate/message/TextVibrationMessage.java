/*
 * Vibration event contract that exposes text, a timestamp and a secret flag.
 */
package app.chat.event.vibrate.message;

import app.chat.event.vibrate.VibrationEvent;

public interface TextVibrationMessage extends VibrationEvent {

    String getText();

    long getTimestamp();

    boolean isSecret();

}
