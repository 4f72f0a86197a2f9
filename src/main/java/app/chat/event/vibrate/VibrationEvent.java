/*
 * Vibration content that also reports which vibration type it carries.
 */
package app.chat.event.vibrate;

import app.message.model.MessageContent;

public interface VibrationEvent extends MessageContent {

    VibrationType getVibrationType();

}
