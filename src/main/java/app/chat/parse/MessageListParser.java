/*
 * Turns the "nmsg" object of a response into SessionEnvelope values, one per element of its "tms"
 * array. Each value is built by MsgStatParser, in array order. An empty "nmsg" object gives an
 * empty mutable list, never null.
 */
package app.chat.parse;

import app.command.dispatch.model.SessionEnvelope;
import app.settings3.Config;
import app.settings3.ConfigArray;
import app.settings3.Settings;
import chat.report.parse.MsgStatParser;

import java.util.ArrayList;
import java.util.List;

final class MessageListParser extends Settings {

	public static List<SessionEnvelope> parseMessageList(Config response) {
		List<SessionEnvelope> model = new ArrayList<>();
		final Config messages = Settings.getChildConfig(response, "nmsg");
		if (!messages.isEmpty()) {
			model = parseMessageItems(messages);
		}
		return model;
	}


	private static List<SessionEnvelope> parseMessageItems(Config response) {
		List<SessionEnvelope> messages = new ArrayList<>();

		// getConfigArray here is the inherited Settings static, the same helper called elsewhere
		// as Settings.getConfigArray.
		ConfigArray timelineObjects = getConfigArray(response, "tms");
		for (int index = 0; index < timelineObjects.length(); index++) {
			SessionEnvelope message = MsgStatParser.parse(Settings.getConfig(timelineObjects, index));
			messages.add(message);
		}

		return messages;

	}


}
