/*
 * Builds the GIF payload: the GIF path, optional remote and local paths, caption text from an
 * optional RichText, and dimensions from an optional preview size. The caption and size sections
 * are skipped when their Optional is absent.
 */
package app.message.build.content;

import app.group.info.link.RichText;
import app.message.json.EntityListCodec;
import app.message.model.GifMessage;
import app.settings3.Config;
import app.settings3.ConfigBuilder;
import app.util.ImageSize;

import com.google.common.base.Optional;

final class GifContentJson {

    public static Config toPayload(GifMessage gif) {
        ConfigBuilder builder = new ConfigBuilder();
        builder.putString("url", gif.getGifPath());
        builder.putOptionalString("tburl", gif.getRemoteUrl().orNull());
        builder.putOptionalString("bpp", gif.getLocalPath().orNull());
        Optional<RichText> richText = gif.getMediaInfo();
        if (richText.isPresent()) {
            builder.putString("t", richText.get().getName());
            // entities is added only when the rich text has segments, so a caption without
            // segments carries t alone.
            if (!richText.get().getSegments().isEmpty()) {
                builder.putArray("entities", EntityListCodec.toJsonEntities(richText.get().getSegments()));
            }
        }
        Optional<ImageSize> size = gif.getPreview();
        // The dimensions use the short keys w and h. The image payload uses width and height.
        if (size.isPresent()) {
            builder.putInt("w", size.get().getWidth());
            builder.putInt("h", size.get().getHeight());
        }
        return builder.build();
    }
}
