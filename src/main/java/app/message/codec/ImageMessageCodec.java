/*
 * Reads and writes image message payloads as ImageMessage, with the same key layout on both sides.
 * parse reads each field through Settings and builds the caption and size, and serialize writes
 * them back with ConfigBuilder. Unlike the GIF codec, it stores the pixel size under "width" and
 * "height" and also carries the "original" and "size" fields.
 */
package app.message.codec;

import app.group.info.link.RichText;
import app.message.json.EntityListCodec;
import app.message.model.ImageMessage;
import app.settings3.Config;
import app.settings3.ConfigBuilder;
import app.settings3.ConfigException;
import app.settings3.ConfigLoader;
import app.settings3.ConfigRegistry;
import app.settings3.Settings;
import app.util.ImageSize;

import com.google.common.base.Optional;
import com.google.common.collect.ImmutableList;

public final class ImageMessageCodec extends ConfigLoader {
	public static ImageMessage parse(final String msg) throws ConfigException {
		final Config imageMsg = ConfigRegistry.parse(msg);

		final String path = Settings.getStringOrEmpty(imageMsg, "url");
		final String thumbnailUrl = Settings.getStringOrEmpty(imageMsg, "tburl");
		final boolean original = Settings.getBoolean(imageMsg, "original");
		final Long size = Settings.getLongOptional(imageMsg, "size").orNull();
		final String mimeType = Settings.getStringOrEmpty(imageMsg, "bpp");
		final String caption = Settings.getStringOrEmpty(imageMsg, "t");
		final boolean autoDownload = Settings.getBoolean(imageMsg, "au");
		final Optional<ImageSize> imageSize = parseSize(imageMsg);

		ImageMessage address;
		// A caption RichText is built on both branches from "t", which is read with
		// getStringOrEmpty, so every parsed message carries caption text. Only the segment list
		// depends on whether "entities" is present.
		if (imageMsg.has("entities")) {
			final ImmutableList<RichText.Segment> segments = EntityListCodec.parseEntities(Settings.getConfigArray(imageMsg, "entities"));
			address = new ImageMessage(autoDownload, path, thumbnailUrl, original, size, mimeType, new RichText(caption, segments), imageSize.orNull());
		} else {
			address = new ImageMessage(autoDownload, path, thumbnailUrl, original, size, mimeType, new RichText(caption), imageSize.orNull());
		}

		return address;
	}

	/**
	 * Works like the GIF helper but uses the keys "width" and "height". If only one of them is
	 * present, the size stays absent and parse passes null.
	 */
	private static Optional<ImageSize> parseSize(final Config imageMessage) {
		Optional<ImageSize> size = Optional.absent();

		final Optional<Integer> width = Settings.getIntOptional(imageMessage, "width");
		final Optional<Integer> height = Settings.getIntOptional(imageMessage, "height");

		if (width.isPresent() && height.isPresent()) {
			size = Optional.of(new ImageSize(width.get(), height.get()));
		}

		return size;
	}

	public static Config serialize(final ImageMessage msg) {
		final ConfigBuilder builder = new ConfigBuilder();
		builder.putString("url", msg.getImagePath());
		builder.putNullableString("tburl", msg.getRemoteUrl().orNull());
		builder.putBoolean("original", msg.isOriginal());
		builder.putNullableLong("size", msg.getFileSize().orNull());
		builder.putNullableString("bpp", msg.getLocalPath().orNull());
		builder.putBoolean("au", msg.isSelf());

		// The caption and its entities are written only when media info is present. "entities" is
		// left out for an empty segment list, and parse then takes the single-argument RichText
		// branch.
		if (msg.getMediaInfo().isPresent()) {
			builder.putString("t", msg.getMediaInfo().get().getName());
			final ImmutableList<RichText.Segment> segments = msg.getMediaInfo().get().getSegments();
			if (!segments.isEmpty()) {
				builder.putArray("entities", EntityListCodec.toJsonEntities(segments));
			}
		}

		if (msg.getPreview().isPresent()) {
			builder.putInt("width", msg.getPreview().get().getWidth());
			builder.putInt("height", msg.getPreview().get().getHeight());
		}

		return builder.build();
	}
}
