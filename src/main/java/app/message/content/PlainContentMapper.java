/*
 * Builds UserVibrateMessage values in two ways. From a VibrateUserEvent it copies the flag, text
 * and duration. From a MemberEvent the flag is always false, the text is parsed out of the title
 * by RichTextCodec and the event timestamp serves as duration.
 */
package app.message.content;

import app.chat.event3.MemberEvent;
import app.chat.event.vibrate.message.TextVibrationMessage;
import app.chat.event.vibrate.message.UserVibrateMessage;
import app.chatroom.event.VibrateUserEvent;
import app.log.AsyncLog;
import app.message.json.RichTextCodec;
import app.settings3.ConfigException;

public final class PlainContentMapper {

	public static TextVibrationMessage fromPlainRecord(VibrateUserEvent event) {
		boolean enabled = event.getVibrate();
		String content = event.getText();
		long duration = event.getDuration();
		return new UserVibrateMessage(enabled, content, duration);
	}

	public static TextVibrationMessage fromMessage(MemberEvent event) {
		boolean enabled = false;
		String plainText = "";
		String jsonText = event.getTitle();
		// A ConfigException is logged and the text stays empty, so a bad title still yields a
		// message.
		try {
			plainText = RichTextCodec.parse(jsonText).getText();
		} catch (ConfigException exception) {
			AsyncLog.exception(exception);
		}
		long duration = event.getTimestamp();
		return new UserVibrateMessage(enabled, plainText, duration);
	}

}
