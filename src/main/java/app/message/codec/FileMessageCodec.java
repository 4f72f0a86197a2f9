package app.message.codec;

import app.message.model.FileMessage;
import app.settings3.Config;
import app.settings3.ConfigBuilder;
import app.settings3.ConfigException;
import app.settings3.ConfigLoader;
import app.settings3.Settings;

import com.google.common.base.Optional;

public final class FileMessageCodec {
	/**
	 * "url" and "fn" fall back to empty strings, while size, "bpp" and "lp" stay null when absent
	 * and reach the constructor as null.
	 */
	public static FileMessage parse(final String msg) throws ConfigException {
		final Config fileMsg = ConfigLoader.loadConfig(msg);

		final boolean autoDownload = Settings.getBoolean(fileMsg, "au");
		final String filePath = Settings.getStringOrEmpty(fileMsg, "url");
		final String fileName = Settings.getStringOrEmpty(fileMsg, "fn");
		final Optional<Long> fileSize = Settings.getLongOptional(fileMsg, "siz");
		final Optional<String> purl = Settings.getStringOptional(fileMsg, "lp");
		final Optional<String> bpp = Settings.getStringOptional(fileMsg, "bpp");

		return new FileMessage(autoDownload, fileName, filePath, fileSize.orNull(), bpp.orNull(), purl.orNull());
	}

	/**
	 * Key names must match parse. The model's path holds the file name ("fn") and its name the
	 * file's address ("url"), as the message converters and FileContentJson read them; its url is
	 * written under "lp".
	 */
	public static Config serialize(final FileMessage msg) {
		final ConfigBuilder builder = new ConfigBuilder();
		builder.putString("url", msg.getName());
		builder.putString("fn", msg.getPath());
		builder.putFlag("au", msg.isSelf());
		builder.putNullableLong("siz", msg.getSize().orNull());
		builder.putNullableString("bpp", msg.getMimeType().orNull());
		builder.putNullableString("lp", msg.getUrl().orNull());

		return builder.build();
	}
}
