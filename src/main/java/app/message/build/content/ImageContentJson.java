/*
 * Builds the IMAGE payload: path, the original-quality flag, optional file size and local path, an
 * optional caption from RichText, and an optional preview size.
 */
package app.message.build.content;

import app.group.info.link.RichText;
import app.message.json.EntityListCodec;
import app.message.model.ImageMessage;
import app.settings3.Config;
import app.settings3.ConfigBuilder;
import app.util.ImageSize;

import com.google.common.base.Optional;

final class ImageContentJson {

    public static Config toPayload(ImageMessage image) {
        ConfigBuilder payload = new ConfigBuilder();
        payload.putString("url", image.getImagePath());
        payload.putBoolean("original", image.isOriginal());
        payload.putOptionalLong("size", image.getFileSize().orNull());
        payload.putOptionalString("bpp", image.getLocalPath().orNull());
        Optional<RichText> richText = image.getMediaInfo();
        if (richText.isPresent()) {
            payload.putString("t", richText.get().getName());
            // With an empty segment list, only the caption text t is written and entities is left
            // out.
            if (!richText.get().getSegments().isEmpty()) {
                payload.putArray("entities", EntityListCodec.toJsonEntities(richText.get().getSegments()));
            }
        }
        // Dimensions are written as width and height, the long key names, only when a preview size
        // is present.
        Optional<ImageSize> size = image.getPreview();
        if (size.isPresent()) {
            payload.putInt("width", size.get().getWidth());
            payload.putInt("height", size.get().getHeight());
        }
        return payload.build();
    }

}
