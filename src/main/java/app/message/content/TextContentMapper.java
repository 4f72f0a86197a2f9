/*
 * Builds GroupOwnerVibrateMessage values in two ways. From a VibrateGroupMembersEvent it copies
 * the flag, text and duration. From a MemberEvent the flag is forced to false, the text is parsed
 * from the title and the event timestamp is used as duration.
 */
package app.message.content;

import app.chat.event3.MemberEvent;
import app.chat.event.vibrate.message.GroupOwnerVibrateMessage;
import app.chat.event.vibrate.message.VibrationMessage;
import app.chatroom.event.VibrateGroupMembersEvent;
import app.log.AsyncLog;
import app.message.json.RichTextCodec;
import app.settings3.ConfigException;

public final class TextContentMapper {

	public static VibrationMessage fromTextRecord(VibrateGroupMembersEvent event) {
		boolean enabled = event.getVibrate();
		String vibrateText = event.getText();
		long vibrationDuration = event.getDuration();
		return new GroupOwnerVibrateMessage(enabled, vibrateText, vibrationDuration);
	}

	public static VibrationMessage fromMessage(MemberEvent event) {
		boolean enabled = false;
		String plainText = "";
		String jsonText = event.getTitle();
		// On a ConfigException the error is logged and empty text is used instead of failing the
		// conversion.
		try {
			plainText = RichTextCodec.parse(jsonText).getText();
		} catch (ConfigException exception) {
			AsyncLog.exception(exception);
		}
		long duration = event.getTimestamp();
		return new GroupOwnerVibrateMessage(enabled, plainText, duration);
	}

}
