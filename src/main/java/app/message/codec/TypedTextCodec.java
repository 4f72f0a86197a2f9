package app.message.codec;

import app.message.model.AvChatMessage;
import app.message.model.MessageContent;
import app.settings3.Config;
import app.settings3.ConfigException;
import app.settings3.ConfigLoader;
import app.settings3.Settings;

public final class TypedTextCodec {
	/**
	 * Parses an audio/video chat message.
	 * 
	 * @param contentType content type
	 * @param msg message payload
	 * @return message
	 * @throws ConfigException on parse error
	 */
	public static AvChatMessage parse(final MessageContent.ContentType contentType, final String msg) throws ConfigException {
		final Config payload = ConfigLoader.loadConfig(msg);
		final String text = Settings.getStringOrNull(payload, "t");
		// Only a "tp" string equal to "6" marks a call. A missing key yields null, and the
		// comparison is then false instead of throwing.
		final boolean isCall = "6".equals(Settings.getStringOrNull(payload, "tp"));
		return new AvChatMessage(contentType, text, isCall);
	}
}
