/*
 * Converts GIF message payloads between their stored text form and GifMessage, and back into a
 * Config. parse loads the text into a Config, reads each key through Settings, and builds the
 * optional caption and size with two private helpers. serialize writes the same keys through
 * ConfigBuilder, so a key renamed on one side must be renamed on the other. Both directions use
 * EntityListCodec for the caption's segments.
 */
package app.message.codec;

import app.group.info.link.RichText;
import app.message.json.EntityListCodec;
import app.message.model.GifMessage;
import app.settings3.Config;
import app.settings3.ConfigBuilder;
import app.settings3.ConfigException;
import app.settings3.ConfigLoader;
import app.settings3.Settings;
import app.util.ImageSize;

import com.google.common.base.Optional;
import com.google.common.collect.ImmutableList;

public final class GifMessageCodec extends ConfigLoader {
	public static GifMessage parse(final String msg) throws ConfigException {
		final Config gifMsg = ConfigLoader.loadConfig(msg);

		final String path = Settings.getStringOrEmpty(gifMsg, "url");
		final String thumbnailUrl = Settings.getStringOrEmpty(gifMsg, "tburl");
		final String mimeType = Settings.getStringOrEmpty(gifMsg, "bpp");
		final boolean autoDownload = Settings.getBoolean(gifMsg, "au");
		final RichText caption = parseText(gifMsg).orNull();
		final ImageSize size = parseSize(gifMsg).orNull();

		return new GifMessage(autoDownload, path, thumbnailUrl, mimeType, caption, size);
	}

	/**
	 * Yields a size only when both "w" and "h" are present. A payload with only "w": 320 gives
	 * absent, which parse turns into a null size.
	 */
	private static Optional<ImageSize> parseSize(final Config payload) {
		Optional<ImageSize> size = Optional.absent();

		final Optional<Integer> width = Settings.getIntOptional(payload, "w");
		final Optional<Integer> height = Settings.getIntOptional(payload, "h");

		if (width.isPresent() && height.isPresent()) {
			size = Optional.of(new ImageSize(width.get(), height.get()));
		}

		return size;
	}

	/**
	 * The caption exists only when "t" is present. Without an "entities" array the text gets an
	 * empty segment list, which matches serialize leaving "entities" out when there are no
	 * segments.
	 */
	private static Optional<RichText> parseText(final Config gifMessage) {
		Optional<RichText> caption = Optional.absent();
		final Optional<String> text = Settings.getStringOptional(gifMessage, "t");
		if (text.isPresent()) {
			final ImmutableList<RichText.Segment> segments;
			if (gifMessage.has("entities")) {
				segments = EntityListCodec.parseEntities(Settings.getConfigArray(gifMessage, "entities"));
			} else {
				segments = ImmutableList.of();
			}
			caption = Optional.of(new RichText(text.get(), segments));
		}
		return caption;
	}

	public static Config serialize(final GifMessage msg) {
		final ConfigBuilder builder = new ConfigBuilder();
		builder.putString("url", msg.getGifPath());
		// Optional fields are passed on as null through orNull, while "url" and "au" are written
		// on every call.
		builder.putNullableString("tburl", msg.getRemoteUrl().orNull());
		builder.putNullableString("bpp", msg.getLocalPath().orNull());
		builder.putBoolean("au", msg.isSelf());

		final Optional<RichText> text = msg.getMediaInfo();
		if (text.isPresent()) {
			builder.putText("t", text.get().getName());
			final ImmutableList<RichText.Segment> segments = text.get().getSegments();
			if (!segments.isEmpty()) {
				builder.putArray("entities", EntityListCodec.toJsonEntities(segments));
			}
		}

		final Optional<ImageSize> size = msg.getPreview();
		if (size.isPresent()) {
			builder.putInt("w", size.get().getWidth());
			builder.putInt("h", size.get().getHeight());
		}

		return builder.build();
	}
}
