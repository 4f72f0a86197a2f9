/*
 * Maps a predefined message to and from a payload that holds only its integer "type" code.
 */
package app.message.codec;

import app.message.model.PredefinedMessage;
import app.settings3.Config;
import app.settings3.ConfigBuilder;
import app.settings3.ConfigException;
import app.settings3.ConfigLoader;
import app.settings3.ConfigRegistry;
import app.settings3.Settings;

public final class PredefinedCodec extends ConfigLoader {
	public static PredefinedMessage parse(final String msg) throws ConfigException {
		final Config payload = ConfigRegistry.parse(msg);
		// Without a "type" key, UNKNOWN's own code is used, so PredefinedType.from is always given
		// an integer.
		final int value = Settings.getIntOrDefault(payload, "type", PredefinedMessage.PredefinedType.UNKNOWN.getValue());
		final PredefinedMessage.PredefinedType type = PredefinedMessage.PredefinedType.from(value);
		return new PredefinedMessage(type);
	}

	public static Config serialize(final PredefinedMessage msg) {
		final ConfigBuilder builder = new ConfigBuilder();
		// Writes the enum's numeric value, which is the form parse reads back.
		builder.putInt("type", msg.getType().getValue());
		return builder.build();
	}
}
