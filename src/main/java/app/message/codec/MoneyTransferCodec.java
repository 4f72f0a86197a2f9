/*
 * Converts money transfer payloads to MoneyTransferMessage and back, using the keys "t", "amt" and
 * "tno" on both sides.
 */
package app.message.codec;

import app.message.model.MoneyTransferMessage;
import app.settings3.Config;
import app.settings3.ConfigBuilder;
import app.settings3.ConfigException;
import app.settings3.ConfigLoader;
import app.settings3.Settings;

public final class MoneyTransferCodec {
	public static MoneyTransferMessage parse(final String msg) throws ConfigException {
		final Config payload = ConfigLoader.loadConfig(msg);

		// A missing "t" gives a null account, and a missing "amt" gives an amount of 0.0.
		// serialize writes "t" from the optional account through putNullableString.
		final String account = Settings.getStringOrNull(payload, "t");
		final double amount = Settings.getDoubleOrZero(payload, "amt");
		final String tno = Settings.getStringOrEmpty(payload, "tno");
		return new MoneyTransferMessage(account, amount, tno);
	}

	public static Config serialize(final MoneyTransferMessage msg) {
		final ConfigBuilder builder = new ConfigBuilder();
		builder.putNullableString("t", msg.getAccount().orNull());
		builder.putDouble("amt", msg.getAmount());
		builder.putString("tno", msg.getRemark());

		return builder.build();
	}
}
