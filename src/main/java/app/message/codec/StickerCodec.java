/*
 * Converts sticker payloads to StickerMessage and back, using the keys "url", "desc", "cat_id",
 * "bpp" and "v".
 */
package app.message.codec;

import app.message.model.StickerMessage;
import app.settings3.Config;
import app.settings3.ConfigBuilder;
import app.settings3.ConfigException;
import app.settings3.ConfigLoader;
import app.settings3.ConfigRegistry;
import app.settings3.Settings;

public final class StickerCodec extends ConfigLoader {
	public static StickerMessage parse(final String msg) throws ConfigException {
		final Config stickerJson = ConfigRegistry.parse(msg);
		final String stickerId = Settings.getStringOrEmpty(stickerJson, "url");
		final String description = Settings.getStringOrEmpty(stickerJson, "desc");
		// The only field here read with getLong rather than a string read that defaults to empty.
		// It becomes the constructor's first argument.
		final long categoryId = Settings.getLong(stickerJson, "cat_id");
		final String packageName = Settings.getStringOrEmpty(stickerJson, "bpp");
		final String version = Settings.getStringOrEmpty(stickerJson, "v");

		return new StickerMessage(categoryId, stickerId, description, packageName, version);
	}

	public static Config serialize(final StickerMessage sticker) {
		final ConfigBuilder builder = new ConfigBuilder();
		builder.putString("url", sticker.getStickerId());
		// The value from getTimestamp is stored under "cat_id", which is the key parse reads back
		// as the category id. "url" carries the sticker id.
		builder.putLong("cat_id", sticker.getTimestamp());
		builder.putString("desc", sticker.getDescription());
		builder.putString("bpp", sticker.getPackageName());
		builder.putString("v", sticker.getVersion());

		return builder.build();
	}
}
